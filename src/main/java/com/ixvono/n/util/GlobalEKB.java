/*
 * App-wide constants: server base URL, version string, external-storage image folder and request
 * codes.
 */
package com.ixvono.n.util;

import android.os.Environment;

public class GlobalEKB {
	
	public static final int TOAST_DURATION = 1500;
	/**
	 * Read from the ekb.server system property when set, otherwise a built-in default;
	 * CustomHttpUtil appends the REST path.
	 */
	public static final String HTTP_PREFIX = System.getProperty("ekb.server", "http://203.0.113.10:8080");
	public static final String VERSION = "1.0.0.4";
	public static final String ROOTFILE=Environment.getExternalStorageDirectory()+"/ixvonoPng";

	
	public static final int TOREGISTER = 1;
}
