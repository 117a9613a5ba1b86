/*
 * Plays an appeal end to end: a solo match already under way, the opponent confirming his own win,
 * the loss pushed to the player's match page, the appeal dialog, the appeal chat and the written
 * reason in AppealAty. Server-side moves are made with post, and the page's top-right label is
 * followed from 无法比赛 to 申诉 to 已申诉.
 */
package com.challenge.war.ui;

import static com.challenge.TestSupport.*;
import static com.challenge.book.ui.Arena.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.challenge.R;
import com.challenge.book.ui.WarDetailAty;
import com.challenge.main.ui.MainAty;
import com.challenge.msg.ui.ChatActivity2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppealAtyTest {

	@BeforeClass
	public static void startServer() {
		server();
	}

	/** J9 (with J7's appeal): told on the match page that he lost, a player appeals, and writes his reason from the appeal chat. */
	@Test
	public void theLoserAppealsWithAReason() throws Exception {
		String me = "13906000051", other = "13906000052";
		player(me, "申诉甲");
		player(other, "申诉乙");
		// A start time one minute in the past makes the match already under way, so the page shows
		// 无法比赛.
		String war = start(me, 1, System.currentTimeMillis() - 60000, 4, "", "");
		post(other, "match/join", "matchId", war, "type", "1");
		MainAty main = home(me);
		clickInDialog("查看详情");
		ActivityController<WarDetailAty> controller = Robolectric.buildActivity(WarDetailAty.class,
				shadowOf(main).getNextStartedActivity()).setup();
		final WarDetailAty page = controller.get();
		waitFor("the started match", () -> text(page, R.id.tvTopRight).equals("无法比赛"));

		post(other, "match/confirm", "matchId", war, "result", "1");
		push("T1006", war, "比赛失败", "对方确认获胜，您可以接受结果或提出申诉");
		waitFor("the loss", () -> text(page, R.id.tvTopRight).equals("申诉"));
		assertTrue(find(dialog("比赛失败").getWindow().getDecorView(), "对方确认获胜") != null);
		clickInDialog("我要申诉");
		clickInDialog("确定申诉");
		waitFor("the appeal chat", () -> shadowOf(page).peekNextStartedActivity() != null);
		ChatActivity2 chat = next(page, ChatActivity2.class);
		assertEquals("appeal" + war, chat.getToChatUsername());
		// Confirming the appeal already changes the match's status on the server, before any
		// reason is written.
		assertEquals("7", match(me, war).getString("status"));

		click(chat, "申诉");
		final AppealAty appeal = next(chat, AppealAty.class);
		type(appeal, R.id.appealEdit, "对方没有上线，比赛没有进行");
		click(appeal, "提交申诉");
		waitFor("the written appeal", () -> appeal.isFinishing());
		// Pausing and resuming the match page makes it load again, which is how it picks up the
		// written appeal.
		controller.pause().resume();
		waitFor("the page under appeal", () -> text(page, R.id.tvTopRight).equals("已申诉"));
	}
}
