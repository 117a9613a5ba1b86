/*
 * Covers exchanging points for net-cafe credit (FeeAty) from the points centre. The first test
 * enters through the points shown in the home title bar. It picks a cafe, an ID number and an
 * amount, then confirms. It checks the new balance, the resulting message and the remembered
 * account. The second test walks the local checks in their order, then spends points through the
 * API while the screen still holds the old balance, so the server refuses. settle() follows each
 * click so the next one acts on the screen's response.
 */
package com.challenge.person.ui;

import static com.challenge.TestSupport.CITY;
import static com.challenge.TestSupport.LAT;
import static com.challenge.TestSupport.LNG;
import static com.challenge.TestSupport.click;
import static com.challenge.TestSupport.lastToast;
import static com.challenge.TestSupport.next;
import static com.challenge.TestSupport.placeDevice;
import static com.challenge.TestSupport.server;
import static com.challenge.TestSupport.settle;
import static com.challenge.TestSupport.type;
import static com.challenge.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.main.ui.MainAty;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J23: exchanging points for net-cafe credit, from the points centre. */
@RunWith(RobolectricTestRunner.class)
public class FeeAtyTest {

	@BeforeClass
	public static void startServer() {
		// Starts the shared test server once for the whole class.
		server();
	}

	private static String text(FeeAty fee, int id) {
		return ((TextView) fee.findViewById(id)).getText().toString();
	}

	/** Clicks as a person does, one click at a time. */
	private static void press(FeeAty fee, String text) throws Exception {
		click(fee, text);
		settle();
	}

	@Test
	public void twentyYuanOfCreditAtAPickedCafeCostTwentyPoints() throws Exception {
		PersonSupport.player("13911000021", "积分21");
		// The device location is set before MainAty is built.
		placeDevice(LAT, LNG, CITY);
		// the points in the home tab's title bar open the centre
		MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
		TextView titlePoints = (TextView) main.findViewById(R.id.tvTopLeft);
		// A new player starts with 100 points, which appear in the title bar once they load.
		waitFor("the points in the title bar", () -> "100".contentEquals(titlePoints.getText()));
		titlePoints.performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		// The centre is built from the intent that MainAty started, so the test checks the route
		// as well as the screen.
		ActivityController<IntegralAty> centre = Robolectric.buildActivity(IntegralAty.class, open).setup();
		waitFor("the points centre", () -> "100".equals(PersonSupport.points(centre.get())));
		settle();

		click(centre.get(), "兑换网费");
		FeeAty fee = next(centre.get(), FeeAty.class);
		// The maximum is one yuan per point: 100 points allow up to 100 yuan. No cafe is preset on
		// this route.
		assertEquals("您当前有100积分，最多可兑换100元网费", text(fee, R.id.tv_fee_max));
		assertEquals("", text(fee, R.id.tv_add_fee));
		fee.findViewById(R.id.fee_address).performClick();
		PersonSupport.clickInDialog("星河网咖(南山店)");
		settle();
		assertEquals("星河网咖(南山店)", text(fee, R.id.tv_add_fee));
		type(fee, R.id.et_id_fee, "440301199001011234");
		press(fee, "20元");
		// The "20元" button fills in the amount field.
		assertEquals("20", text(fee, R.id.tv_money_fee));
		press(fee, "确认兑换");
		waitFor("the credit's confirmation", () -> PersonSupport.dialogShows("网费兑换成功。"));
		PersonSupport.clickInDialog("确定");
		assertTrue(fee.isFinishing());

		// 100 points less 20 yuan of credit leaves 80 points, on the centre and on the server
		// alike.
		PersonSupport.backTo(centre, "80");
		assertEquals(80, PersonSupport.serverPoints());
		// The newest entry in the message centre names the cafe, the amount and the account.
		assertTrue(PersonSupport.myApi("message/center").getJSONObject("data").getJSONArray("jsonMessageList").getJSONObject(0)
				.getString("content").contains("星河网咖(南山店)网费20元，账号440301199001011234"));
		// the account is remembered for the next exchange
		click(centre.get(), "兑换网费");
		assertEquals("440301199001011234", text(next(centre.get(), FeeAty.class), R.id.et_id_fee));
	}

	@Test
	public void anExchangePastThePointsIsRefused() throws Exception {
		PersonSupport.player("13911000022", "积分22");
		ActivityController<IntegralAty> centre = PersonSupport.centre("积分22");
		click(centre.get(), "兑换网费");
		FeeAty fee = next(centre.get(), FeeAty.class);
		// Opened this way, the cafe starts as 星河网咖(福田店).
		assertEquals("星河网咖(福田店)", text(fee, R.id.tv_add_fee));

		// The checks run in order: the ID, then the amount, then the balance. 120 is more than the
		// 100 points held, so it is refused before any request is sent.
		type(fee, R.id.et_id_fee, "");
		press(fee, "确认兑换");
		assertEquals("请输入身份证号", lastToast());
		type(fee, R.id.et_id_fee, "A1");
		press(fee, "确认兑换");
		assertEquals("请选择兑换的网费", lastToast());
		type(fee, R.id.tv_money_fee, "120");
		press(fee, "确认兑换");
		assertEquals("兑换失败，您的积分不足", lastToast());

		// points spent elsewhere meanwhile: the screen still offers all 100, the server refuses
		assertEquals("1", PersonSupport.myApi("points/exchange/goods", "blockId", "1", "seatNum", "3", "goodsId", "1", "num", "1")
				.getString("status"));
		press(fee, "全部兑换");
		assertEquals("100", text(fee, R.id.tv_money_fee));
		press(fee, "确认兑换");
		// The refusal comes from the server: the screen stays open and the balance stays at 97.
		waitFor("the refusal", () -> ShadowToast.showedToast("积分不足"));
		assertFalse(fee.isFinishing());
		assertEquals(97, PersonSupport.serverPoints());
	}
}
