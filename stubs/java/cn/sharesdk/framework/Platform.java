/*
 * Stand-in for Platform of ShareSDK (cn.sharesdk.framework), which no registry serves.
 */
package cn.sharesdk.framework;

/**
 * A sign-in platform with its stored account.
 */
public class Platform {
	/** The action that fetches the user's information. */
	public static final int ACTION_USER_INFOR = 8;

	private String name;
	private final PlatformDb db = new PlatformDb();

	/**
	 * Always null here, as name is never set; ShareSDK gives the platform's name.
	 */
	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** Forgets the stored account. */
	public void removeAccount() {
		db.token = null;
	}
}
