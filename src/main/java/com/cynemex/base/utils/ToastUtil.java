/*
 * Shows short toasts through one lazily created singleton that holds a single Toast, and each new
 * message cancels the one still on screen. Calls from background threads are posted to a Handler
 * on the main looper. init must run before any toast, because the static application context
 * builds every toast and resolves string ids.
 */
package com.cynemex.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示工具: 只保留一个Toast, 新的提示替换旧的
 */
public class ToastUtil {

    private static ToastUtil instance;

    /**
     * Static and shared by the singleton. It is null until init runs, and both toast(int) and show
     * need it set.
     */
    private static Context mContext;

    /**
     * Only touched inside show, which always runs on the main thread, so cancelling and replacing
     * it needs no lock.
     */
    private Toast toast;

    private Handler handler = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    /**
     * Screens call this on every create, so only the application context is kept.
     */
    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ToastUtil getInstance() {
        if (instance == null) {
            synchronized (ToastUtil.class) {
                if (instance == null) {
                    instance = new ToastUtil();
                }
            }
        }
        return instance;
    }

    public void toast(int resId) {
        // The id is resolved on the caller's thread, and the text is then routed like any other
        // string.
        toast(mContext.getString(resId));
    }

    /**
     * Safe from any thread: the toast is shown on the main thread.
     */
    public void toast(final String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show(text);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
        }
    }

    private void show(String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
