/*
 * Checks PlayMateAty, the list of a cafe's players and its teams that opens from the zone tab. Row
 * counts are compared with pages fetched straight from the server API through page. That way the
 * expected numbers come from the same data the screen loads. The tests cover the first and second
 * pages, reuse of a recycled row, taps that open a player or a team, and the empty messages of a
 * cafe that has neither. setUp puts each test on the zone tab of the Futian cafe.
 */
package com.challenge.zone.ui;

import static com.challenge.TestSupport.api;
import static com.challenge.TestSupport.clickInDialog;
import static com.challenge.TestSupport.next;
import static com.challenge.TestSupport.register;
import static com.challenge.TestSupport.server;
import static com.challenge.TestSupport.shows;
import static com.challenge.TestSupport.tap;
import static com.challenge.TestSupport.waitFor;
import static com.challenge.zone.ui.ZoneSteps.freshStart;
import static com.challenge.zone.ui.ZoneSteps.scrollTo;
import static com.challenge.zone.ui.ZoneSteps.zoneTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.challenge.R;
import com.challenge.main.ui.MainAty;
import com.challenge.person.ui.PersonDetailAty;
import com.challenge.person.ui.ZhanDuiAty;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cafe's players and teams, from the zone tab's 全部. */
@RunWith(RobolectricTestRunner.class)
public class PlayMateAtyTest {

	/**
	 * Set anew in setUp, so each test starts from its own MainAty on the zone tab.
	 */
	private MainAty main;

	@BeforeClass
	public static void startServer() {
		server();
	}

	@Before
	public void setUp() throws Exception {
		freshStart();
		// zoneTab returns only after the Futian address shows, so the cafe's page is loaded before
		// any test begins.
		main = zoneTab("深圳市福田区深南大道6008号").get();
	}

	/**
	 * Counts data rows only: the adapter count includes header and footer views, such as the
	 * load-more footer, so those are subtracted. For example, 10 adapter items with 1 header and 1
	 * footer give 8 rows.
	 */
	private static int rows(PlayMateAty mates) {
		ListView list = (ListView) mates.findViewById(R.id.refreshList);
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * Fetches one page of the list straight from the API, to give the expected rows. Type "1" is
	 * the players list and type "2" the teams list, as used below, and blockId "1" is the Futian
	 * cafe; the page number is sent as a string.
	 */
	private static JSONArray page(String type, String blockId, int page) throws Exception {
		return api("block/playerAndTeam", "type", type, "blockId", blockId, "nowPage", page + "").getJSONArray("data");
	}

	@Test
	public void theCafesPlayersThenItsTeams() throws Exception {
		// The Futian cafe is taken as it is, so the cafe picker that opens on a fresh start is
		// cancelled.
		clickInDialog("取消");
		// Registers a player with no servers, so the first page holds at least one row whose
		// server list is empty.
		register("13908000006", "无服玩家", "1");
		main.findViewById(R.id.playerImg).performClick();
		final PlayMateAty mates = next(main, PlayMateAty.class);
		final JSONArray players = page("1", "1", 1);
		waitFor("the players", () -> rows(mates) == players.size());
		ListView list = (ListView) mates.findViewById(R.id.refreshList);
		// a row recycled from a player with servers shows none for the new player, who has none
		int none = -1, some = -1;
		// Keeps the last index with no servers and the last index with some, to build a recycled
		// row from one and reuse it for the other.
		for (int i = 0; i < players.size(); i++) {
			if (players.getJSONObject(i).getJSONArray("jsonServers").isEmpty()) {
				none = i;
			} else {
				some = i;
			}
		}
		View row = list.getAdapter().getView(list.getHeaderViewsCount() + some, null, list);
		// The view built for the player with servers is passed back as the convertView, as a
		// ListView does when it recycles a row. The adapter must therefore empty the server grid
		// instead of leaving the old player's servers in it.
		row = list.getAdapter().getView(list.getHeaderViewsCount() + none, row, list);
		assertEquals(0, ((GridView) row.findViewById(R.id.serverList)).getAdapter().getCount());
		scrollTo(list, 0);
		// The API returns players best first, so index 0 is the top row once the list is scrolled
		// back to the start.
		JSONObject best = players.getJSONObject(0);
		assertTrue(shows(mates, best.getString("nickName")));
		assertTrue(shows(mates, "排名" + best.get("rank") + "名"));
		assertTrue(shows(mates, best.getJSONArray("jsonServers").getJSONObject(0).getString("name")));
		// Child 0 is the first visible row because scrollTo made position 0 the first row shown.
		list.getChildAt(0).findViewById(R.id.userImg).performClick();
		Intent person = shadowOf(mates).getNextStartedActivity();
		assertEquals(PersonDetailAty.class.getName(), person.getComponent().getClassName());
		assertEquals(best.getString("id"), person.getStringExtra("id"));

		// scrolled to the end: the next page follows the first
		scrollTo(list, list.getAdapter().getCount() - 1);
		tap(mates, "加载更多");
		final int more = page("1", "1", 2).size();
		// The second page is appended to the first, so the count is the two pages' sizes added
		// together.
		waitFor("the next page", () -> rows(mates) == players.size() + more);

		// Switching tabs replaces the players with the teams' first page rather than appending to
		// the players.
		tap(mates, "街区战队");
		final JSONArray teams = page("2", "1", 1);
		waitFor("the teams", () -> rows(mates) == teams.size());
		scrollTo(list, 0);
		JSONObject team = teams.getJSONObject(0);
		assertTrue(shows(mates, team.getString("name")));
		assertTrue(shows(mates, team.get("rank") + "位"));
		assertTrue(shows(mates, team.getJSONArray("jsonMatchMyinfos").size() + "名成员"));
		assertTrue(shows(mates, team.get("winNum") + "胜" + team.get("failNum") + "负"));
		tap(mates, team.getString("name"));
		assertEquals(team.getString("id"), next(mates, ZhanDuiAty.class).getIntent().getStringExtra("teamId"));
	}

	@Test
	public void aCafeWithoutPlayersOrTeamsSaysSo() throws Exception {
		// Picks the Luohu cafe in the start-up picker instead of cancelling it; that cafe has no
		// players and no teams.
		clickInDialog("极速电竞馆(罗湖店)");
		waitFor("the picked cafe", () -> shows(main, "深圳市罗湖区东门中路1011号"));
		// Opens the page from the teams button, so the empty teams message shows first, and
		// switching tabs then shows the players' message.
		main.findViewById(R.id.zhanduiImg).performClick();
		final PlayMateAty mates = next(main, PlayMateAty.class);
		waitFor("no teams", () -> shows(mates, "该网咖暂时没有战队"));
		tap(mates, "街区玩家");
		waitFor("no players", () -> shows(mates, "该网咖暂时没有玩家"));
	}
}
