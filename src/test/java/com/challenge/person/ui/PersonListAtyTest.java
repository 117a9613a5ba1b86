/*
 * Opens the personal ranking and then the team ranking from the person tab, after the player has
 * won one match worth 10 win points and created a team. His own row and the top row of each
 * ranking are checked against the server's rank lists. The win-point chart is drawn into a bitmap,
 * and Robolectric's canvas record is read to check for one point, its colour, and its labels.
 * Tapping his own team in the ranking opens ZhanDuiAty in its captain's form. A second test opens
 * the ranking without the win-point history and expects it to load anyway.
 */
package com.challenge.person.ui;

import static com.challenge.TestSupport.login;
import static com.challenge.TestSupport.next;
import static com.challenge.TestSupport.shows;
import static com.challenge.TestSupport.waitFor;
import static com.challenge.person.ui.PersonSupport.tap;
import static com.challenge.person.ui.PersonSupport.textOf;
import static com.challenge.war.ui.Phones.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.challenge.R;
import com.challenge.TestSupport;
import com.challenge.main.ui.MainAty;
import com.challenge.person.bean.PersonInfo;
import com.cynemex.base.utils.SPUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The personal and team rankings (PersonListAty) with the win-point chart. */
@RunWith(RobolectricTestRunner.class)
public class PersonListAtyTest {

	@BeforeClass
	public static void server() {
		TestSupport.server();
	}

	@Test
	public void ranksPlayersAndTeamsAndChartsTheWinPoints() throws Exception {
		String me = PersonSupport.player("13909000005", "排行君");
		login("13909000005");
		String[] other = PersonSupport.phone("13909000006", "陪练", "2");
		PersonSupport.playedMatch(SPUtil.getInstance().getToken(), other[1]);
		String teamId = (String) post(SPUtil.getInstance().getToken(), "team/create", "name", "排行战队",
				"intro", "冲榜", "serverId", "1", "blockId", "1");
		// The tab is waited on until it shows the team's name, so the team's data is in before
		// either ranking is opened.
		final MainAty main = PersonSupport.personTab("排行战队").get();

		tap(main.findViewById(R.id.geren_layout));
		final PersonListAty players = next(main, PersonListAty.class);
		assertEquals("个人排行榜", textOf(players, R.id.tvTitle));
		assertEquals(PersonSupport.myinfo(me).getString("rank"), textOf(players, R.id.list_geren_paiming));
		assertEquals("排行君", textOf(players, R.id.list_geren_name));
		assertEquals("星河网咖(福田店)", textOf(players, R.id.list_geren_home));
		// 10 win points: the bet of the one solo match he won.
		assertEquals("10胜点", textOf(players, R.id.list_geren_win));
		// The personal rank list, asked without a token; its first entry must show as rank 1.
		JSONObject best = ((JSONArray) post(null, "player/personalRank")).getJSONObject(0);
		View top = PersonSupport.rankRow(players, best.getString("nickName"));
		assertEquals("1", textIn(top, R.id.list_paiming));
		assertEquals(best.getString("winPoints") + "胜点", textIn(top, R.id.list_win));
		// the chart: one point, the 10 win points of today's match
		View chart = ((ViewGroup) players.findViewById(R.id.chart)).getChildAt(0);
		// The chart is laid out and drawn by hand into a 600 by 300 bitmap, so that ShadowCanvas
		// records its circles and text.
		Canvas canvas = new Canvas(Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888));
		chart.layout(0, 0, 600, 300);
		chart.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		// One circle, for the one day that has a match.
		assertEquals(1, drawn.getCirclePaintHistoryCount());
		// the white point shows on the chart's container
		int behind = ((ColorDrawable) players.findViewById(R.id.chart).getBackground()).getColor();
		// The point must not be drawn in the container's background colour, or it would not be
		// seen.
		assertNotEquals(behind, drawn.getDrawnCircle(0).paint.getColor());
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
			texts.add(drawn.getDrawnTextEvent(i).text);
		}
		// The labels must include the 10 win points and today's date as month-day.
		assertTrue(texts.toString(), texts.contains("10") && texts.contains(new SimpleDateFormat("MM-dd").format(new Date())));

		tap(main.findViewById(R.id.zhandui_layout));
		final PersonListAty teams = next(main, PersonListAty.class);
		assertEquals("战队排行榜", textOf(teams, R.id.tvTitle));
		JSONObject team = PersonSupport.team(teamId, null);
		assertEquals(team.getString("rank"), textOf(teams, R.id.list_geren_paiming));
		assertEquals("排行战队", textOf(teams, R.id.list_geren_name));
		// The new team has played no match, so it has 0 win points.
		assertEquals("0胜点", textOf(teams, R.id.list_geren_win));
		JSONObject bestTeam = ((JSONArray) post(null, "player/teamRank")).getJSONObject(0);
		assertEquals(bestTeam.getString("winPoints") + "胜点", textIn(PersonSupport.rankRow(teams, bestTeam.getString("name")), R.id.list_win));
		// his own team from the ranking: he is its captain there too
		tap(PersonSupport.rankRow(teams, "排行战队"));
		final ZhanDuiAty zhandui = next(teams, ZhanDuiAty.class);
		waitFor("the team", () -> shows(zhandui, "冲榜"));
		// The captain's view: the button shows the team chat text, and next2 is visible.
		assertEquals(zhandui.getString(R.string.zhandui_liaotian), textOf(zhandui, R.id.detail_btn));
		assertEquals(View.VISIBLE, zhandui.findViewById(R.id.next2).getVisibility());
	}

	@Test
	public void theRankingOpensBeforeTheWinPointHistoryCame() throws Exception {
		PersonSupport.player("13921000009", "排行09");
		PersonInfo info = PersonSupport.myApi("player/center").getObject("data", PersonInfo.class);
		// Only type and info are given, with no info1 history, as if the history had not come yet.
		PersonListAty players = Robolectric.buildActivity(PersonListAty.class, new Intent().putExtra("type", 1).putExtra("info", info)).setup().get();
		assertEquals("排行09", textOf(players, R.id.list_geren_name));
		// rankRow fails unless the player's own row appears, so this call is the test's check.
		PersonSupport.rankRow(players, "排行09");
	}

	/**
	 * Reads a TextView's text inside a row view, where textOf reads it from an activity.
	 */
	private static String textIn(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
