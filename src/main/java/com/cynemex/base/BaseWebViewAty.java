/*
 * Hosts a WebView inside a BaseAty subclass. initWebView binds the web view, progress bar and
 * error layout by id, either from a given view or from the activity. It also extends the user
 * agent, enables JavaScript and installs the two shared clients. loadWebData then loads the url
 * field, the html field, or an empty page when both are empty. The clients show and hide the
 * progress bar, hold back images while a page loads, and show the error layout on a load error.
 * After each finished page they call onWebPageFinished and post message 0 to the handler given to
 * setHandler, and onDestroy detaches and destroys the web view.
 */
package com.cynemex.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.baseframe.R;

/**
 * <继承于BaseActivity实现加载网页相关的公共功能>
 */
@SuppressLint("SetJavaScriptEnabled")
public class BaseWebViewAty extends BaseAty{
	private static final String TAG = BaseWebViewAty.class.getSimpleName();
	
	/**  web 显示的url */
	public static final String URL_INTENT_KEY = "url";
	
	/**   web 显示的html */
	public static final String HTML_KEY = "html";
	
	/**   web 显示的标题 */
	public static final String TITLE_INTENT_KEY = "title";
	
	/**   webview */
	protected WebView webView;
	
	/**  显示加载的进度（小菊花） */
	protected ProgressBar webviewProgress;
	
	/**   web页面加载失败层 */
	protected LinearLayout loadErrorLayout;
	
	/**  web 的url */
	protected String url;
	
	/**   web 的html */
	protected String html;
	
	/**   webview UA字符串 */
	protected static final String UA = "health";
	
	/**
	 * Optional; while it is null, finished pages post no message.
	 */
	private Handler hlr;

	protected void setHandler(Handler hlr){
		this.hlr = hlr;
	}
	
	/**
	 * Sends an empty message with what 0, so the receiver learns only that a page finished, not
	 * which url.
	 */
	private void callback() {
		if(hlr != null){
			hlr.sendEmptyMessage(0);
		}
	}

	/**
	 * 初始化webview，放在loadWebData之前
	 */
	protected void initWebView() {
		// A null view makes the three views resolve from the activity's own content view.
		initWebView(null);
	}
	
	/**
	 * Must run before any load call: the three view fields, the settings and both clients are set
	 * only here, and the load and client code dereference webView, webviewProgress and
	 * loadErrorLayout.
	 */
	protected void initWebView(View view) {
		
		if (view != null) {
			webView = (WebView) view.findViewById(R.id.web_view);
			loadErrorLayout = (LinearLayout) view.findViewById(R.id.load_error_layout);
			webviewProgress = (ProgressBar) view.findViewById(R.id.webview_progress);
		} else {
			webView = (WebView) this.findViewById(R.id.web_view);
			loadErrorLayout = (LinearLayout) this.findViewById(R.id.load_error_layout);
			webviewProgress = (ProgressBar) this.findViewById(R.id.webview_progress);
		}
		// UA is appended with no separator, so a default agent "X" becomes "Xhealth", and an empty
		// or null one becomes just "health".
		String nua = webView.getSettings().getUserAgentString();
		if (!TextUtils.isEmpty(nua)) {
			nua = nua + UA;
		} else {
			nua = UA;
		}
		webView.getSettings().setUserAgentString(nua);
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置缩放
		webView.getSettings().setBuiltInZoomControls(false);
		// 设置垂直滚动条
		webView.setVerticalScrollBarEnabled(false); 
		// 设置水平滚动条
		webView.setHorizontalScrollBarEnabled(false);
		// Both clients are instance fields built at construction, so they already exist when this
		// runs.
		webView.setWebChromeClient(webChromeClient);
		webView.setWebViewClient(webClient);
		// 设置刷新显示时的滚动条
		webView.setVerticalScrollBarEnabled(false);
		webView.setVerticalScrollbarOverlay(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setHorizontalScrollbarOverlay(false);
	}

	protected WebChromeClient webChromeClient = new WebChromeClient() {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			
			// At 100 the bar keeps its last value; onPageFinished hides it instead.
			if (newProgress != 100) {
				webviewProgress.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	};

	protected WebViewClient webClient = new WebViewClient() {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The subclass hook runs before the bar is hidden and before the handler message is
			// sent.
			onWebPageFinished(view, url);
			webviewProgress.setVisibility(View.GONE);
			// Images are blocked from onPageStarted until here, so text is laid out first; turning
			// them back on is what lets the images load.
			webView.getSettings().setLoadsImagesAutomatically(true);
			callback();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			webviewProgress.setVisibility(View.VISIBLE);
			webView.getSettings().setLoadsImagesAutomatically(false);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The subclass hook can only observe the url, not veto it: every link is then loaded
			// in this same WebView, and returning true tells the WebView the navigation was
			// handled here.
			BaseWebViewAty.this.shouldOverrideUrlLoading(view, url);
			webView.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// The failed page is replaced by an empty document; this call also switches the view
			// to single-column layout and the largest text size.
			loadWebByDataWithBaseURL("<html></html>");
			loadErrorLayout.setVisibility(View.VISIBLE);

		}
		
		// Every certificate error cancels the request, so such pages are not shown.
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// 证书校验失败时不继续加载
			handler.cancel();
		}
	};

	/**
	 * 页面加载完成后回调，子类可重写
	 */
	protected void onWebPageFinished(View view, String url) {
	}

	/**
	 * 设置webView的缩放
	 * 
	 * @param value
	 */
	protected void setWebInitialScale(int value) {

		// Like the setters below, this does nothing until initWebView has assigned webView.
		if (webView != null) {
			webView.setInitialScale(value);
		}
	}

	/**
	 * 设置WebSettings的UseWideViewPort属性
	 * 
	 * @param flag
	 */
	protected void setWebUseWideViewPort(boolean flag) {

		if (webView != null) {
			webView.getSettings().setUseWideViewPort(flag);
		}
	}

	/**
	 * 设置WebSettings的SetLoadWithOverviewMode属性
	 * 
	 * @param flag
	 */
	protected void setWebLoadWithOverviewMode(boolean flag) {
		if (webView != null) {
			webView.getSettings().setLoadWithOverviewMode(flag);
		}
	}

	/**
	 * 设置WebSettings的BuiltInZoomControls属性
	 * 
	 * @param value
	 */
	protected void setWebBuiltInZoomControls(boolean value) {
		if (webView != null) {
			webView.getSettings().setBuiltInZoomControls(value);
		}
	}

	/**
	 * 设置WebSettings的LayoutAlgorithm属性
	 * 
	 * @param value
	 */
	protected void setWebLayoutAlgorithm(WebSettings.LayoutAlgorithm value) {
		if (webView != null) {
			webView.getSettings().setLayoutAlgorithm(value);
		}
	}

	/**
	 * 设置WebSettings的DisplayZoomControls属性
	 * 
	 * @param value
	 */
	@SuppressLint("NewApi")
	protected void setWebDisplayZoomControls(boolean value) {
		// Skipped below API 11, where the setting does not exist.
		if (webView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.getSettings().setDisplayZoomControls(value);
		}
	}
	
	/**
	 * 在页面中将cookie同步到webview
	 * @param context
	 * @param url
	 */
	protected void synCookies(Context context, String url) {
		// The CookieManager is process-wide, so accepting cookies here applies to every WebView in
		// the app.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
	}

	/**
	 * 载入web,如果是将网页填充到webview中，必须调用 loadWebByDataWithBaseURL
	 * 
	 * @param url
	 */
	protected void loadWeb(String url) {
		// A null or empty url is ignored without any message.
		if (webView != null && !TextUtils.isEmpty(url)) {
			synCookies(BaseWebViewAty.this, url);
			webView.loadUrl(url);
		}
	}

	/**
	 * 载入web，使用与web布局
	 * 
	 * @param html
	 */
	protected void loadWebByDataWithBaseURL(String html) {

		// These layout, text and zoom settings are applied even when html is empty and nothing is
		// loaded.
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
		webView.setInitialScale(100);// 页面有页宽缩放到所容纳的大小
		webView.getSettings().setSupportZoom(true); // 是否支持缩放
		if (webView != null && !TextUtils.isEmpty(html)) {
			// With a null base URL, relative links in the html have no origin to resolve against;
			// the content is read as UTF-8 text/html.
			webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		}
	}

	/**
	 * 载入web的数据，可以载入url或者html或者两者都载入;
	 */
	protected void loadWebData() {
		// When both url and html are set, both loads run in turn, and the later html load replaces
		// the url page.
		if (!TextUtils.isEmpty(url)) {
			loadErrorLayout.setVisibility(View.GONE);
			loadWeb(url);
		}
		if (!TextUtils.isEmpty(html)) {
			loadErrorLayout.setVisibility(View.GONE);
			loadWebByDataWithBaseURL(html);
		}

		// With neither set, an empty document is shown, and the error layout keeps whatever
		// visibility it had.
		if (TextUtils.isEmpty(url) && TextUtils.isEmpty(html)) {
			loadWebByDataWithBaseURL("<html></html>");
		}
	}

	/**
	 * 设置缓存
	 * 
	 * @param cacheModel
	 */
	protected void setWebCacheModel(int cacheModel) {
		// WebSettings.LOAD_DEFAULT 缺省方式
		// WebSettings.LOAD_CACHE_ELSE_NETWORK 有缓存就读缓存, 没缓存才使用网络
		// WebSettings.LOAD_CACHE_ONLY 始终使用缓存
		// WebSettings.LOAD_NO_CACHE 不读取缓存, 强制使用网络
		if (webView != null) {
			// cacheModel is passed through unchecked; it should be one of the WebSettings LOAD_
			// values listed above.
			WebSettings ws = webView.getSettings();
			ws.setCacheMode(cacheModel);
		}
	}

	/**
	 * 重写WebClient的shouldOverrideUrlLoading
	 */
	protected void shouldOverrideUrlLoading(WebView view, String url) {

	}

	/**
	 * Empty here; its public (View) signature is the form an XML onClick attribute needs.
	 */
	public void loadErrorOnclick(View view) {}

	@Override
	protected void onDestroy() {
		// The web view is removed from its parent before destroy; the cast requires it to still
		// have a ViewGroup parent.
		if (webView != null) {
			webView.getSettings().setBuiltInZoomControls(true);
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.destroy();
		}
		super.onDestroy();
	}
}
