// Stand-in for ShareSDK's one-key share GUI cn.sharesdk.onekeyshare.OnekeyShare (the SDK is not served
// by any registry). The setters store the share; show() opens Android's own share chooser with the
// title, the text and the url, and then reports to the callback on the main thread (so a callback set
// right after show() still hears of it): onComplete when the chooser opened, onError when it could
// not. The chooser lists the apps of the device, so the custom entries, hidden platforms and images
// stay stored only.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnekeyShare {

	private static final String PLATFORM_NAME = "SystemShare";

	/**
	 * Only disableSSOWhenAuthorize sets this flag and nothing here reads it, while the real call
	 * makes authorization skip the client app's single sign-on.
	 */
	private boolean disableSSO;
	private String title;
	/**
	 * titleUrl, filePath, comment, site and siteUrl are only stored, because show sends just the
	 * title, the text and the url.
	 */
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String imagePath;
	private String filePath;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;
	private final List<String> hiddenPlatforms = new ArrayList<String>();
	private final List<CustomerLogo> customerLogos = new ArrayList<CustomerLogo>();
	private PlatformActionListener callback;

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void addHiddenPlatform(String platform) {
		hiddenPlatforms.add(platform);
	}

	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
		customerLogos.add(new CustomerLogo(logo, label, listener));
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (!TextUtils.isEmpty(title)) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		send.putExtra(Intent.EXTRA_TEXT, shareText());
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		Throwable error = null;
		try {
			context.startActivity(chooser);
		} catch (ActivityNotFoundException e) {
			error = e;
		}
		final Throwable result = error;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback == null) {
					return;
				}
				// Reports a fixed platform name, where the real SDK names the platform the user
				// picked.
				Platform platform = new Platform(PLATFORM_NAME);
				if (result == null) {
					callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
				} else {
					callback.onError(platform, Platform.ACTION_SHARE, result);
				}
			}
		});
	}

	/**
	 * The text, followed by the url when the text does not hold it already.
	 */
	private String shareText() {
		String body = text != null ? text : "";
		if (!TextUtils.isEmpty(url) && !body.contains(url)) {
			body = body.length() > 0 ? body + " " + url : url;
		}
		return body;
	}

	private static class CustomerLogo {
		final Bitmap logo;
		final String label;
		final View.OnClickListener listener;

		CustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
			this.logo = logo;
			this.label = label;
			this.listener = listener;
		}
	}
}
