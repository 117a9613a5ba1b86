/*
 * Holds the single shared progress dialog. Dismissing it also clears the field, so a second call,
 * or a call when nothing is showing, does nothing.
 */
package com.cynemex.base.utils;

import android.app.Dialog;

/**
 * 进度对话框
 */
public class AlertUtils {

    private static Dialog progressDialog;

    /**
     * 关闭进度对话框; 没有显示时什么也不做
     */
    public static void dismissProgeressDailog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so no stale dialog is kept.
        progressDialog = null;
    }
}
