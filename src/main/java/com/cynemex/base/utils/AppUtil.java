/*
 * Reports connectivity by asking the system ConnectivityManager for the active network.
 */
package com.cynemex.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 应用/设备状态
 */
public class AppUtil {

    /**
     * 网络是否已连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network counts as not connected; one that exists but is still connecting also
        // gives false.
        return info != null && info.isConnected();
    }
}
