/*
 * Starts a WeChat payment from parameters the server has already signed. getInstance builds a new
 * object on every call, and each one creates an IWXAPI for Constants.APP_ID and registers it. pay
 * copies the seven fields into a PayReq, and the boolean from sendReq alone chooses between
 * paySuccess and payFail.
 */
package com.challenge.wxpay;

import android.app.Activity;

import com.challenge.pay.bean.WXPayInfo;
import com.challenge.pay.ui.PayAty;
import com.challenge.person.ui.IntegralAty;
import com.challenge.utils.WarAlertUtils;
import com.challenge.wxpay.utils.Constants;
import com.challenge.zone.ui.OnlineReChargeAty;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付
 */
public class WxPayUtils {

	private Activity activity;
	private IWXAPI api;

	private WxPayUtils(Activity activity) {
		this.activity = activity;
		api = WXAPIFactory.createWXAPI(activity, Constants.APP_ID);
		api.registerApp(Constants.APP_ID);
	}

	public static WxPayUtils getInstance(Activity activity) {
		return new WxPayUtils(activity);
	}

	/**
	 * 用服务器准备好并签名的参数发起微信支付
	 * @param info 服务器返回的支付参数
	 * @param source 1：网吧充值（PayAty），2：积分充值（RechargeAty）
	 */
	public void pay(WXPayInfo info, int source) {
		PayReq req = new PayReq();
		req.appId = info.getAppId();
		req.partnerId = info.getPartnerId();
		req.prepayId = info.getPrepayId();
		req.packageValue = info.getPackageValue();
		req.nonceStr = info.getNonceStr();
		req.timeStamp = info.getTimeStamp();
		req.sign = info.getSign();
		if (api.sendReq(req)) {
			paySuccess(source);
		} else {
			payFail();
		}
	}

	/**
	 * 支付成功：网吧充值回到PayAty和OnlineReChargeAty时关闭它们，积分充值回到IntegralAty时刷新积分
	 */
	private void paySuccess(int source) {
		// Only static flags on other screens are set here; a source other than 1 or 2 changes
		// nothing.
		if (source == 1) {
			PayAty.isFinish = true;
			OnlineReChargeAty.isFinish = true;
		} else if (source == 2) {
			IntegralAty.isRefresh = true;
		}
	}

	/**
	 * 支付失败或取消：页面还在时提示支付失败
	 */
	private void payFail() {
		if (!activity.isFinishing()) {
			WarAlertUtils.getInstance().showPayFailDialog(activity);
		}
	}
}
