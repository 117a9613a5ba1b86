/*
 * Drives WxPayUtils through PayAty and RechargeAty with WXAPIFactory's paid flag set either way.
 * It checks the fail dialog and the static flags the pay flow leaves on PayAty, OnlineReChargeAty
 * and IntegralAty. payAtyOfTheFirstCafe builds PayAty from server data read over HTTP. Those flags
 * are static and outlive a test, so tearDown clears them all after each one.
 */
package com.challenge.wxpay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.challenge.R;
import com.challenge.TestSupport;
import com.challenge.pay.bean.WXPayInfo;
import com.challenge.pay.ui.PayAty;
import com.challenge.person.ui.IntegralAty;
import com.challenge.person.ui.RechargeAty;
import com.challenge.zone.bean.AddressBean;
import com.challenge.zone.bean.AreaBlockInfo;
import com.challenge.zone.bean.MoneyBean;
import com.cynemex.base.config.Urls;
import com.challenge.zone.ui.OnlineReChargeAty;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class WxPayUtilsTest {

	@After
	public void tearDown() {
		WXAPIFactory.setPaid(false);
		PayAty.isFinish = false;
		OnlineReChargeAty.isFinish = false;
		IntegralAty.isRefresh = false;
	}

	@Test
	public void anUnpaidNetFeeShowsThePayFailDialogAndKeepsThePayScreen() throws Exception {
		ActivityController<PayAty> controller = payAtyOfTheFirstCafe();
		PayAty payAty = controller.get();

		((View) TestSupport.viewWithText(payAty, "微信支付").getParent()).performClick();
		TestSupport.click(payAty, "立即支付");
		// The test polls until a dialog exists rather than relying on a single idle.
		TestSupport.waitFor("the pay fail dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(R.id.fail_btn));
		assertFalse(PayAty.isFinish);
		assertFalse(OnlineReChargeAty.isFinish);
		// Pause then resume stands for the return to the screen. Unpaid, PayAty must still be open
		// afterwards.
		controller.pause().resume();
		assertFalse(payAty.isFinishing());
	}

	@Test
	public void aPaidNetFeeClosesThePayAndRechargeScreensOnReturn() throws Exception {
		WXAPIFactory.setPaid(true);
		ActivityController<PayAty> controller = payAtyOfTheFirstCafe();
		final PayAty payAty = controller.get();

		((View) TestSupport.viewWithText(payAty, "微信支付").getParent()).performClick();
		TestSupport.click(payAty, "立即支付");
		TestSupport.waitFor("the paid answer", () -> PayAty.isFinish);

		assertTrue(OnlineReChargeAty.isFinish);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Paid, the same return must finish PayAty.
		controller.pause().resume();
		assertTrue(payAty.isFinishing());
	}

	@Test
	public void unpaidPointsShowThePayFailDialogAndLeaveThePointsUnrefreshed() {
		RechargeAty rechargeAty = Robolectric.buildActivity(RechargeAty.class).setup().get();

		WxPayUtils.getInstance(rechargeAty).pay(info(), 2);
		// Here one idle of the main looper is enough for the dialog to show.
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertNotNull(dialog.findViewById(R.id.fail_btn));
		assertFalse(IntegralAty.isRefresh);
	}

	@Test
	public void paidPointsRefreshThePointsScreen() {
		WXAPIFactory.setPaid(true);
		RechargeAty rechargeAty = Robolectric.buildActivity(RechargeAty.class).setup().get();

		// There is no idling here: the flag is asserted right after pay returns, and
		// PayAty.isFinish must stay false for type 2.
		WxPayUtils.getInstance(rechargeAty).pay(info(), 2);

		assertTrue(IntegralAty.isRefresh);
		assertFalse(PayAty.isFinish);
	}

	/**
	 * Logged in, PayAty opened as OnlineReChargeAty opens it: the first cafe of the city and its
	 * first amount, as the server lists them.
	 */
	public static ActivityController<PayAty> payAtyOfTheFirstCafe() throws Exception {
		TestSupport.login("13800000001");
		// The city name is URL-encoded as UTF-8. The first entry of data and its first block make
		// the cafe.
		AreaBlockInfo block = JSON.parseObject(read("/api/block/list?lat=" + TestSupport.LAT + "&lng="
				+ TestSupport.LNG + "&cityName=" + URLEncoder.encode(TestSupport.CITY, "UTF-8")), AddressBean.class)
				.getData().get(0).getJsonBlocks().get(0);
		// The money list of that block; its first amount goes into the intent.
		MoneyBean money = JSON.parseObject(read("/api/block/moneylist?blockId=" + block.getId()), MoneyBean.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayAty.class);
		intent.putExtra("areaBlockInfo", block);
		intent.putExtra("moneyInfo", money.getData().get(0));
		intent.putExtra("account", "440301199001011234");
		return Robolectric.buildActivity(PayAty.class, intent).setup();
	}

	private static String read(String path) throws Exception {
		InputStream in = new URL(Urls.APP_URL_DOMAIN + path).openStream();
		// The \A delimiter makes the whole body one token, so next() returns all of it; an empty
		// body throws NoSuchElementException.
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String body = scanner.next();
		in.close();
		return body;
	}

	private static WXPayInfo info() {
		// Fixed prepay id, package, nonce and timestamp, the same on every call.
		WXPayInfo info = new WXPayInfo();
		info.setPrepayId("wx201410272009395522657a690389285100");
		info.setPackageValue("Sign=WXPay");
		info.setNonceStr("5K8264ILTKCH16CQ2502SI8ZNMTM67VS");
		info.setTimeStamp("1412000000");
		return info;
	}
}
