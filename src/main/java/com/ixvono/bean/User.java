/*
 * Holds one account's username, password and vip level as plain fields with getters and setters;
 * nothing is checked or derived here.
 */
package com.ixvono.bean;

public class User {

	private String username;
	private String password;
	/**
	 * An int, so setVip takes both a short and an int literal; 2 means VIP.
	 */
	private int vip;
	
	/**
	 * Leaves both strings null and vip at 0.
	 */
	public User() {
		super();
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}
	
}
