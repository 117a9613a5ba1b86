/*
 * Forwards getScreenWitdh to ScreenUtil with the same context and adds no logic of its own.
 */
package com.cynemex.base.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    /**
     * 获取屏幕宽度(像素)
     */
    public static int getScreenWitdh(Context context) {
        return ScreenUtil.getScreenWitdh(context);
    }
}
