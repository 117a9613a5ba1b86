/*
 * Checks that a lost-match push reaches whichever screen is in front. Two players are registered
 * through Phones and the loser logs in. A screen is then opened, a lost match is recorded and
 * pushed, and the fail dialog must appear over that screen. failDialog checks the dialog, appeal
 * follows it to the chat it starts, and the last test checks that a destroyed screen leaves no
 * receiver behind.
 */
package com.challenge.base;

import static com.challenge.TestSupport.clickInDialog;
import static com.challenge.TestSupport.leave;
import static com.challenge.TestSupport.receivers;
import static com.challenge.TestSupport.login;
import static com.challenge.TestSupport.next;
import static com.challenge.TestSupport.server;
import static com.challenge.TestSupport.tab;
import static com.challenge.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.challenge.R;
import com.challenge.main.ui.MainAty;
import com.challenge.msg.ui.ChatActivity2;
import com.challenge.book.ui.KaiHeiBookDetailAty;
import com.challenge.book.ui.ScreenBookAty;
import com.challenge.book.ui.WarBookDetailAty;
import com.challenge.war.ui.AddWarAty;
import com.challenge.war.ui.AppealAty;
import com.challenge.war.ui.KaiHeiAuditListAty;
import com.challenge.war.ui.Phones;
import com.challenge.war.ui.SelectModeAty;
import com.cynemex.base.utils.SPUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushBaseAtyTest {

	/**
	 * The server is started once for the class, before the first test runs.
	 */
	@BeforeClass
	public static void startServer() {
		server();
	}

	/** The fail dialog, shown with the push's title and content. */
	private static Dialog failDialog() {
		// The dialog shown last must be showing, titled 比赛失败, with content beginning 对方确认在. It is
		// returned so that a test can later check it has closed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("比赛失败", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.alertContent)).getText().toString().startsWith("对方确认在"));
		return dialog;
	}

	/** Appeals in the fail dialog; the appeal chat that opens. */
	private static Intent appeal(final Activity screen) throws Exception {
		// Takes two taps: 我要申诉 in the fail dialog, then 确定申诉 in the dialog it opens. The chat
		// starts later, so waitFor polls with peek, which leaves the intent in place for
		// getNextStartedActivity to take.
		clickInDialog("我要申诉");
		clickInDialog("确定申诉");
		waitFor("the appeal chat", () -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(ChatActivity2.class.getName(), chat.getComponent().getClassName());
		assertEquals(2, chat.getIntExtra("chatType", 0));
		assertEquals(6, chat.getIntExtra("warType", 0));
		return chat;
	}

	private static String status(String token, String matchId) throws Exception {
		// Reads the match's status as Phones.match answers it for the player with this token.
		return Phones.match(token, matchId).getString("status");
	}

	@Test
	public void aLostMatchPushOnAnyScreenOpensTheAppealChatOrPostsTheAgreement() throws Exception {
		final String winner = Phones.register("13907000030", "胜方");
		Phones.register("13907000031", "负方");
		// login must return null, meaning LoginAty started no further screen; SPUtil then holds
		// the loser's token, read next as me.
		assertNull(login("13907000031"));
		String me = SPUtil.getInstance().getToken();
		MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
		tab(main, "发起");
		// The 发起 tab starts SelectModeAty, the screen over which the first two pushes must show
		// the dialog.
		SelectModeAty select = next(main, SelectModeAty.class);

		// lostMatch returns the new match's id, which the appeal chat's groupId must carry after
		// the word appeal.
		String appealed = Phones.lostMatch(me, winner, 10);
		Phones.push(me);
		failDialog();
		Intent chat = appeal(select);
		assertEquals("appeal" + appealed, chat.getStringExtra("groupId"));
		assertEquals("7", status(me, appealed));

		final String agreed = Phones.lostMatch(me, winner, 10);
		Phones.push(me);
		Dialog dialog = failDialog();
		// Agreeing must close the dialog at once, while the server's change is waited for as the
		// winner sees the match.
		clickInDialog("认可结果");
		assertFalse(dialog.isShowing());
		waitFor("the agreement", () -> "5".equals(status(winner, agreed)));
		// the winner has both bets of the agreed match
		assertEquals(100, ((JSONObject) Phones.post(winner, "player/center")).getIntValue("points"));
		// Agreeing must start no screen, so the select screen has no started activity left to
		// take.
		assertNull(shadowOf(select).getNextStartedActivity());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theAppealChatAlsoOpensWhileAChallengeIsBeingWrittenOrAMatchOrBookingIsOpen() throws Exception {
		String winner = Phones.register("13907000032", "胜方二");
		Phones.register("13907000033", "负方二");
		assertNull(login("13907000033"));
		String me = SPUtil.getInstance().getToken();
		// Each screen is opened with actionTag 1 and a fresh lost match as matchId, and the push
		// must open the appeal chat for that same match. The screen's name is the assertion
		// message, so a failure says which screen it was.
		Class<?>[] screens = { AddWarAty.class, WarBookDetailAty.class, KaiHeiBookDetailAty.class, ScreenBookAty.class,
				AppealAty.class, KaiHeiAuditListAty.class };
		for (Class<?> screen : screens) {
			String lost = Phones.lostMatch(me, winner, 5);
			// The array holds several Activity subclasses, so the cast to Class<Activity> is
			// unchecked; the method suppresses that warning.
			Activity open = Robolectric.buildActivity((Class<Activity>) screen, new Intent(RuntimeEnvironment.getApplication(),
					screen).putExtra("actionTag", 1).putExtra("matchId", lost)).setup().get();
			Phones.push(me);
			failDialog();
			assertEquals(screen.getSimpleName(), "appeal" + lost, appeal(open).getStringExtra("groupId"));
		}
	}

	@Test
	public void aLeftScreenHearsNoMorePushes() throws Exception {
		// receivers() is read before the screen is built, so leave passes only if SelectModeAty
		// unregisters everything it registered. id 0 skips the countdown check.
		leave(receivers(), Robolectric.buildActivity(SelectModeAty.class).setup(), 0);
	}
}
