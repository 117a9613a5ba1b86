/*
 * Thin static wrappers over android.util.Log: v, w and e always write under the fixed TAG, while d
 * takes its tag from the caller.
 */
package com.cynemex.base.utils;

import android.util.Log;

/**
 * 框架日志, 统一使用应用的tag
 */
public class LogUtil {

    private static final String TAG = "com.challenge";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
