/*
 * Logs a throwable at error level, with its stack trace, under one shared tag.
 */
package cn.lorvaria.yinyangbox.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "yinyangbox";

	public static void error(Throwable e) {
		Log.e(TAG, e.toString(), e);
	}
}
