/*
 * Books seats from the zone tab and follows the order page as the server's answers arrive.
 * freshStart resets state before every test, and book fills the form and returns the order page.
 * server().answerBooking sets the cafe's answer first, then push announces it as a JPush
 * broadcast. The tests cover the form checks, a refusal and rebooking, a kept booking, pages left
 * before and after their order loads, and a cafe that takes no bookings.
 */
package com.challenge.zone.ui;

import static com.challenge.TestSupport.api;
import static com.challenge.TestSupport.clickInDialog;
import static com.challenge.TestSupport.lastToast;
import static com.challenge.TestSupport.leave;
import static com.challenge.TestSupport.receivers;
import static com.challenge.TestSupport.next;
import static com.challenge.TestSupport.server;
import static com.challenge.TestSupport.settle;
import static com.challenge.TestSupport.shows;
import static com.challenge.TestSupport.tap;
import static com.challenge.TestSupport.type;
import static com.challenge.TestSupport.waitFor;
import static com.challenge.zone.ui.ZoneSteps.dialogShows;
import static com.challenge.zone.ui.ZoneSteps.freshStart;
import static com.challenge.zone.ui.ZoneSteps.loggedIn;
import static com.challenge.zone.ui.ZoneSteps.tapItem;
import static com.challenge.zone.ui.ZoneSteps.zoneTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.challenge.R;
import com.challenge.main.ui.MainAty;
import com.cynemex.base.utils.SPUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/** Booking seats from the zone tab and following the order as the cafe answers. */
@RunWith(RobolectricTestRunner.class)
public class OnlineBookingAtyTest {

	/**
	 * The address handed to zoneTab; the cafe it shows is "星河网咖(徐汇店)".
	 */
	private static final String XUHUI = "上海市徐汇区漕溪北路88号";

	@BeforeClass
	public static void startServer() {
		server();
	}

	@Before
	public void setUp() throws Exception {
		freshStart();
	}

	/** The push service hands the app the news of the order. */
	private static void push(String task) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		intent.putExtra(JPushInterface.EXTRA_TITLE, "订座");
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, "网咖已处理您的订座");
		// Only the task goes in the extras; the title and message are fixed.
		intent.putExtra(JPushInterface.EXTRA_EXTRA, "{\"task\":\"" + task + "\"}");
		intent.addCategory(app.getPackageName());
		intent.setPackage(app.getPackageName());
		// Unlike Phones.push, this does not idle the main looper, so callers wait for the page
		// with waitFor.
		app.sendBroadcast(intent);
	}

	/** Picks the grade and the seats, submits; the order's page follows. */
	private static BookSeatsDetailAty book(OnlineBookingAty booking, String grade, String seats) throws Exception {
		waitFor("the grades", () -> shows(booking, grade));
		tap(booking, grade);
		tapItem(booking, seats);
		tap(booking, "提交订座");
		// A successful submit finishes the form before the order page is started.
		waitFor("the booking", () -> booking.isFinishing());
		BookSeatsDetailAty detail = next(booking, BookSeatsDetailAty.class);
		waitFor("the order", () -> shows(detail, "星河网咖(徐汇店)"));
		return detail;
	}

	private static String text(BookSeatsDetailAty detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void bookFollowTheRefusalBookAgainThenTheSeatsAreKept() throws Exception {
		String mobile = "13908000003";
		loggedIn(mobile);
		ActivityController<MainAty> app = zoneTab(XUHUI);
		final MainAty main = app.get();
		main.findViewById(R.id.bookingLayout).performClick();
		final OnlineBookingAty booking = next(main, OnlineBookingAty.class);
		assertTrue(shows(booking, "星河网咖(徐汇店)"));
		waitFor("the grades", () -> shows(booking, "8元"));
		tap(booking, "提交订座");
		// The ID card is checked first, then the grade, each with its own toast and no submit.
		assertEquals("身份证不为空", lastToast());
		type(booking, R.id.account, "440304199001011234");
		tap(booking, "提交订座");
		assertEquals("席别不为空", lastToast());
		BookSeatsDetailAty detail = book(booking, "电竞区", "2");

		assertTrue(shows(detail, "订座请求"));
		assertTrue(shows(detail, "订座请求已发送，等待网咖确认"));
		// The request countdown starts from ten minutes, so right after booking it reads 10分0秒 or
		// some 9分N秒.
		assertTrue(text(detail, R.id.statusTime).matches("(9分\\d+|10分0)秒"));
		assertTrue(shows(detail, "440304199001011234"));
		assertTrue(shows(detail, "电竞区-8"));
		assertTrue(shows(detail, "2位"));
		// The server agrees with the page: status "1", cafe 5 and two seats on this player's
		// order.
		JSONObject order = api("block/bookOrderDetail", "token", SPUtil.getInstance().getToken()).getJSONObject("data");
		assertEquals("1", order.getString("status"));
		assertEquals("5", order.getString("blockId"));
		assertEquals(2, order.getIntValue("seatNum"));

		// back on the tab, 在线订座 leads to the order that waits
		app.pause().resume();
		settle();
		main.findViewById(R.id.bookingLayout).performClick();
		next(main, BookSeatsDetailAty.class);

		// no seats: book again, the ID card kept
		server().answerBooking(mobile, 3);
		push("T1023");
		waitFor("the refusal", () -> shows(detail, "网咖座位已满"));
		assertTrue(shows(detail, "订座失败"));
		tap(detail, "重新订座");
		// 重新订座 closes the failed order page and opens a new form with the ID card filled in.
		assertTrue(detail.isFinishing());
		OnlineBookingAty again = next(detail, OnlineBookingAty.class);
		assertEquals("440304199001011234", ((TextView) again.findViewById(R.id.account)).getText().toString());
		BookSeatsDetailAty detail2 = book(again, "包厢", "1");

		// the seats are kept: half an hour to come
		server().answerBooking(mobile, 2);
		push("T1022");
		waitFor("the seats kept", () -> shows(detail2, "订座成功"));
		assertTrue(shows(detail2, "座位为您保留，请在 "));
		assertTrue(text(detail2, R.id.statusTime2).matches("(29分\\d+|30分0)秒"));
		assertFalse(shows(detail2, "网咖确认后会通知你"));
	}

	@Test
	public void aLeftOrderPageStopsItsCountdownItsPushesAndItsAnswers() throws Exception {
		loggedIn("13908000007");
		// The order is placed over HTTP without the form, so the order pages built below have one
		// to load.
		api("block/book", "token", SPUtil.getInstance().getToken(), "blockId", "5", "grade", "1", "account", "440304199001011234", "seatNum", "1");
		// Counted before either page is built and handed to leave for both.
		int receivers = receivers();
		// left before the order came
		ActivityController<BookSeatsDetailAty> left = Robolectric.buildActivity(BookSeatsDetailAty.class).create();
		leave(receivers, left, 0);
		settle();
		// Even after settle, the booking layout stays hidden on the page left before its order
		// arrived.
		assertEquals(View.GONE, left.get().findViewById(R.id.bookSeatsLayout).getVisibility());
		ActivityController<BookSeatsDetailAty> order = Robolectric.buildActivity(BookSeatsDetailAty.class).setup();
		waitFor("the order", () -> shows(order.get(), "订座请求"));
		// The second page is left after it has shown the order, with its countdown view
		// R.id.statusTime passed to leave.
		leave(receivers, order, R.id.statusTime);
	}

	@Test
	public void aFullCafeTakesNoBooking() throws Exception {
		loggedIn("13908000004");
		final MainAty main = zoneTab(XUHUI).get();
		main.findViewById(R.id.bookingLayout).performClick();
		final OnlineBookingAty booking = next(main, OnlineBookingAty.class);
		waitFor("the grades", () -> shows(booking, "包厢"));
		tap(booking, "包厢");
		tap(booking, "更换");
		waitFor("the picker", () -> dialogShows("选择主场网咖"));
		clickInDialog("极速电竞馆(罗湖店)");
		// The picked cafe replaces the one shown at the top of the form.
		assertTrue(shows(booking, "极速电竞馆(罗湖店)"));
		type(booking, R.id.account, "440303199202022345");
		waitFor("the grades", () -> shows(booking, "普通区"));
		// the grade picked at the other cafe is not kept
		tap(booking, "提交订座");
		assertEquals("席别不为空", lastToast());
		tap(booking, "普通区");
		tapItem(booking, "1");
		tap(booking, "提交订座");
		// This cafe refuses: a toast appears, the form stays open and the server holds no order.
		waitFor("the refusal", () -> ShadowToast.showedToast("订座已满，请稍后重试!"));
		assertFalse(booking.isFinishing());
		assertEquals("暂无订座信息", api("block/bookOrderDetail", "token", SPUtil.getInstance().getToken()).getString("message"));

		// the same on the tab's page of that cafe
		main.findViewById(R.id.tvTopLeft).performClick();
		waitFor("the picker", () -> dialogShows("极速电竞馆(罗湖店)"));
		clickInDialog("极速电竞馆(罗湖店)");
		waitFor("the full cafe", () -> shows(main, "深圳市罗湖区东门中路1011号"));
		main.findViewById(R.id.bookingLayout).performClick();
		// The toast is read right after the click, with no waiting.
		assertEquals("订座已满，请稍后重试!", lastToast());
	}
}
