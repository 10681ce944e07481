/*
 * Serializable user record with boxed id and admin values, so either may be null, plus login name,
 * password and display name as plain strings.
 */
package com.ixvono.n.http.object.entity;

import java.io.Serializable;

public class IUser implements Serializable{
	private Integer userId;
	private String username;
	private String password;
	private String name;
	/**
	 * A Short code kept as given; no method here reads or checks it.
	 */
	private Short admin;
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Short getAdmin() {
		return admin;
	}
	public void setAdmin(Short admin) {
		this.admin = admin;
	}
	
}
