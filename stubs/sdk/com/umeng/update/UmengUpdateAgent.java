// Stand-in for the Umeng update SDK's com.umeng.update.UmengUpdateAgent (the SDK is not served by any
// registry). A check asks the app's own backend, as MainAty does (GET /api/common/version under
// Urls.APP_URL_DOMAIN with this app's versionCode), and answers 0 with the newer release when the
// server publishes one, 1 when not, 3 when the server can't be reached. As in the SDK the answer comes
// later on the main thread, to the listener set by then. showUpdateDialog offers the release; its 更新
// hands the release's address to the app's UpdateService, which downloads it.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.challenge.R;
import com.challenge.update.utils.UpdateService;
import com.cynemex.base.config.Urls;

import java.net.URL;
import java.util.Scanner;

public class UmengUpdateAgent {

	private static final int STATUS_UPDATE = 0;
	private static final int STATUS_NO_UPDATE = 1;
	private static final int STATUS_TIME_OUT = 3;

	private static UmengUpdateListener updateListener;

	private UmengUpdateAgent() {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/**
	 * Both update calls run the same check here, with no condition on the network type, so status
	 * 2 (no wifi) never comes; the real SDK answers 2 when updates are limited to wifi and there
	 * is none.
	 */
	public static void silentUpdate(Context context) {
		check(context);
	}

	public static void forceUpdate(Context context) {
		check(context);
	}

	/**
	 * A plain dialog with a title and two buttons; the real SDK's dialog also shows the new
	 * version and its notes.
	 */
	public static void showUpdateDialog(final Context context, final UpdateResponse updateInfo) {
		new AlertDialog.Builder(context).setTitle("发现新版本")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UpdateService.loadUrl = updateInfo.url;
						context.startService(new Intent(context, UpdateService.class).putExtra("titleId", R.string.app_name));
					}
				}).setNegativeButton("取消", null).show();
	}

	private static void check(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int status = STATUS_TIME_OUT;
				String url = null;
				try {
					int versionNo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					URL version = new URL(Urls.APP_URL_DOMAIN + "/api/common/version?platform=android&versionNo=" + versionNo);
					try (Scanner in = new Scanner(version.openStream(), "UTF-8")) {
						JSONObject data = JSON.parseObject(in.useDelimiter("\\A").next()).getJSONObject("data");
						status = data.getBooleanValue("update") ? STATUS_UPDATE : STATUS_NO_UPDATE;
						url = data.getString("updUrl");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				answer(status, new UpdateResponse(url));
			}
		}).start();
	}

	private static void answer(final int status, final UpdateResponse response) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(status, response);
				}
			}
		});
	}
}
