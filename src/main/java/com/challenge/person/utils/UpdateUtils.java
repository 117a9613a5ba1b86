/*
 * Starts an update check through UmengUpdateAgent, either silent or forced, and registers a
 * listener that logs the returned status. Status 0 shows the update dialog, and statuses 1 to 3
 * map to string resources that are shown as toasts. Every toast is gated by ifShowToast.
 */
package com.challenge.person.utils;

import android.content.Context;

import com.challenge.R;
import com.cynemex.base.utils.LogUtils;
import com.cynemex.base.utils.ToastUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class UpdateUtils {
	/**
	 * Defaults to the automatic path, which calls silentUpdate.
	 */
	public static void update(final Context context, boolean ifShowToast) {
		update(context, ifShowToast, true);
	}

	public static void update(final Context context, final boolean ifShowToast, boolean isAutomatic) {
		if (isAutomatic) {
			UmengUpdateAgent.silentUpdate(context);
		} else {
			UmengUpdateAgent.forceUpdate(context);
		}
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				LogUtils.log("updateStatus = " + updateStatus);
				switch (updateStatus) {
					case 0: // has update
						// Only the toast depends on ifShowToast; the update dialog is always shown
						// when status 0 is returned.
						UpdateUtils.toast(ifShowToast, "发现新版本");
						UmengUpdateAgent.showUpdateDialog(context, updateInfo);
						break;
					case 1: // has no update
						UpdateUtils.toast(context, ifShowToast, R.string.app_update_no_update);
						break;
					case 2: // none wifi
						UpdateUtils.toast(context, ifShowToast, R.string.app_update_no_wifi);
						break;
					case 3: // time out
						UpdateUtils.toast(context, ifShowToast, R.string.app_update_time_out);
						break;
					default:
						break;
				}
			}
		});
	}

	/**
	 * Resolves the string resource through the context, then hands it to the gated text overload.
	 */
	private static void toast(Context context, boolean ifShowToast, int strId) {
		String str = context.getString(strId);
		toast(ifShowToast, str);
	}

	private static void toast(boolean ifShowToast, String str) {
		if (ifShowToast) {
			ToastUtil.getInstance().toast(str);
		}
	}
}
