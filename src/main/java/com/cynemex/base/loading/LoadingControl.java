/*
 * Shows and hides a loading overlay made of three views looked up by id, either in the activity's
 * layout or inside a view passed to the second constructor. The views are found once at
 * construction and cached in the public fields. After that, showLoading and hideLoading just
 * toggle visibility and start or stop the LoadingView animation, or log a warning and do nothing
 * if the overlay is missing.
 */
package com.cynemex.base.loading;

import android.view.View;

import com.baseframe.R;
import com.cynemex.base.BaseAty;
import com.cynemex.base.request.Config;
import com.cynemex.base.utils.LogUtil;

/**
 * 加载控制类
 */
public class LoadingControl {

    private BaseAty mContext;

    public View layLoading;
    public View layLoadingHeader;
    public LoadingView loadingView;

    /**
     * Both constructors replace this with the hosting activity's class name, so every warning
     * names the screen whose layout lacks the overlay.
     */
    private String className = "LoadingControl";


    public LoadingControl(BaseAty baseAty) {
        this.mContext = baseAty;
        this.className = baseAty.getClass().getName();
        findLoadingView();
    }

    /**
     * Searches only the given view's subtree, so the overlay must be one of its descendants.
     */
    public LoadingControl(BaseAty baseAty , View view) {
        this.mContext = baseAty;
        this.className = baseAty.getClass().getName();
        findLoadingView(view);
    }

    /***
     * 显示加载
     *
     * @param config
	 *
	 */
    public void showLoading(Config config) {
        setLoading(true, config);
    }

    /***
     * 关闭加载
     *
	 */
    public void hideLoading() {
        setLoading(false, null);
    }

    /***
     * 显示隐藏
     *
     */
    private void setLoading(boolean isShow, Config config) {
        if (layLoading == null) {
            LogUtil.w(className + " --- 没有找到layLoadingHeader");
            return;
        }
        if (isShow) {
            // config is read only when showing, so hideLoading may pass null while showLoading
            // needs a non-null Config. A clickable header consumes taps, which blocks the screen
            // beneath it in full-screen mode.
            layLoadingHeader.setClickable(config.isFullScreen());
            layLoading.setVisibility(View.VISIBLE);
            loadingView.startLoading();
        } else {
            layLoading.setVisibility(View.GONE);
            loadingView.stopLoading();
        }
    }

    /***
     * 初始化视图
     *
     */
    private void findLoadingView() {
        if (mContext == null) {
            LogUtil.e("LoadingControl --- mContext为空！");
            return;
        }

        try {
            layLoading = mContext.findViewById(R.id.layLoading);
        } catch (Exception e) {
            LogUtil.w(className + " --- 没有找到layLoading");
        }

        try {
            layLoadingHeader = mContext.findViewById(R.id.layLoadingHeader);
        } catch (Exception e) {
            LogUtil.w(className + " --- 没有找到layLoadingHeader");
        }

        try {
            // A missing id yields null rather than an exception; the catch here also covers a view
            // with this id that is not a LoadingView.
            loadingView = (LoadingView) mContext.findViewById(R.id.loadingView);
        } catch (Exception e) {
            LogUtil.w(className + " --- 没有找到loadingView 或者 类型转换异常");
        }
    }

    /***
     * 初始化视图
     *
     */
    private void findLoadingView(View outView) {
        if (mContext == null) {
            LogUtil.e("LoadingControl --- mContext为空！");
            return;
        }

        try {
            layLoading = outView.findViewById(R.id.layLoading);
        } catch (Exception e) {
            LogUtil.w(className + " --- 没有找到layLoading");
        }

        try {
            layLoadingHeader = outView.findViewById(R.id.layLoadingHeader);
        } catch (Exception e) {
            LogUtil.w(className + " --- 没有找到layLoadingHeader");
        }

        try {
            loadingView = (LoadingView) outView.findViewById(R.id.loadingView);
        } catch (Exception e) {
            LogUtil.w(className + " --- 没有找到loadingView 或者 类型转换异常");
        }
    }
}
