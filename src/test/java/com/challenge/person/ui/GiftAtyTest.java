/*
 * Drives the gift exchange screen that the points centre's exchange button opens, with Robolectric
 * and against the test server that startServer brings up once for the class. Both tests register a
 * new player, open the centre through PersonSupport.centre, and open GiftAty for one good with
 * gift. The first test orders three colas to seat 12, closes the success dialog and expects 91
 * points, both on the centre and on the server. The second test checks three refusals: no seat
 * number, a total above the shown points, and a server refusal after points were spent elsewhere.
 */
package com.challenge.person.ui;

import static com.challenge.TestSupport.lastToast;
import static com.challenge.TestSupport.next;
import static com.challenge.TestSupport.server;
import static com.challenge.TestSupport.settle;
import static com.challenge.TestSupport.type;
import static com.challenge.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

/** J24: exchanging points for a gift brought to one's seat, from the points centre. */
@RunWith(RobolectricTestRunner.class)
public class GiftAtyTest {

	@BeforeClass
	public static void startServer() {
		server();
	}

	/** GiftAty as the centre's 兑换 of that gift opens it. */
	private static GiftAty gift(IntegralAty centre, String name) {
		GridView goods = (GridView) centre.findViewById(R.id.intGv);
		for (int i = 0; i < goods.getChildCount(); i++) {
			View cell = goods.getChildAt(i);
			if (name.contentEquals(((TextView) cell.findViewById(R.id.duihuan_name)).getText())) {
				cell.findViewById(R.id.duihuan_btn).performClick();
				return next(centre, GiftAty.class);
			}
		}
		throw new AssertionError("the centre shows no " + name);
	}

	private static String text(GiftAty gift, int id) {
		return ((TextView) gift.findViewById(id)).getText().toString();
	}

	/** Presses a button as a person does, one press at a time. */
	private static void press(GiftAty gift, int id, int times) throws Exception {
		// settle runs after every click, so each press is handled on its own; a times of zero
		// clicks nothing.
		for (int i = 0; i < times; i++) {
			gift.findViewById(id).performClick();
			settle();
		}
	}

	@Test
	public void threeColasToTheSeatCostNinePoints() throws Exception {
		PersonSupport.player("13911000011", "积分11");
		ActivityController<IntegralAty> centre = PersonSupport.centre("积分11");
		final GiftAty gift = gift(centre.get(), "可口可乐");

		assertEquals("星河网咖(福田店)", text(gift, R.id.tv_add_gift));
		assertEquals("可口可乐", text(gift, R.id.tv_name_gift));
		assertEquals("3", text(gift, R.id.tv_gift_total2));
		assertEquals("100", text(gift, R.id.tv_number_max2));
		// The count starts at 1, so two presses make it 3; at 3 points a cola that gives the 9 in
		// tv_gift_total4.
		press(gift, R.id.add_num, 2);
		assertEquals("3", text(gift, R.id.tvNum));
		assertEquals("9", text(gift, R.id.tv_gift_total4));

		type(gift, R.id.et_id_gift, "12");
		press(gift, R.id.gift_btn_comfirm, 1);
		waitFor("the gift's confirmation", () -> PersonSupport.dialogShows("礼品兑换成功。"));
		PersonSupport.clickInDialog("确定");
		assertTrue(gift.isFinishing());

		// The centre resumes and must show 100 - 9 = 91, and the server must hold the same 91.
		PersonSupport.backTo(centre, "91");
		assertEquals(91, PersonSupport.serverPoints());
	}

	@Test
	public void anExchangePastThePointsIsRefused() throws Exception {
		PersonSupport.player("13911000012", "积分12");
		ActivityController<IntegralAty> centre = PersonSupport.centre("积分12");
		GiftAty gift = gift(centre.get(), "鸡腿饭套餐");

		// No seat number has been typed yet, so the confirm is turned down with a prompt.
		press(gift, R.id.gift_btn_comfirm, 1);
		assertEquals("请输入座位号", lastToast());
		type(gift, R.id.et_id_gift, "7");
		// Six presses take the count from 1 to 7, and 105 / 7 = 15 points a meal; 105 is above the
		// 100 shown, and the refusal is read at once, without waiting on the server.
		press(gift, R.id.add_num, 6);
		assertEquals("105", text(gift, R.id.tv_gift_total4));
		press(gift, R.id.gift_btn_comfirm, 1);
		assertEquals("兑换失败，您的积分不足", lastToast());

		// the points spent elsewhere meanwhile: the screen still counts 100, the server refuses
		assertEquals("1", PersonSupport.myApi("points/exchange/cash", "blockId", "1", "account", "A1", "cash", "95").getString("status"));
		// Six presses on del_num bring the count back to 1, which is 15 points: under the 100 the
		// screen still shows but above the 5 the server holds after the 95 cash exchange, so the
		// refusal toast is waited for.
		press(gift, R.id.del_num, 6);
		press(gift, R.id.gift_btn_comfirm, 1);
		waitFor("the refusal", () -> ShadowToast.showedToast("积分不足"));
		assertFalse(gift.isFinishing());
		assertFalse(PersonSupport.dialogShows("礼品兑换成功。"));
		// 100 - 95 = 5, so the refused exchange took nothing from the server.
		assertEquals(5, PersonSupport.serverPoints());
	}
}
