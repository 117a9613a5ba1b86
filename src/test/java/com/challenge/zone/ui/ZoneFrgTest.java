/*
 * Tests ZoneFrg, the zone tab of MainAty. It loads the nearest cafe's page from the device
 * location, or else the cafe saved in SPUtil. The test compares that page with data fetched
 * straight from the API. It also covers pulling down, paging, and a late reply to an older page
 * request. Further tests cover the cafe picker, a saved cafe that no longer exists, and the links
 * on the page to the map and the phone. freshStart before each test clears the picked cafe and
 * puts the device back in Futian.
 */
package com.challenge.zone.ui;

import static com.challenge.TestSupport.api;
import static com.challenge.TestSupport.clickInDialog;
import static com.challenge.TestSupport.next;
import static com.challenge.TestSupport.placeDevice;
import static com.challenge.TestSupport.server;
import static com.challenge.TestSupport.settle;
import static com.challenge.TestSupport.shows;
import static com.challenge.TestSupport.tab;
import static com.challenge.TestSupport.waitFor;
import static com.challenge.zone.ui.ZoneSteps.dialogShows;
import static com.challenge.zone.ui.ZoneSteps.freshStart;
import static com.challenge.zone.ui.ZoneSteps.scrollTo;
import static com.challenge.zone.ui.ZoneSteps.zoneFrg;
import static com.challenge.zone.ui.ZoneSteps.zoneTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.challenge.R;
import com.challenge.book.ui.KaiHeiBookDetailAty;
import com.challenge.book.ui.WarBookDetailAty;
import com.challenge.main.ui.MainAty;
import com.challenge.msg.ui.BaiduMapActivity2;
import com.challenge.user.ui.LoginAty;
import com.challenge.war.bean.WarBean;
import com.cynemex.base.request.Config;
import com.cynemex.base.utils.SPUtil;
import com.easemob.chatuidemo.activity.BaiduMapActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The zone tab: the cafe's page located or saved, picking another cafe, its map and phone. */
@RunWith(RobolectricTestRunner.class)
public class ZoneFrgTest {

	/**
	 * This address shows only once the Futian cafe's page has loaded, so zoneTab waits on it.
	 */
	private static final String FUTIAN = "深圳市福田区深南大道6008号";

	@BeforeClass
	public static void startServer() {
		server();
	}

	@Before
	public void setUp() throws Exception {
		freshStart();
	}

	/**
	 * Counts challenge rows only, leaving out the header and footer views that the list adds
	 * around them.
	 */
	private static int rows(MainAty main) {
		ListView list = (ListView) main.findViewById(R.id.refreshList);
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void theNearestCafeOpensThenTheSavedOne() throws Exception {
		MainAty main = zoneTab(FUTIAN).get();
		// With no cafe saved yet, the tab opens the picker over the nearest cafe's page.
		assertTrue(dialogShows("选择网咖"));
		// The address notice stays hidden, because the device is in a city that has cafes.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.addressNotice).getVisibility());
		clickInDialog("取消");

		// Fetches the same center data the page loads, so the asserts follow the server's data
		// rather than fixed numbers.
		JSONObject center = api("block/center", "blockId", "1").getJSONObject("data");
		JSONArray matches = center.getJSONArray("jsonMatchs");
		assertTrue(shows(main, "星河网咖(福田店)"));
		assertTrue(shows(main, center.getString("notice")));
		assertEquals(center.getString("groupNum"), ((TextView) main.findViewById(R.id.personNum)).getText().toString());
		// The players grid shows at most seven cells: with ten players it shows seven, with three
		// it shows three.
		assertEquals(Math.min(7, center.getJSONArray("jonBlockPlayers").size()), ((GridView) main.findViewById(R.id.playerList)).getCount());
		assertEquals(Math.min(7, center.getJSONArray("jsonTeamDetails").size()), ((GridView) main.findViewById(R.id.zhanduiList)).getCount());
		assertEquals(center.getJSONArray("jsonImgs").size(), ((ViewPager) main.findViewById(R.id.home_banner_viewpager)).getAdapter().getCount());
		// The list starts with the first page of the cafe's matches.
		assertEquals(matches.size(), rows(main));

		// pulled down: the same cafe, each challenge once
		for (int i = 0; i < 3; i++) {
			zoneFrg(main).onRefresh();
			settle();
			assertEquals(matches.size(), rows(main));
		}
		// the answer to a page asked before the pull comes after it: not added to the pulled list
		WarBean late = api("block/matches", "blockId", "1").toJavaObject(WarBean.class);
		late.setRequestTag("REQUEST");
		zoneFrg(main).requestSuccess(late, new Config());
		assertEquals(matches.size(), rows(main));

		// a challenge of the cafe opens its page
		ListView list = (ListView) main.findViewById(R.id.refreshList);
		scrollTo(list, list.getHeaderViewsCount());
		// Type 3 rows show a kaihei button that opens KaiHeiBookDetailAty; every other type shows
		// a challenge button that opens WarBookDetailAty.
		boolean kaihei = matches.getJSONObject(0).getIntValue("type") == 3;
		// getChildAt takes positions among the visible children, so the first visible position is
		// subtracted from the adapter position of the first row.
		View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		row.findViewById(kaihei ? R.id.kaiheiBtn : R.id.challengeBtn).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals((kaihei ? KaiHeiBookDetailAty.class : WarBookDetailAty.class).getName(), open.getComponent().getClassName());
		assertEquals(matches.getJSONObject(0).getString("id"), open.getStringExtra("matchId"));

		// the notice in full; booking asks for a login first
		main.findViewById(R.id.noticeLayout).performClick();
		assertTrue(dialogShows(center.getString("noticeTitle")));
		main.findViewById(R.id.bookingLayout).performClick();
		// No one is logged in, so booking leads to LoginAty instead of a booking page.
		next(main, LoginAty.class);

		// the next start opens the saved cafe without asking where the device is, and pages on
		ShadowDialog.reset();
		main = zoneTab(FUTIAN).get();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals("1", SPUtil.getInstance().getBlockId());
		// onLoad appends page 2, so the rows are the first page plus the second page, each fetched
		// from the API.
		zoneFrg(main).onLoad();
		settle();
		assertEquals(matches.size() + api("block/matches", "blockId", "1", "nowPage", "2").getJSONArray("data").size(), rows(main));
	}

	@Test
	public void aCityWithoutCafeSaysSo() throws Exception {
		// Moves the device to a city with no cafe, so the picker explains that and offers cafes
		// from other cities.
		placeDevice(39.9087, 116.3975, "北京市");
		// The page still loads a cafe in Xuhui behind the picker, so zoneTab waits for that
		// address.
		zoneTab("上海市徐汇区漕溪北路88号");
		assertTrue(dialogShows("当前城市北京市没有开通星河网吧,可以选择以下城市的网咖"));
		assertTrue(dialogShows("星河网咖(徐汇店)"));
	}

	@Test
	public void aSavedCafeThatIsGoneLeavesThePicker() throws Exception {
		// Saves an id that the server does not know, so the page cannot load its cafe.
		SPUtil.getInstance().setBlockId("99");
		MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
		tab(main, "网咖");
		settle();
		main.findViewById(R.id.tvTopLeft).performClick();
		// The top bar still opens the picker, so the user can choose a cafe that exists.
		waitFor("the picker", () -> dialogShows("选择网咖"));
	}

	@Test
	public void anotherCafeIsPickedAndKept() throws Exception {
		final MainAty main = zoneTab(FUTIAN).get();
		// Choosing a city in the picker first lists that city's cafes, and the cafe is picked from
		// that list.
		clickInDialog("广州市");
		clickInDialog("星河网咖(天河店)");
		waitFor("the picked cafe", () -> shows(main, "广州市天河区天河路385号"));
		// The picked cafe is saved as blockId "4", so the next start opens it.
		assertEquals("4", SPUtil.getInstance().getBlockId());

		// the picker again, closed without a choice: the page's cafe stays the one called
		main.findViewById(R.id.tvTopLeft).performClick();
		waitFor("the picker", () -> dialogShows("选择网咖"));
		clickInDialog("取消");
		// The phone number dialled is the Tianhe cafe's own number, which shows that cancelling
		// the picker kept that cafe.
		main.findViewById(R.id.phoneCall).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:020-38880004", dial.getDataString());
	}

	@Test
	public void theCafeOnTheMap() throws Exception {
		MainAty main = zoneTab(FUTIAN).get();
		clickInDialog("取消");
		main.findViewById(R.id.address).performClick();
		// Both map screens are given the cafe's coordinates, one from the address and one from the
		// location button.
		assertTrue(shows(next(main, BaiduMapActivity.class), "纬度 22.5431\n经度 114.0579"));
		main.findViewById(R.id.location).performClick();
		assertTrue(shows(next(main, BaiduMapActivity2.class), "纬度 22.5431\n经度 114.0579"));
		main.findViewById(R.id.phoneCall).performClick();
		assertEquals("tel:0755-83210001", shadowOf(main).getNextStartedActivity().getDataString());
	}
}
