/*
 * Stand-in for ShareSDK (cn.sharesdk.framework), a sign-in/sharing SDK no registry serves.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	/** The stand-in has no remote service to set up, so there is nothing to do. */
	public static void initSDK(Context context) {
	}
}
