/*
 * Drives the recharge flow from the zone tab through OnlineReChargeAty into PayAty against the
 * local server, checking each toast and dialog along the way. The first test picks an amount and
 * then changes the cafe. It tries WeChat and then Alipay, and both answer with a failure, so the
 * order stays unpaid. The second test opens the recharge page with no cafe yet and picks one. Both
 * tests rely on freshStart to clear the picked cafe, because that choice outlives a single test.
 */
package com.challenge.zone.ui;

import static com.challenge.TestSupport.clickInDialog;
import static com.challenge.TestSupport.lastToast;
import static com.challenge.TestSupport.next;
import static com.challenge.TestSupport.server;
import static com.challenge.TestSupport.shows;
import static com.challenge.TestSupport.tap;
import static com.challenge.TestSupport.type;
import static com.challenge.TestSupport.waitFor;
import static com.challenge.zone.ui.ZoneSteps.dialogShows;
import static com.challenge.zone.ui.ZoneSteps.freshStart;
import static com.challenge.zone.ui.ZoneSteps.loggedIn;
import static com.challenge.zone.ui.ZoneSteps.zoneTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.challenge.R;
import com.challenge.main.ui.MainAty;
import com.challenge.pay.ui.PayAty;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Recharging the cafe account from the zone tab: an amount, the order, WeChat or Alipay, which leave it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class OnlineReChargeAtyTest {

	/**
	 * The server is shared by every test in the class, so it is started once rather than before
	 * each test.
	 */
	@BeforeClass
	public static void startServer() {
		server();
	}

	@Test
	public void anAmountForAnotherCafePaidByNeitherWeChatNorAlipay() throws Exception {
		// Without this reset, a cafe picked by an earlier test would still be set and the address
		// wait inside zoneTab could match the wrong page.
		freshStart();
		// The player's home cafe is 星河网咖(徐汇店), which is why the zone tab waits for that cafe's
		// address.
		loggedIn("13908000005");
		MainAty main = zoneTab("上海市徐汇区漕溪北路88号").get();
		main.findViewById(R.id.rechargeLayout).performClick();
		final OnlineReChargeAty recharge = next(main, OnlineReChargeAty.class);
		assertTrue(shows(recharge, "星河网咖(徐汇店)"));
		// The amounts arrive from the server after the page shows, so the test waits for them
		// instead of asserting at once.
		waitFor("the amounts", () -> shows(recharge, "100元"));
		assertTrue(shows(recharge, "送12积分"));
		tap(recharge, "100元");
		// No id number has been typed yet, so tapping an amount stops at a toast and opens no pay
		// page.
		assertEquals("身份证不为空", lastToast());

		// another cafe
		tap(recharge, "更换");
		// The picker dialog is filled by a request, so the test waits until the other cafe appears
		// in it.
		waitFor("the picker", () -> dialogShows("星河网咖(南山店)"));
		clickInDialog("星河网咖(南山店)");
		assertTrue(shows(recharge, "星河网咖(南山店)"));
		waitFor("the amounts", () -> shows(recharge, "200元"));
		// Once the id field is filled, tapping an amount goes on to PayAty instead of raising the
		// toast.
		type(recharge, R.id.account, "440305199303033456");
		tap(recharge, "200元");
		// Robolectric does not launch started activities on its own, so the pay page is built from
		// the intent the recharge page fired; the controller is kept for the pause and resume at
		// the end.
		ActivityController<PayAty> controller = Robolectric.buildActivity(PayAty.class,
				shadowOf(recharge).getNextStartedActivity()).setup();
		PayAty pay = controller.get();
		assertTrue(shows(pay, "星河网咖(南山店)"));
		assertTrue(shows(pay, "￥200"));

		tap(pay, "立即支付");
		// Tapping pay with no method selected only raises a toast.
		assertEquals("请选择一种支付方式", lastToast());

		tap(pay, "微信支付");
		assertTrue(pay.findViewById(R.id.wxImg).isSelected());
		tap(pay, "立即支付");
		waitFor("WeChat's answer", () -> dialogShows("充值失败"));
		// The failure dialog has to be dismissed before the next payment method can be tapped.
		clickInDialog("知道了");

		tap(pay, "支付宝支付");
		assertTrue(pay.findViewById(R.id.aliImg).isSelected());
		// Selecting Alipay clears the WeChat selection, so only one method is ever selected.
		assertFalse(pay.findViewById(R.id.wxImg).isSelected());
		// getLatestDialog would otherwise still hold the dismissed WeChat dialog, so the reset
		// lets the wait below pass only on a dialog that the Alipay attempt shows.
		ShadowDialog.reset();
		tap(pay, "立即支付");
		waitFor("Alipay's answer", () -> dialogShows("充值失败"));

		// unpaid: both pages stay
		controller.pause().resume();
		assertFalse(pay.isFinishing());
		// isFinish is a static flag on OnlineReChargeAty, and it stays false because nothing was
		// paid.
		assertFalse(OnlineReChargeAty.isFinish);
	}

	@Test
	public void openedWithoutACafeOneIsPicked() throws Exception {
		freshStart();
		// The page is built directly, not from the zone tab, so it starts without a chosen cafe.
		final OnlineReChargeAty recharge = Robolectric.buildActivity(OnlineReChargeAty.class).setup().get();
		tap(recharge, "更换");
		waitFor("the picker", () -> dialogShows("星河网咖(南山店)"));
		clickInDialog("星河网咖(南山店)");
		waitFor("the amounts", () -> shows(recharge, "200元"));
	}
}
