/*
 * Forwards debug and info messages to android.util.Log with the same tag and text.
 */
package xm.android.utils;

import android.util.Log;

/**
 * The library's log calls, handed on to android.util.Log.
 */
public class MLog {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
