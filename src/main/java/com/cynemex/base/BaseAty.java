/*
 * Base activity for the app's screens. It registers each screen with AppManager and the push and
 * analytics SDKs, and it manages shared title-bar and empty-state views, a loading overlay and a
 * Volley request queue. Subclasses call requestData or one of its variants. These create the queue
 * on first use, may show the overlay, and hand this activity to RequestUtil as the callback.
 * requestSuccess and requestFail then hide the overlay when their Config says loading was shown,
 * and failures go on to dealWithFailResult. The queue is shared with fragments through BaseFrg and
 * torn down in onDestroy.
 */
package com.cynemex.base;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baseframe.R;
import com.cynemex.base.loading.LoadingControl;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.request.RequestCallback;
import com.cynemex.base.request.RequestUtil;
import com.cynemex.base.uploadFile.FormFile;
import com.cynemex.base.uploadFile.HttpRequester;
import com.cynemex.base.utils.LogUtil;
import com.cynemex.base.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class BaseAty extends FragmentActivity implements RequestCallback,
        View.OnClickListener {

    /**
     * Title-bar and empty-state views: null until a helper looks one up by its fixed id, after
     * which the cached view is reused. The screen's layout must contain those ids or the helpers
     * fail.
     */
    public ImageView imgTopLeft, imgTopRight;
    public TextView tvTitle;
    public View layEmpty;
    protected TextView tvTopRight;
    private View rightLayout;
    /**
     * Created lazily by the request methods, here or by BaseFrg, which writes this field directly,
     * so a host and its fragments share one queue.
     */
    protected RequestQueue mRequest;
    /**
     * Created on the first showLoading through findLoading; hideLoading does nothing while it is
     * still null.
     */
    protected LoadingControl mControl;
    /**
     * Debounce flag for ifPressed, set on a press and cleared 400 ms later.
     */
    private boolean ifPressed;
    private static final String TAG = "com.challenge";
    /**
     * Time of the last back press that showed the exit hint; 0 means no hint yet.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is added, so subclasses have to call
        // super.onCreate before setContentView or the platform throws.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        AppManager.getAppManager().addActivity(this);
        // ToastUtil is re-initialised with each new screen as its context.
        ToastUtil.init(this);
    }

    @Override
    protected void onResume() {
        // The push and analytics SDKs are told when this screen becomes visible; onPause sends the
        // matching calls.
        JPushInterface.onResume(this);
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * The queue ends with the screen: pending requests are cancelled, so no answer reaches a
     * destroyed screen, and the dispatcher threads stop.
     */
    @Override
    protected void onDestroy() {
        if (mRequest != null) {
            mRequest.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            mRequest.stop();
        }
        super.onDestroy();
    }

    /**
     * Returns the first child of the content frame, which is the layout given to setContentView.
     * It is null when no content is set, and null with a log entry if the lookup throws.
     */
    protected View getRootView() {
        View root = null;
        try {
            root = ((ViewGroup) findViewById(android.R.id.content))
                    .getChildAt(0);
        } catch (Exception e) {
            LogUtil.e("BaseAty --- 寻找根layout出错！");
        }
        return root;
    }

    protected void findLoading() {
        if (mControl == null)
            mControl = new LoadingControl(BaseAty.this);
    }

    public void showLoading() {
        showLoading(false);
    }

    /**
     * The flag travels in a Config to LoadingControl; the no-argument form passes false.
     */
    public void showLoading(boolean isFullScreen) {
        findLoading();
        mControl.showLoading(new Config().setIsFullScreen(isFullScreen));
    }

    public void hideLoading() {
        if (mControl != null)
            mControl.hideLoading();
    }

    protected void showTopRight(int strId) {
        String text = getResources().getString(strId);
        showTopRight(text);
    }

    /**
     * The lookup is cached in tvTopRight, which selectTopRight and hideTopRight also use.
     */
    protected void showTopRight(String text) {
        if (tvTopRight == null)
            tvTopRight = (TextView) findViewById(R.id.tvTopRight);
        tvTopRight.setText(text);
        tvTopRight.setVisibility(View.VISIBLE);
    }

    /**
     * Looks the container up on every call and uses GONE, so the whole right area stops taking
     * space, unlike hideTopRight.
     */
    protected void hideTopRightLayout() {
        findViewById(R.id.rightLayout).setVisibility(View.GONE);
    }

    protected void showTopRightImg(int resId) {
        if (imgTopRight == null)
            imgTopRight = (ImageView) findViewById(R.id.imgTopRight);
        imgTopRight.setImageResource(resId);
        imgTopRight.setVisibility(View.VISIBLE);
    }

    /**
     * The colour is set before the text is shown; both steps share the cached tvTopRight.
     */
    protected void showTopRight(int strId, boolean isSelected) {
        selectTopRight(isSelected);
        showTopRight(strId);
    }

    /**
     * INVISIBLE keeps the view's space in the layout; nothing happens if the view was never looked
     * up or is already hidden.
     */
    protected void hideTopRight() {
        if (tvTopRight != null && tvTopRight.getVisibility() == View.VISIBLE)
            tvTopRight.setVisibility(View.INVISIBLE);
    }

    protected void showTitle(int strId) {
        String title = getResources().getString(strId);
        showTitle(title);
    }

    protected void showTitle(String title) {
        if (tvTitle == null)
            tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(title);
    }

    protected void selectTopLeft(boolean isSelected) {
        if (imgTopLeft == null)
            imgTopLeft = (ImageView) findViewById(R.id.imgTopLeft);
        imgTopLeft.setSelected(isSelected);
    }

    /**
     * Selected draws the text in sel_dark, otherwise in white.
     */
    protected void selectTopRight(boolean isSelected) {
        if (tvTopRight == null)
            tvTopRight = (TextView) findViewById(R.id.tvTopRight);
        if (isSelected) {
            tvTopRight.setTextColor(getResources().getColor(R.color.sel_dark));
        } else {
            tvTopRight.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Public with a single View parameter, the shape an android:onClick handler in XML needs; it
     * closes the screen, while topRightClick does nothing unless overridden.
     */
    public void topLeftClick(View v) {
        finish();
    }

    public void topRightClick(View v) {

    }

    /**
     * Shows the normal overlay, then queues the request through RequestUtil with this activity as
     * the callback; the overlay is hidden again in requestSuccess or requestFail.
     */
    protected void requestData(String requestTag, String url, RM method,
                               Class<? extends RequestBean> bean, HashMap<String, String> params) {
        showLoading();
        if (mRequest == null)
            mRequest = Volley.newRequestQueue(this);
        RequestUtil.requestData(mRequest, requestTag, url, method, bean,
                params, this);
    }

    /**
     * Same path as the form above, except that the flag chooses the full-screen overlay.
     */
    protected void requestData(String requestTag, String url, RM method,
                               Class<? extends RequestBean> bean, HashMap<String, String> params,
                               boolean isTopUnclickable) {
        showLoading(isTopUnclickable);
        if (mRequest == null)
            mRequest = Volley.newRequestQueue(this);
        RequestUtil.requestData(mRequest, requestTag, url, method, bean,
                params, this);
    }

    /**
     * Cancels only requests carrying requestTag. The queue is created first, so calling this
     * before any request does not fail.
     */
    protected void cancelRequest(String requestTag) {
        if (mRequest == null)
            mRequest = Volley.newRequestQueue(this);
        mRequest.cancelAll(requestTag);
    }

    /**
     * Passes a Config with loading off, so hideLoading(config) in the callbacks leaves alone any
     * overlay shown by another request.
     */
    protected void requestDataWithoutLoading(String requestTag, String url,
                                             RM method, Class<? extends RequestBean> bean,
                                             HashMap<String, String> params) {
        if (mRequest == null)
            mRequest = Volley.newRequestQueue(this);
        RequestUtil.requestData(mRequest, requestTag, url, method, bean,
                params, this, new Config().setShowLoading(false));
    }

    @Override
    public void requestSuccess(RequestBean baseBean, Config config) {
        hideLoading(config);
    }

    @Override
    public void requestFail(RequestBean baseBean, Config config) {
        hideLoading(config);
        dealWithFailResult(baseBean, config);
    }

    /**
     * Overridable; subclasses can use the result. A null bean always toasts the network message
     * and returns true. Otherwise it toasts only if config allows and returns false, using the
     * bean's message and falling back to the network text when that is null or empty. Example: a
     * bean with message "" and showToast on gives the network toast and returns false.
     */
    protected boolean dealWithFailResult(RequestBean baseBean, Config config) {
        boolean result;
        if (baseBean == null) {
            ToastUtil.getInstance().toast("网络异常,请检查网络");
            result = true;
        } else {
            if (config.isShowToast()) {
                String msg = baseBean.getMessage();
                if (TextUtils.isEmpty(msg))
                    msg = "网络异常,请检查网络";
                ToastUtil.getInstance().toast(msg);
            }
            result = false;
        }

        return result;
    }

    @Override
    public void requestTokenInvalid(String requestTag, Config config) {
        if (!config.isShowToast()) {
            toast("您在其他地方已登录，请重新登录");
        }
    }

    /**
     * Hides only when the Config says loading was shown, which keeps requestDataWithoutLoading
     * silent.
     */
    protected void hideLoading(Config config) {
        if (config.isShowLoading())
            hideLoading();
    }

    protected void showEmpty(int strId) {
        String text = getResources().getString(strId);
        showEmpty(text);
    }

    /**
     * tvEmpty is searched in the whole activity, not inside layEmpty as setEmptyText does, so a
     * layEmpty supplied through setEmpty may show text from elsewhere.
     */
    protected void showEmpty(String text) {
        if (layEmpty == null)
            layEmpty = findViewById(R.id.layEmpty);
        TextView tvEmpty = (TextView) findViewById(R.id.tvEmpty);
        tvEmpty.setText(text);
        layEmpty.setVisibility(View.VISIBLE);
    }

    protected void showEmpty(int drawableId, int strId) {
        String text = getResources().getString(strId);
        showEmpty(drawableId, text);
    }

    /**
     * Sets the image first, then shows the text and makes the area visible through
     * showEmpty(String).
     */
    protected void showEmpty(int drawableId, String text) {
        ImageView imgEmpty = (ImageView) findViewById(R.id.imgEmpty);
        imgEmpty.setImageResource(drawableId);
        showEmpty(text);
    }

    /**
     * Lets a subclass supply its own empty view; later lookups use it instead of R.id.layEmpty.
     */
    protected void setEmpty(View layEmpty) {
        this.layEmpty = layEmpty;
    }

    protected void setEmptyText(int strId) {
        String emptyText = getString(strId);
        setEmptyText(emptyText);
    }

    protected void setEmptyText(String emptyText) {
        if (findEmpty()) {
            View tvEmpty = layEmpty.findViewById(R.id.tvEmpty);
            if (tvEmpty != null)
                ((TextView) tvEmpty).setText(emptyText);
            else
                LogUtil.w("BaseAty --- 没有找到tvEmpty！");
        }
    }

    protected void showEmpty() {
        if (findEmpty())
            layEmpty.setVisibility(View.VISIBLE);
    }

    protected void hideEmpty() {
        if (findEmpty())
            layEmpty.setVisibility(View.GONE);
    }

    /**
     * Caches the lookup. It returns false and logs a warning when the layout has no empty view, so
     * the show, hide and text helpers quietly skip.
     */
    protected boolean findEmpty() {
        if (layEmpty == null)
            layEmpty = findViewById(R.id.layEmpty);
        boolean result;
        if (layEmpty != null)
            result = true;
        else {
            result = false;
            LogUtil.w("BaseAty --- 没有找到layEmpty！");
        }
        return result;
    }

    /**
     * Like findEmpty, but hands back the view itself, which may be null.
     */
    protected View getEmpty() {
        if (layEmpty == null)
            layEmpty = findViewById(R.id.layEmpty);
        if (layEmpty == null)
            LogUtil.w("BaseAty --- 没有找到layEmpty！");
        return layEmpty;
    }

    /**
     * Tap guard: the first call returns false and later calls return true until 400 ms have
     * passed. Example: taps at 0, 200 and 500 ms return false, true and false. The Handler binds
     * to the calling thread's Looper, so call this on the main thread.
     */
    protected boolean ifPressed() {
        boolean result = true;
        if (!ifPressed) {
            ifPressed = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ifPressed = false;
                }
            }, 400);
            result = false;
        }
        return result;
    }

    protected void toast(int strId) {
        toast(getString(strId));
    }

    protected void toast(String text) {
        ToastUtil.getInstance().toast(text);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Consumes every back key-down by returning true. A press more than 2000 ms after the last
     * hint shows the hint again and records the time; a closer press finishes the screen. Example:
     * with the hint at 10 000 ms, a press at 11 500 finishes, while a press at 12 500 hints again.
     */
    protected boolean onKeyDownExit(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 按两次返回键退出程序
            if ((System.currentTimeMillis() - exitTime) > 2000)  //System.currentTimeMillis()无论何时调用，肯定大于2000
            {
                Toast.makeText(getApplicationContext(), R.string.press_again_exit, Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            result = true;
        }
        return result;
    }

    /**
     * 上传文件
     *
     * @param uploadURL 上传地址
     * @param params    附带的数据
     * @param files     上传的文件
     * @param listen    成功或失败的回调
     */
    public void uploadFiles(String uploadURL, Map<String, String> params, FormFile[] files,
                            HttpRequester.OnRequestListener listen) {
        // The requester is fetched through getInstance with this activity, and the outcome arrives
        // through listen.
        HttpRequester requester = HttpRequester.getInstance(BaseAty.this);
        requester.startUpload(uploadURL, params, files, listen);
    }

    /**
     * 上传文件
     *
     * @param uploadURL 上传地址
     * @param params    附带的数据
     * @param files     上传的文件
     * @param listen    成功或失败的回调
     * @param token     令牌
     */
    public void uploadFiles(String uploadURL, Map<String, String> params, FormFile[] files,
                            HttpRequester.OnRequestListener listen, String token) {
        HttpRequester requester = HttpRequester.getInstance(BaseAty.this);
        // The token is handed to the requester before the upload starts.
        requester.setToken(token);
        requester.startUpload(uploadURL, params, files, listen);
    }
}
