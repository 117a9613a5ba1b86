/*
 * Checks what the Alipay result does to the pay screens. PayTask's result status is set before
 * paying, a PayAty is opened for the first cafe's net fee, and the fail dialog and the static
 * isFinish and isRefresh flags show the outcome. The flags and the status are static and outlive a
 * test, so tearDown puts them all back after each one.
 */
package com.challenge.alipay;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.challenge.R;
import com.challenge.TestSupport;
import com.challenge.pay.ui.PayAty;
import com.challenge.person.ui.IntegralAty;
import com.challenge.person.ui.RechargeAty;
import com.challenge.wxpay.WxPayUtilsTest;
import com.challenge.zone.ui.OnlineReChargeAty;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AlipayUtilsTest {

	@After
	public void tearDown() {
		// 6001 is the status the unpaid-fee test runs under without setting it, so each test
		// starts from it.
		PayTask.setResultStatus("6001");
		PayAty.isFinish = false;
		OnlineReChargeAty.isFinish = false;
		IntegralAty.isRefresh = false;
	}

	@Test
	public void anUnpaidNetFeeShowsThePayFailDialogAndKeepsThePayScreen() throws Exception {
		ActivityController<PayAty> controller = WxPayUtilsTest.payAtyOfTheFirstCafe();
		PayAty payAty = controller.get();

		((View) TestSupport.viewWithText(payAty, "支付宝支付").getParent()).performClick();
		// The click before this goes to the 支付宝支付 label's parent, the row that selects Alipay;
		// 立即支付 then starts the payment.
		TestSupport.click(payAty, "立即支付");
		TestSupport.waitFor("the pay fail dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(dialog.findViewById(R.id.fail_btn));
		assertFalse(PayAty.isFinish);
		assertFalse(OnlineReChargeAty.isFinish);
		// pause then resume replays coming back to PayAty; with isFinish still false, the screen
		// must stay open.
		controller.pause().resume();
		assertFalse(payAty.isFinishing());
	}

	@Test
	public void aPaidNetFeeClosesThePayAndRechargeScreensOnReturn() throws Exception {
		PayTask.setResultStatus("9000");
		ActivityController<PayAty> controller = WxPayUtilsTest.payAtyOfTheFirstCafe();
		PayAty payAty = controller.get();

		((View) TestSupport.viewWithText(payAty, "支付宝支付").getParent()).performClick();
		TestSupport.click(payAty, "立即支付");
		TestSupport.waitFor("the paid answer", () -> PayAty.isFinish);

		assertTrue(OnlineReChargeAty.isFinish);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Coming back with isFinish set must make PayAty finish itself.
		controller.pause().resume();
		assertTrue(payAty.isFinishing());
	}

	@Test
	public void paidPointsRefreshThePointsScreen() throws Exception {
		PayTask.setResultStatus("9000");
		RechargeAty rechargeAty = Robolectric.buildActivity(RechargeAty.class).setup().get();

		// Pays through AlipayUtils directly, with 2 as the second argument, and finishes
		// RechargeAty at once. IntegralAty.isRefresh must therefore be set even after the paying
		// screen is gone, while PayAty.isFinish stays false.
		AlipayUtils.getInstance(rechargeAty).pay("out_trade_no=\"2\"&subject=\"充值积分\"&total_fee=\"10\"", 2);
		rechargeAty.finish();
		TestSupport.waitFor("the paid answer", () -> IntegralAty.isRefresh);

		assertFalse(PayAty.isFinish);
	}
}
