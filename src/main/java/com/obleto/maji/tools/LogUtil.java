/*
 * Writes verbose-level log messages under one fixed package-name tag.
 */
package com.obleto.maji.tools;

import android.util.Log;

public class LogUtil {

	private static final String LOG_TAG = "com.obleto.maji";

	public static void logMsg(String msg) {
		Log.v(LOG_TAG, msg);
	}

}
