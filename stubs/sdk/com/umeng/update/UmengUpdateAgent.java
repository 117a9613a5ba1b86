// Stand-in for the Umeng update SDK's com.umeng.update.UmengUpdateAgent (the SDK is not served by any
// registry). There is no update server: every check answers "no update" (status 1). As in the SDK
// the answer comes later on the main thread, to the listener set by then.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static final int STATUS_NO_UPDATE = 1;

	private static UmengUpdateListener updateListener;

	private UmengUpdateAgent() {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void silentUpdate(Context context) {
		check();
	}

	public static void forceUpdate(Context context) {
		check();
	}

	/**
	 * Never reached here, as no check finds an update.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}

	private static void check() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(STATUS_NO_UPDATE, new UpdateResponse());
				}
			}
		});
	}
}
