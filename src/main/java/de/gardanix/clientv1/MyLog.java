/*
 * Wraps Log.d behind the BuildConfig.DEBUG check, so callers need no check of their own.
 */
package de.gardanix.clientv1;

import android.util.Log;

/**
 * Debug logging that is silent in release builds.
 */
public class MyLog {

	public static void d(String tag, String message) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, message);
		}
	}
}
