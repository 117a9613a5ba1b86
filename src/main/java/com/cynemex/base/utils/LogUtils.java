/*
 * Static logging shortcuts: log writes at info level under the fixed TAG, and e uses the caller's
 * tag.
 */
package com.cynemex.base.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtils {

    private static final String TAG = "com.challenge";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
