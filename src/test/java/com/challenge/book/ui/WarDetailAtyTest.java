/*
 * Follows a solo match on its follow-up page from both the starter's and the challenger's side. A
 * match may be left open, accepted, started, claimed, commented on, appealed, cancelled or
 * reported as unplayable. Server posts set the match state, pushes make the open page reload, and
 * status codes and points are checked on the server afterwards. started builds a match that has
 * already begun, and the last test checks that a page the user has left drops its countdown and
 * its pushes.
 */
package com.challenge.book.ui;

import static com.challenge.TestSupport.*;
import static com.challenge.book.ui.Arena.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.challenge.R;
import com.challenge.main.ui.MainAty;
import com.challenge.msg.ui.ChatActivity2;
import com.challenge.person.ui.PersonDetailAty;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WarDetailAtyTest {

	/**
	 * One hour in milliseconds, used for start-time offsets.
	 */
	private static final long HOUR = 3600 * 1000L;

	@BeforeClass
	public static void startServer() {
		server();
	}

	/** J7: the starter watches his challenge get accepted, contacts and looks up the opponent, then cancels it. */
	@Test
	public void theStarterFollowsHisChallengeUntilHeCancelsIt() throws Exception {
		String me = "13906000031", other = "13906000032";
		player(me, "对战甲");
		final String otherId = player(other, "对战乙");
		final String war = start(me, 1, System.currentTimeMillis() + 2 * HOUR, 5, "看我的对战", "");
		MainAty main = home(me);

		row((ListView) main.findViewById(R.id.refreshList), "看我的对战").findViewById(R.id.bookLayout).performClick();
		final WarDetailAty page = next(main, WarDetailAty.class);
		// Before anyone accepts, the page shows the publish notice, a cancel action top right, and
		// no opponent row.
		waitFor("the open challenge", () -> shows(page, "战书发布成功！有人应战后会通知你。"));
		assertEquals("等待对手挑战", text(page, R.id.statusName));
		assertEquals("取消约战", text(page, R.id.tvTopRight));
		assertEquals(View.GONE, page.findViewById(R.id.userLayout).getVisibility());

		post(other, "match/join", "matchId", war, "type", "1");
		// The T1001 push makes the page reload with the opponent shown.
		push("T1001", war, "应战通知", "对战乙接受了您的挑战");
		waitFor("the accepted challenge", () -> text(page, R.id.userName).equals("对战乙"));
		assertEquals("等待对战开始", text(page, R.id.statusName));
		assertEquals("对战开始后请按时到场", text(page, R.id.statusContent1));
		// Once the challenge is accepted, the second status line holds a countdown to the match.
		assertTrue(text(page, R.id.statusContent2).length() > 0);
		// the page reloaded by the push leaves the waiting-for-a-challenger view
		assertEquals(View.VISIBLE, page.findViewById(R.id.statusContent2).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.warSucNoticeLayout).getVisibility());
		click(page, "联系对手");
		ChatActivity2 chat = next(page, ChatActivity2.class);
		assertEquals(other, chat.getToChatUsername());
		page.findViewById(R.id.userLayout).performClick();
		// The opponent row opens the profile page with the opponent's id.
		assertEquals(otherId, next(page, PersonDetailAty.class).getIntent().getStringExtra("id"));

		click(page, "取消约战");
		// Cancelling after acceptance warns that the 5-point bet will be lost.
		assertTrue(find(dialog("取消约战").getWindow().getDecorView(), "5积分") != null);
		clickInDialog("确定取消");
		waitFor("the cancelled match", () -> text(page, R.id.statusContent1).equals("结果我方损失5积分"));
		// Status 9 is a cancel after acceptance, and the page stays open to show the loss.
		assertEquals("9", match(me, war).getString("status"));
		assertFalse(page.isFinishing());
	}

	/** J7: an open challenge is cancelled; a started match is claimed won, the opponent commented on, then appealed against. */
	@Test
	public void theWinnerConfirmsCommentsAndSeesTheAppeal() throws Exception {
		String me = "13906000033", other = "13906000034";
		String myId = player(me, "结果甲");
		player(other, "结果乙");
		String open = start(me, 1, System.currentTimeMillis() + 2 * HOUR, 4, "取消这个", "");
		String war = started(me, other, 3);
		MainAty main = home(me);

		// The started match's reminder comes up at once on the home screen and is put off here.
		clickInDialog("稍后再看");
		row((ListView) main.findViewById(R.id.refreshList), "取消这个").findViewById(R.id.bookLayout).performClick();
		final WarDetailAty first = next(main, WarDetailAty.class);
		waitFor("the open challenge", () -> text(first, R.id.tvTopRight).equals("取消约战"));
		click(first, "取消约战");
		// The challenge is not yet accepted, so the dialog hides the bet loss.
		assertEquals(View.GONE, dialog("确定取消").findViewById(R.id.betLayout).getVisibility());
		clickInDialog("确定取消");
		waitFor("the cancellation", () -> first.isFinishing());
		// Status 8 is a cancel before acceptance, and the page closes.
		assertEquals("8", match(me, open).getString("status"));
		// 100 less the 3 held on the started match gives 97: the cancelled 4-point bet was
		// returned.
		assertEquals(97, ((com.alibaba.fastjson.JSONObject) post(me, "player/myinfo", "userId", myId)).getIntValue("points"));

		back();
		// Back on the home screen, the started match's reminder shows again.
		waitFor("the reminder", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		clickInDialog("查看详情");
		final WarDetailAty page = next(main, WarDetailAty.class);
		// A started match offers "无法比赛" top right in place of cancel.
		waitFor("the started match", () -> text(page, R.id.tvTopRight).equals("无法比赛"));
		assertEquals("请尽快确认比赛结果", text(page, R.id.statusContent2));
		click(page, "我赢了");
		clickInDialog("确定");
		// Claiming the win shows the 3-point bet as gained and moves the match to status 4.
		waitFor("the claimed win", () -> text(page, R.id.statusContent1).equals("获得3积分"));
		assertEquals("4", match(me, war).getString("status"));

		page.findViewById(R.id.commentLayout).performClick();
		waitFor("the comment phrases", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		clickInDialog("打得不错");
		settle();
		clickInDialog("提交评价");
		waitFor("the comment", () -> page.findViewById(R.id.commentLayout).getVisibility() == View.GONE);
		// isComment "1" marks the comment as sent.
		assertEquals("1", match(me, war).getString("isComment"));

		post(other, "match/appeal", "matchId", war);
		// The T1007 push makes the page show the appeal line.
		push("T1007", war, "对方申诉", "对方对比赛结果提出申诉，请等待客服裁决");
		waitFor("the appeal", () -> text(page, R.id.statusContent1).equals("客服会尽快与你联系"));
	}

	/** J7: a comment box closed unsent opens empty again, and its phrase is not sent with the next box. */
	@Test
	public void aCommentBoxClosedUnsentOpensEmpty() throws Exception {
		String me = "13906000095", other = "13906000096";
		player(me, "评价甲");
		player(other, "评价乙");
		String war = started(me, other, 1);
		// The win is claimed on the server first, so the page opens already showing it.
		post(me, "match/confirm", "matchId", war, "result", "1");
		home(me);
		final WarDetailAty page = Robolectric.buildActivity(WarDetailAty.class, new Intent().putExtra("matchId", war)).setup().get();
		waitFor("the claimed win", () -> text(page, R.id.statusContent1).equals("获得1积分"));
		page.findViewById(R.id.commentLayout).performClick();
		waitFor("the comment phrases", () -> ShadowDialog.getLatestDialog() != null);
		clickInDialog("打得不错");
		// The box is cancelled, not submitted, so the chosen phrase must not carry over.
		ShadowDialog.getLatestDialog().cancel();
		settle();
		page.findViewById(R.id.commentLayout).performClick();
		waitFor("the comment box again", () -> ShadowDialog.getLatestDialog().isShowing());
		settle();
		clickInDialog("提交评价");
		settle();
		// The reopened box is empty, so submitting shows the prompt toast and nothing reaches the
		// server.
		assertEquals("请输入评价", lastToast());
		assertEquals("0", match(me, war).getString("isComment"));
	}

	/** J7: a started match that could not be played is reported, and the page shows it ended. */
	@Test
	public void aMatchThatCouldNotBePlayedIsReported() throws Exception {
		String me = "13906000035", other = "13906000036";
		player(me, "无法甲");
		player(other, "无法乙");
		String war = started(other, me, 2);
		MainAty main = home(me);
		clickInDialog("查看详情");
		final WarDetailAty page = next(main, WarDetailAty.class);
		waitFor("the started match", () -> text(page, R.id.tvTopRight).equals("无法比赛"));
		click(page, "无法比赛");
		// The dialog names the 2-point bet at stake.
		assertTrue(find(dialog("无法按时比赛").getWindow().getDecorView(), "2") != null);
		clickInDialog("确定");
		// Status 3 is the running state that started asserts, and the report must move the match
		// out of it.
		waitFor("the ended match", () -> !match(me, war).getString("status").equals("3"));
		waitFor("the page reloaded", () -> text(page, R.id.statusContent1).startsWith("损失2积分"));
		// An ended match has no action buttons left.
		assertEquals(View.GONE, page.findViewById(R.id.statusBtnLayout).getVisibility());
	}

	@Test
	public void aLeftPageStopsItsCountdownAndHearsNoMorePushes() throws Exception {
		String me = "13906000037", other = "13906000038";
		player(me, "离开乙");
		player(other, "离开丙");
		String war = start(me, 1, System.currentTimeMillis() + 2 * HOUR, 1, "", "");
		post(other, "match/join", "matchId", war, "type", "1");
		signIn(me);
		// The count is taken before the page opens, so leave can compare against it afterwards.
		int receivers = receivers();
		ActivityController<WarDetailAty> page = page(WarDetailAty.class, war);
		waitFor("the countdown", () -> text(page.get(), R.id.statusContent2).length() > 0);
		leave(receivers, page, R.id.statusContent2);
	}

	/** A solo match of starter that challenger accepted and that has started; its id. */
	private static String started(String starter, String challenger, int bet) throws Exception {
		// The start time is a minute in the past, so the match has already begun once it is
		// joined.
		String id = start(starter, 1, System.currentTimeMillis() - 60000, bet, "", "");
		post(challenger, "match/join", "matchId", id, "type", "1");
		// Joining a match whose start time has passed leaves it at status 3, the state these tests
		// build on.
		assertEquals("3", match(starter, id).getString("status"));
		return id;
	}
}
