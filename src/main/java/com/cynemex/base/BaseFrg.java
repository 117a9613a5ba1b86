/*
 * Base fragment that relies on its host BaseAty for most behaviour. Requests go through the host's
 * shared Volley queue, and success, failure and token callbacks are forwarded to the host, so the
 * host's overlay and failure toasts also serve fragment requests. The fragment keeps its own title
 * views and an optional LoadingControl bound to its own view. Subclasses are expected to inflate
 * their layout into mView, which onCreateView returns.
 */
package com.cynemex.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.Volley;
import com.baseframe.R;
import com.cynemex.base.loading.LoadingControl;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.request.RequestCallback;
import com.cynemex.base.request.RequestUtil;
import com.cynemex.base.utils.LogUtil;
import com.cynemex.base.utils.ToastUtil;

import java.util.HashMap;

public class BaseFrg extends Fragment implements RequestCallback,
        View.OnClickListener {

    /**
     * Set in onAttach by a cast, so a host that is not a BaseAty throws ClassCastException there.
     */
    protected BaseAty mContext;
    public ImageView imgTopLeft;
    public TextView tvTitle;
    /**
     * The fragment's root view; it must be assigned before onCreateView returns, and the title and
     * loading helpers search inside it.
     */
    protected View mView;
    protected LoadingControl mControl;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = (BaseAty) activity;
        ToastUtil.init(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns whatever mView holds; null leaves the fragment without a UI.
        return mView;
    }

    /**
     * Searches mView, not the activity, so the id must be in the fragment's own layout.
     */
    protected void hideTopLeft() {
        if (imgTopLeft == null)
            imgTopLeft = (ImageView) mView.findViewById(R.id.imgTopLeft);
        imgTopLeft.setVisibility(View.INVISIBLE);
    }

    /**
     * The host activity's content root, not this fragment's view.
     */
    protected View getRootView() {
        return mContext.getRootView();
    }

    protected void showTitle(int strId) {
        String title = getResources().getString(strId);
        showTitle(title);
    }

    protected void showTitle(String title) {
        if (tvTitle == null)
            tvTitle = (TextView) mView.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
    }

    public void showLoading() {
        showLoading(false);
    }

    /**
     * This overlay is attached to mView through LoadingControl(mContext, mView) and is separate
     * from the host's overlay, which requestData uses.
     */
    public void showLoading(boolean isFullScreen) {
        findLoading();
        mControl.showLoading(new Config().setIsFullScreen(isFullScreen));
    }

    public void hideLoading() {
        if (mControl != null)
            mControl.hideLoading();
    }

    protected void findLoading() {
        if (mControl == null)
            mControl = new LoadingControl(mContext, mView);
    }

    /**
     * Uses the host's overlay and queue and creates the queue on the host, so the host's onDestroy
     * cancels these requests too. If the fragment is not attached, it logs and returns without
     * sending.
     */
    protected void requestData(String requestTag, String url, RM method,
                               Class<? extends RequestBean> bean, HashMap<String, String> params) {
        if (mContext == null) {
            LogUtil.e("BaseFrg --- mContext为空！");
            return;
        }
        mContext.showLoading();
        if (mContext.mRequest == null)
            mContext.mRequest = Volley.newRequestQueue(mContext);
        RequestUtil.requestData(mContext.mRequest, requestTag, url, method,
                bean, params, this);
    }

    /**
     * Same path as the form above, with the flag choosing the host's full-screen overlay.
     */
    protected void requestData(String requestTag, String url, RM method,
                               Class<? extends RequestBean> bean, HashMap<String, String> params,
                               boolean isFullScreen) {
        mContext.showLoading(isFullScreen);
        if (mContext.mRequest == null)
            mContext.mRequest = Volley.newRequestQueue(mContext);
        RequestUtil.requestData(mContext.mRequest, requestTag, url, method,
                bean, params, this);
    }

    /**
     * Loading is switched off in the Config, so the host's callbacks leave the overlay alone.
     */
    protected void requestDataWithoutLoading(String requestTag, String url,
                                             RM method, Class<? extends RequestBean> bean,
                                             HashMap<String, String> params) {
        if (mContext == null) {
            LogUtil.e("BaseFrg --- mContext为空！");
        } else {
            if (mContext.mRequest == null)
                mContext.mRequest = Volley.newRequestQueue(mContext);
            RequestUtil.requestData(mContext.mRequest, requestTag, url, method,
                    bean, params, this, new Config().setShowLoading(false));
        }
    }

    /**
     * Forwarded so the host hides the overlay that requestData showed on it.
     */
    @Override
    public void requestSuccess(RequestBean baseBean, Config config) {
        mContext.requestSuccess(baseBean, config);
    }

    @Override
    public void requestFail(RequestBean baseBean, Config config) {
        mContext.requestFail(baseBean, config);
    }

    @Override
    public void requestTokenInvalid(String requestTag, Config config) {
        mContext.requestTokenInvalid(requestTag, config);
    }

    /**
     * Shares the host's debounce flag, so a tap in the fragment also blocks taps on the host for
     * 400 ms.
     */
    protected boolean ifPressed() {
        return mContext.ifPressed();
    }

    protected void toast(int strId) {
        toast(getString(strId));
    }

    protected void toast(String text) {
        ToastUtil.getInstance().toast(text);
    }

    /**
     * Sets the text in the host's empty view, not in one from the fragment's layout.
     */
    protected void setEmptyText(int strId) {
        mContext.setEmptyText(strId);
    }

    protected void setEmptyText(String emptyText) {
        mContext.setEmptyText(emptyText);
    }

    @Override
    public void onClick(View v) {

    }
}
