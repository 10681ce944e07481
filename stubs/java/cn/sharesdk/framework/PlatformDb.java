/*
 * Stand-in for PlatformDb of ShareSDK (cn.sharesdk.framework), which no registry serves.
 */
package cn.sharesdk.framework;

/**
 * The account data a platform keeps.
 */
public class PlatformDb {
	String token;

	public String getToken() {
		return token;
	}
}
