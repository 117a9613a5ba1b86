/*
 * Drives the points recharge screen opened from the points centre against the shared test server.
 * Each test makes a fresh player, opens the centre, taps 充值积分 and then picks an amount in the
 * grid. amount() finds the grid cell whose recharge_jifen text matches the amount and checks that
 * the pay dialog opened; the payment route is then chosen inside that dialog. Both routes end with
 * no charge, so each test checks that IntegralAty.isRefresh stays false and that both the centre
 * and the server still hold the starting 100 points.
 */
package com.challenge.person.ui;

import static com.challenge.TestSupport.click;
import static com.challenge.TestSupport.lastToast;
import static com.challenge.TestSupport.next;
import static com.challenge.TestSupport.server;
import static com.challenge.TestSupport.settle;
import static com.challenge.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.challenge.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J21: buying points from the points centre; the payment stand-ins take no money, so no points come. */
@RunWith(RobolectricTestRunner.class)
public class RechargeAtyTest {

	/**
	 * Started once before any test; the two tests register different phone numbers, so their
	 * players and points stay apart on it.
	 */
	@BeforeClass
	public static void startServer() {
		server();
	}

	/** Taps the amount in the grid; the dialog to pay it opens. */
	private static void amount(RechargeAty recharge, String points) throws Exception {
		GridView amounts = (GridView) recharge.findViewById(R.id.rechargeGv);
		for (int i = 0; i < amounts.getChildCount(); i++) {
			View cell = amounts.getChildAt(i);
			// contentEquals compares the CharSequence from getText directly, so the label matches
			// without first being turned into a String.
			if (points.contentEquals(((TextView) cell.findViewById(R.id.recharge_jifen)).getText())) {
				cell.performClick();
				assertTrue(PersonSupport.dialogShows("需支付"));
				return;
			}
		}
		// Only cells currently laid out as children are searched, so an amount scrolled out of the
		// grid also ends here.
		throw new AssertionError("no amount " + points);
	}

	@Test
	public void fiftyPointsByAlipayStayUnpaid() throws Exception {
		PersonSupport.player("13911000041", "积分41");
		ActivityController<IntegralAty> centre = PersonSupport.centre("积分41");
		click(centre.get(), "充值积分");
		RechargeAty recharge = next(centre.get(), RechargeAty.class);
		// The header shows the player's current points, 100, the same figure checked on the centre
		// and the server after the payment is dropped.
		assertEquals("100", ((TextView) recharge.findViewById(R.id.recharge_jibi)).getText().toString());
		assertEquals(6, ((GridView) recharge.findViewById(R.id.rechargeGv)).getAdapter().getCount());

		amount(recharge, "50");
		PersonSupport.clickInDialog("支付宝支付");
		// Choosing Alipay finishes the recharge screen once its order step ends; settle() then
		// lets pending work run before the points are read.
		waitFor("the Alipay order", () -> recharge.isFinishing());
		settle();

		assertFalse(IntegralAty.isRefresh);
		PersonSupport.backTo(centre, "100");
		assertEquals(100, PersonSupport.serverPoints());
	}

	@Test
	public void weChatNeedsItsAppAndStaysUnpaid() throws Exception {
		PersonSupport.player("13911000042", "积分42");
		ActivityController<IntegralAty> centre = PersonSupport.centre("积分42");
		click(centre.get(), "充值积分");
		RechargeAty recharge = next(centre.get(), RechargeAty.class);

		amount(recharge, "20");
		PersonSupport.clickInDialog("微信支付");
		// Without the WeChat package the screen only toasts and stays open, so the same amount can
		// be tapped again below.
		waitFor("the answer", () -> ShadowToast.showedToast("未安装微信"));
		assertFalse(recharge.isFinishing());

		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		// Installing a package under that name through the shadow package manager lets the second
		// attempt get past the app's installed check.
		shadowOf(recharge.getPackageManager()).installPackage(weChat);
		settle();
		amount(recharge, "20");
		PersonSupport.clickInDialog("微信支付");
		waitFor("the WeChat order", () -> recharge.isFinishing());
		// This time the screen finishes and a dialog reports the payment as not completed, with no
		// points added.
		assertTrue(PersonSupport.dialogShows("支付没有完成，请稍后再试。"));

		assertFalse(IntegralAty.isRefresh);
		PersonSupport.backTo(centre, "100");
		assertEquals(100, PersonSupport.serverPoints());
	}
}
