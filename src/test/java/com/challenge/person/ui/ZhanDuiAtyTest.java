/*
 * Tests the team page ZhanDuiAty as a captain, a member and an outsider see it, and the join
 * requests a captain answers in the team chat. Each test first builds its state on the shared
 * server through direct API posts (post with a token, phone() for extra players, newTeam) and only
 * then opens the app, so the page loads what the server already holds. member() and rowOf() find
 * cells by the text they show among the visible children of the member grid or a list, and
 * fromEnd() picks the captain's trailing "+" and "-" cells. Results are checked both on screen and
 * back on the server through team().
 */
package com.challenge.person.ui;

import static com.challenge.TestSupport.lastToast;
import static com.challenge.TestSupport.next;
import static com.challenge.TestSupport.placeDevice;
import static com.challenge.TestSupport.server;
import static com.challenge.TestSupport.shows;
import static com.challenge.TestSupport.type;
import static com.challenge.TestSupport.waitFor;
import static com.challenge.person.ui.PersonSupport.clickInDialog;
import static com.challenge.person.ui.PersonSupport.find;
import static com.challenge.person.ui.PersonSupport.opened;
import static com.challenge.person.ui.PersonSupport.personTab;
import static com.challenge.person.ui.PersonSupport.phone;
import static com.challenge.person.ui.PersonSupport.player;
import static com.challenge.person.ui.PersonSupport.tap;
import static com.challenge.person.ui.PersonSupport.team;
import static com.challenge.person.ui.PersonSupport.textOf;
import static com.challenge.war.ui.Phones.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.challenge.R;
import com.challenge.TestSupport;
import com.challenge.book.bean.MatchTeamInfo;
import com.challenge.main.ui.MainAty;
import com.challenge.msg.ui.ChatActivity2;
import com.challenge.utils.ZoneAreaUtils;
import com.cynemex.base.utils.SPUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ZhanDuiAtyTest {

	/**
	 * Started once for the class; every test uses its own phone numbers and team names so their
	 * data stays apart.
	 */
	@BeforeClass
	public static void startServer() {
		server();
	}

	/** A team made on the server by the player of token (home cafe blockId); its id. */
	private static String newTeam(String token, String name, String blockId) throws Exception {
		// The create call's answer is the new team's id; serverId is always "2", which the captain
		// test expects to show as 祖安.
		return (String) post(token, "team/create", "name", name, "intro", name + "的简介", "serverId", "2", "blockId", blockId);
	}

	/** The member grid's cell showing the nickname, or null. */
	private static View member(ZhanDuiAty page, String nickName) {
		ViewGroup grid = (ViewGroup) page.findViewById(R.id.imgGv);
		for (int i = 0; i < grid.getChildCount(); i++) {
			// find looks anywhere inside the cell for a view showing the nickname, so a cell is
			// matched by its label rather than by position.
			if (find(grid.getChildAt(i), nickName) != null) {
				return grid.getChildAt(i);
			}
		}
		// Returning null lets waitFor conditions test both for a member appearing and for one
		// vanishing.
		return null;
	}

	/** The picture of the grid's cell at index from the end (the captain's "+" and "-" come last). */
	private static View fromEnd(ZhanDuiAty page, int index) {
		ViewGroup grid = (ViewGroup) page.findViewById(R.id.imgGv);
		// index 1 is the last child and 2 the one before it; for a captain those are the "-" and
		// "+" cells.
		return grid.getChildAt(grid.getChildCount() - index).findViewById(R.id.duiyuan_img);
	}

	private static String shared(MainAty main) {
		Intent chooser = shadowOf(main).getNextStartedActivity();
		// The chooser wraps the real text intent, whose EXTRA_TEXT holds the invite message.
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void theCaptainSeesMembersServerAndHistoryInvitesAndRemovesAMember() throws Exception {
		player("13910000011", "队长11");
		// player() leaves the captain logged in, so the stored token is his and the app later
		// opens as him.
		String token = SPUtil.getInstance().getToken();
		String teamId = newTeam(token, "雷霆11", "1");
		// phone() returns the new player's id at [0] and token at [1], which is how applyerId and
		// the post calls use them.
		String[] member = phone("13910000012", "队员12", "1");
		post(member[1], "team/apply", "teamId", teamId);
		post(token, "team/agree", "teamId", teamId, "applyerId", member[0]);
		String[] rival = phone("13910000013", "对手13", "1");
		String rivalTeam = newTeam(rival[1], "闪电13", "2");
		// A match started a minute in the past, joined by the rival and confirmed by the rival,
		// gives the team the single win shown as 1胜0负 and a marked history row.
		String matchId = ((JSONObject) post(token, "match/start", "type", "2", "bet", "0", "online", "1", "serverId", "1",
				"time", String.valueOf(System.currentTimeMillis() - 60000))).getJSONObject("data").getString("id");
		post(rival[1], "match/join", "matchId", matchId, "type", "2");
		post(rival[1], "match/confirm", "matchId", matchId, "result", "0");

		ActivityController<MainAty> main = personTab("队长11");
		tap(main.get().findViewById(R.id.zhan_layout));
		ZhanDuiAty page = opened(main.get(), ZhanDuiAty.class).get();
		// The page fills from the server asynchronously; waiting for the member's cell means the
		// data has arrived before the fields are read.
		waitFor("the team page", () -> member(page, "队员12") != null);
		assertEquals("雷霆11", textOf(page, R.id.zhandui_detail_name));
		assertEquals("雷霆11的简介", textOf(page, R.id.zhandui_detail_jianjie));
		assertEquals("祖安", textOf(page, R.id.zhandui_detail_qufu));
		assertEquals("星河网咖(福田店)", textOf(page, R.id.zhandui_detail_home));
		assertEquals("1胜0负", textOf(page, R.id.detail_win));
		// Rank is compared with what the server reports, not a fixed number, since it depends on
		// every team the server holds.
		assertEquals(team(teamId, token).getString("rank"), textOf(page, R.id.zhandui_detail_paiming));
		assertEquals("战队聊天", textOf(page, R.id.detail_btn));
		// next2 is visible for the captain; the member test expects it GONE.
		assertEquals(View.VISIBLE, page.findViewById(R.id.next2).getVisibility());
		assertTrue(shows(page, "队长11"));
		View history = page.findViewById(R.id.history_name);
		assertEquals("闪电13", ((TextView) history).getText().toString());
		assertTrue("a won match is marked", history.isSelected());
		assertTrue(shows(page, "全国排名" + team(rivalTeam, token).getIntValue("rank")));

		tap(member(page, "队员12").findViewById(R.id.duiyuan_img));
		// Tapping a member's avatar opens that player's detail page with his id as the "id" extra.
		assertEquals(member[0], next(page, PersonDetailAty.class).getIntent().getStringExtra("id"));

		// "+" invites by sharing the team's link
		tap(fromEnd(page, 2));
		String text = shared(main.get());
		assertTrue(text, text.contains("雷霆11") && text.contains("teamId=" + teamId));

		// "-" shows the remove badge on the members but the captain
		tap(fromEnd(page, 1));
		// Edit mode redraws the grid, so the cell is looked up again inside the condition instead
		// of reusing a view taken earlier.
		waitFor("the edit mode", () -> member(page, "队员12") != null
				&& member(page, "队员12").findViewById(R.id.btn_cancel1).getVisibility() == View.VISIBLE);
		// The captain's own cell stays without a remove badge, so he cannot be removed from here.
		assertEquals(View.GONE, member(page, "队长11").findViewById(R.id.btn_cancel1).getVisibility());
		tap(member(page, "队员12").findViewById(R.id.btn_cancel1));
		clickInDialog("确定");
		waitFor("the member removed", () -> member(page, "队长11") != null && member(page, "队员12") == null);
		// The server now lists a single member, the captain, and reports isMember "0" for the
		// removed player.
		assertEquals(1, team(teamId, token).getJSONArray("jsonMatchMyinfos").size());
		assertEquals("0", team(teamId, member[1]).getString("isMember"));
	}

	@Test
	public void aMemberOpensTheTeamChatAndQuits() throws Exception {
		String[] captain = phone("13910000021", "队长21", "1");
		String teamId = newTeam(captain[1], "雷霆21", "1");
		String me = player("13910000022", "队员22");
		// The member applies with his own token and the captain agrees with his, so membership is
		// settled before any screen opens.
		post(SPUtil.getInstance().getToken(), "team/apply", "teamId", teamId);
		post(captain[1], "team/agree", "teamId", teamId, "applyerId", me);

		ActivityController<MainAty> main = personTab("队员22");
		assertEquals("雷霆21", textOf(main.get(), R.id.zhandui_name));
		tap(main.get().findViewById(R.id.zhan_layout));
		ZhanDuiAty page = opened(main.get(), ZhanDuiAty.class).get();
		waitFor("the team page", () -> textOf(page, R.id.detail_btn).equals("战队聊天"));
		// A plain member gets no next2 arrow, and the top right offers 退出战队.
		assertEquals(View.GONE, page.findViewById(R.id.next2).getVisibility());
		assertEquals("退出战队", textOf(page, R.id.tvTopRight));

		tap(page.findViewById(R.id.detail_btn));
		ChatActivity2 chat = next(page, ChatActivity2.class);
		// The team chat's conversation name is "team" followed by the team id.
		assertEquals("team" + teamId, chat.getToChatUsername());
		assertEquals("战队群聊", textOf(chat, R.id.tvTitle));
		chat.finish();

		tap(page.findViewById(R.id.tvTopRight));
		clickInDialog("确定");
		// Confirming the quit finishes the page; the server then reports isMember "0" for this
		// player.
		waitFor("the page closed", () -> page.isFinishing());
		assertEquals("0", team(teamId, SPUtil.getInstance().getToken()).getString("isMember"));
		// Pausing and resuming the main activity makes the person tab load again, and it then
		// shows no team.
		main.pause().resume();
		waitFor("no team on the person tab", () -> textOf(main.get(), R.id.zhandui_name).equals("您还没有战队"));
	}

	@Test
	public void anOutsiderFindsTheTeamInTheZoneTabAppliesAndReportsIt() throws Exception {
		String[] captain = phone("13910000031", "队长31", "1");
		String teamId = newTeam(captain[1], "远方31", "4");
		player("13910000032", "路人32");
		// Clearing the cached area info and placing the device in 广州市 makes the cafe picker offer
		// cafes near the new position, where the team's cafe is.
		ZoneAreaUtils.getInstance().setAreaBlockInfo(null);
		placeDevice(23.1322, 113.327, "广州市");

		MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
		TestSupport.tab(main, "网咖");
		// his home cafe first; the cafe picker of where he is finds the team's cafe
		waitFor("the home cafe", () -> shows(main, "深圳市福田区深南大道6008号"));
		main.findViewById(R.id.tvTopLeft).performClick();
		waitFor("the picker", () -> PersonSupport.dialogShows("星河网咖(天河店)"));
		clickInDialog("星河网咖(天河店)");
		// the cafe's teams show their badges; the team's badge opens its page
		waitFor("the cafe's teams", () -> shows(main, "广州市天河区天河路385号")
				&& ((AdapterView<?>) main.findViewById(R.id.zhanduiList)).getChildCount() > 0);
		AdapterView<?> badges = (AdapterView<?>) main.findViewById(R.id.zhanduiList);
		int at = 0;
		// The adapter position is reused as the child index below, which matches while the list
		// has not been scrolled.
		while (!((MatchTeamInfo) badges.getAdapter().getItem(at)).getId().equals(teamId)) {
			at++;
		}
		tap(badges.getChildAt(at).findViewById(R.id.userLayout));
		ZhanDuiAty page = opened(main, ZhanDuiAty.class).get();
		// An outsider sees 我要加入 on the button and 举报 in the top right.
		waitFor("the team page", () -> textOf(page, R.id.detail_btn).equals("我要加入"));
		assertEquals("举报", textOf(page, R.id.tvTopRight));

		tap(page.findViewById(R.id.detail_btn));
		waitFor("the request sent", () -> textOf(page, R.id.detail_btn).equals("等待队长同意"));
		// After applying, the server reports isMember "9" for the applicant, and the captain's
		// applyList holds exactly this one request.
		assertEquals("9", team(teamId, SPUtil.getInstance().getToken()).getString("isMember"));
		assertEquals(1, ((JSONArray) post(captain[1], "team/applyList", "teamId", teamId)).size());

		tap(page.findViewById(R.id.tvTopRight));
		ReportAty report = next(page, ReportAty.class);
		assertEquals("远方31", textOf(report, R.id.reportName));
		assertEquals(teamId, report.getIntent().getStringExtra("id"));
		type(report, R.id.reportEdit, "队名不文明");
		// submitOnclick is called directly with a null view instead of tapping a button.
		report.submitOnclick(null);
		waitFor("the report sent", () -> report.isFinishing());
		assertEquals("您的投诉已经提交客服，我们会尽快处理", lastToast());
	}

	@Test
	public void theCaptainAgreesAndRefusesJoinRequestsInTheTeamChat() throws Exception {
		player("13910000041", "队长41");
		String token = SPUtil.getInstance().getToken();
		String teamId = newTeam(token, "雷霆41", "1");
		String[] first = phone("13910000042", "申请42", "1");
		String[] second = phone("13910000043", "申请43", "1");
		post(first[1], "team/apply", "teamId", teamId);
		post(second[1], "team/apply", "teamId", teamId);

		ActivityController<MainAty> main = personTab("队长41");
		tap(main.get().findViewById(R.id.zhan_layout));
		ActivityController<ZhanDuiAty> page = opened(main.get(), ZhanDuiAty.class);
		waitFor("the team page", () -> textOf(page.get(), R.id.detail_btn).equals("战队聊天"));
		tap(page.get().findViewById(R.id.detail_btn));
		// Starting the chat does not pause the page here, so it is paused by hand and resumed
		// after the chat closes, as when a user comes back to it.
		page.pause();
		ChatActivity2 chat = next(page.get(), ChatActivity2.class);
		AdapterView<?> requests = (AdapterView<?>) chat.findViewById(R.id.auditList);
		// The audit list shows only once both pending applications have loaded into it.
		waitFor("the join requests", () -> requests.getVisibility() == View.VISIBLE && requests.getChildCount() == 2);
		assertTrue(shows(chat, "申请42") && shows(chat, "申请43"));
		assertTrue(shows(chat, "申请加入战队"));

		tap(rowOf(requests, "申请42").findViewById(R.id.agreeBtn));
		// Agreeing removes that row; refusing the last one hides the whole list.
		waitFor("one request left", () -> requests.getChildCount() == 1);
		tap(rowOf(requests, "申请43").findViewById(R.id.cancelBtn));
		waitFor("no request left", () -> requests.getVisibility() == View.GONE);
		// The agreed applicant becomes a member ("1") and the refused one does not ("0").
		assertEquals("1", team(teamId, first[1]).getString("isMember"));
		assertEquals("0", team(teamId, second[1]).getString("isMember"));

		chat.finish();
		page.resume();
		// On resume the page reloads its members and now shows the agreed applicant but not the
		// refused one.
		waitFor("the new member", () -> shows(page.get(), "申请42"));
		assertFalse(shows(page.get(), "申请43"));
	}

	private static View rowOf(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (find(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		// assertNull on a non-null text always fails, with a message naming the missing row; the
		// return after it is reached only when text is null.
		assertNull("no row shows " + text, text);
		return null;
	}

	@Test
	public void theEditRowWaitsForTheTeam() throws Exception {
		player("13921000008", "队员08");
		// The page gets only a team id and the user's id, and edit_layout is clicked before any
		// team data has loaded, so nothing may start.
		ZhanDuiAty page = Robolectric.buildActivity(ZhanDuiAty.class, new Intent().putExtra("teamId", "1")
				.putExtra("id", SPUtil.getInstance().getUserId())).create().start().resume().get();
		page.findViewById(R.id.edit_layout).performClick();
		assertNull(shadowOf(page).getNextStartedActivity());
	}
}
