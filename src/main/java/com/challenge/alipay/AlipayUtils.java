/*
 * Runs an Alipay payment on a worker thread and handles the outcome on the main thread. pay makes
 * the blocking PayTask.pay call and posts the raw result string through the main-looper handler.
 * getResultStatus then pulls out the status code so paySuccess or payFail can react. On success
 * the code only sets static flags that other screens read later. On any other status it shows a
 * dialog, provided the activity is still alive. Each getInstance call builds a new object bound to
 * the given activity.
 */
package com.challenge.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.challenge.pay.ui.PayAty;
import com.challenge.person.ui.IntegralAty;
import com.challenge.utils.WarAlertUtils;
import com.challenge.zone.ui.OnlineReChargeAty;

/**
 * 支付宝支付
 */
public class AlipayUtils {

	private Activity activity;
	/**
	 * Bound to the main looper, so the result runnable reaches the activity and its dialogs from
	 * the main thread, not from the worker thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private AlipayUtils(Activity activity) {
		this.activity = activity;
	}

	public static AlipayUtils getInstance(Activity activity) {
		return new AlipayUtils(activity);
	}

	/**
	 * 支付宝的PayTask会阻塞，所以在子线程里支付，结果回到主线程处理
	 * @param orderInfo 服务器签好名的订单信息
	 * @param source 1：网吧充值（PayAty），2：积分充值（RechargeAty）
	 */
	public void pay(final String orderInfo, final int source) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				final String result = payTask.pay(orderInfo, true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// resultStatus 9000 是支付成功，其他（6001 取消，4000 失败等）都没有付款
						if ("9000".equals(getResultStatus(result))) {
							paySuccess(source);
						} else {
							payFail();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 结果形如 resultStatus={9000};memo={};result={...}
	 */
	private String getResultStatus(String result) {
		String key = "resultStatus={";
		int start = result.indexOf(key);
		if (start < 0) {
			return "";
		}
		start += key.length();
		// For "resultStatus={9000};memo={}" the key is found at 0 and start becomes 14, just past
		// the brace; the text up to the next closing brace, "9000", is returned.
		return result.substring(start, result.indexOf("}", start));
	}

	/**
	 * 支付成功：网吧充值回到PayAty和OnlineReChargeAty时关闭它们，积分充值回到IntegralAty时刷新积分
	 */
	private void paySuccess(int source) {
		if (source == 1) {
			PayAty.isFinish = true;
			OnlineReChargeAty.isFinish = true;
		} else if (source == 2) {
			IntegralAty.isRefresh = true;
		}
	}

	/**
	 * 支付失败或取消：页面还在时提示支付失败（积分充值的页面这时已经关闭）
	 */
	private void payFail() {
		if (!activity.isFinishing()) {
			WarAlertUtils.getInstance().showPayFailDialog(activity);
		}
	}
}
