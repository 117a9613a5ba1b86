/*
 * Checks the person tab of MainAty for a new player who won one match. The test reads the masked
 * phone, points, rank, the no-team prompts and the match tiles, then opens every screen the tab
 * links to, checking the extras each one gets. It then creates a team for him directly on the
 * server and pauses and resumes the controller, so the tab reloads and shows the team. A second
 * test switches to the tab without waiting and expects the first tile tapped to start nothing.
 */
package com.challenge.person.ui;

import static com.challenge.TestSupport.clickInDialog;
import static com.challenge.TestSupport.login;
import static com.challenge.TestSupport.shows;
import static com.challenge.TestSupport.waitFor;
import static com.challenge.person.ui.PersonSupport.started;
import static com.challenge.person.ui.PersonSupport.tap;
import static com.challenge.person.ui.PersonSupport.textOf;
import static com.challenge.war.ui.Phones.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import com.alibaba.fastjson.JSONObject;
import com.challenge.R;
import com.challenge.TestSupport;
import com.challenge.main.ui.MainAty;
import com.challenge.person.bean.MyWinPointInfo;
import com.challenge.war.ui.WarListAty;
import com.cynemex.base.utils.SPUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The personal centre, the person tab of MainAty. */
@RunWith(RobolectricTestRunner.class)
public class PersonFrgTest {

	@BeforeClass
	public static void server() {
		TestSupport.server();
	}

	@Test
	public void showsThePlayersCentreAndOpensItsScreens() throws Exception {
		String me = PersonSupport.player("13909000001", "小明同学");
		login("13909000001");
		String[] other = PersonSupport.phone("13909000002", "路人甲", "2");
		PersonSupport.playedMatch(SPUtil.getInstance().getToken(), other[1]);
		ActivityController<MainAty> controller = PersonSupport.personTab("小明同学");
		final MainAty main = controller.get();

		JSONObject held = PersonSupport.myinfo(me);
		// The middle four digits are masked: 13909000001 shows as 139****0001.
		assertEquals("139****0001", textOf(main, R.id.person_phone));
		assertEquals(held.getString("points"), textOf(main, R.id.jinbi));
		assertEquals(held.getString("rank"), textOf(main, R.id.geren_paiming));
		assertEquals("暂无排名", textOf(main, R.id.zhandui_paiming));
		assertEquals("您还没有战队", textOf(main, R.id.zhandui_name));
		assertEquals("点击创建一支战队", textOf(main, R.id.zhandui_context));
		assertEquals(View.GONE, main.findViewById(R.id.tvOngoing_time).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tvOngoing_ing).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.tvOngoing_oka).getVisibility());

		tap(main.findViewById(R.id.imgTopRight));
		started(main, SetAty.class);
		tap(main.findViewById(R.id.info_layout));
		assertEquals(me, started(main, PersonDataAty.class).getStringExtra("id"));
		tap(main.findViewById(R.id.jinbi_layout));
		// The points centre is given the player's home cafe name as the bar extra.
		assertEquals("星河网咖(福田店)", started(main, IntegralAty.class).getStringExtra("bar"));
		tap(main.findViewById(R.id.geren_layout));
		Intent list = started(main, PersonListAty.class);
		assertEquals(1, list.getIntExtra("type", 0));
		// Exactly one history entry, from the one match that playedMatch set up.
		assertEquals(1, ((MyWinPointInfo) list.getSerializableExtra("info1")).getPersonWinpointHistoryList().size());
		tap(main.findViewById(R.id.layout_oka));
		assertEquals(3, started(main, WarListAty.class).getIntExtra("selectPs", -1));
		tap(main.findViewById(R.id.zhandui_layout));
		clickInDialog("创建战队");
		// With no team, the team tile first shows a dialog, and 创建战队 starts CreateAty for this
		// player.
		assertEquals(me, started(main, CreateAty.class).getStringExtra("userId"));

		// with a team of his own, seen on his return to the tab
		final String teamId = (String) post(SPUtil.getInstance().getToken(), "team/create", "name", "小明战队",
				"intro", "一起上分", "serverId", "1", "blockId", "1");
		// The team was made behind the app's back, so only the reload that resume brings can show
		// it.
		controller.pause().resume();
		waitFor("the team", () -> shows(main, "小明战队"));
		// A new team has only its captain and no matches: 1 member, 0 wins, 0 losses.
		assertEquals("1名成员，0胜0负", textOf(main, R.id.zhandui_context));
		assertEquals(PersonSupport.team(teamId, null).getString("rank"),
				textOf(main, R.id.zhandui_paiming));
		assertEquals(View.GONE, main.findViewById(R.id.tvOngoing_oka).getVisibility());
		tap(main.findViewById(R.id.zhan_layout));
		Intent team = started(main, ZhanDuiAty.class);
		assertEquals(teamId, team.getStringExtra("teamId"));
		assertEquals(me, team.getStringExtra("id"));
	}

	@Test
	public void aTileTappedBeforeTheCentreCameOpensNothing() throws Exception {
		PersonSupport.player("13921000007", "小快手");
		MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		// Runs the tab's pending fragment transaction now, so that info_layout exists before it is
		// clicked.
		main.getSupportFragmentManager().executePendingTransactions();
		main.findViewById(R.id.info_layout).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
