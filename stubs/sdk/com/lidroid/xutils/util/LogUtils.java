// Stand-in for xUtils 2.x com.lidroid.xutils.util.LogUtils (the SDK is not served by any registry):
// logs at info level, tagged with the calling class, method and line as xUtils does.
package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Only i exists here; xUtils also logs at d, e, v and w.
 */
public class LogUtils {

	private LogUtils() {
	}

	public static void i(String content) {
		Log.i(generateTag(new Throwable().getStackTrace()[1]), content);
	}

	private static String generateTag(StackTraceElement caller) {
		String className = caller.getClassName();
		className = className.substring(className.lastIndexOf('.') + 1);
		return className + "." + caller.getMethodName() + "(L:" + caller.getLineNumber() + ")";
	}
}
