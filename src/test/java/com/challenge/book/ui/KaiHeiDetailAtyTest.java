/*
 * Follows an applicant through the follow-up page of a 开黑: waiting for review, being taken into
 * the team and its group chat, or being refused and contacting the captain. Server posts set each
 * decision, and a push makes the open page reload. The last test checks that a page the user has
 * left stops its countdown and stops receiving pushes.
 */
package com.challenge.book.ui;

import static com.challenge.TestSupport.*;
import static com.challenge.book.ui.Arena.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.challenge.R;
import com.challenge.main.ui.MainAty;
import com.challenge.msg.ui.ChatActivity2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class KaiHeiDetailAtyTest {

	/**
	 * One hour in milliseconds, used to start each 开黑 an hour from now.
	 */
	private static final long HOUR = 3600 * 1000L;

	@BeforeClass
	public static void startServer() {
		server();
	}

	/** J8: an applicant follows one 开黑 into its team and group chat, and contacts the captain of another that refused him. */
	@Test
	public void anApplicantIsTakenInOrRefused() throws Exception {
		String me = "13906000041", captain = "13906000042";
		player(me, "跟踪甲");
		player(captain, "队长乙");
		String in = start(captain, 3, System.currentTimeMillis() + HOUR, 0, "同意我的开黑", "2");
		String out = start(captain, 3, System.currentTimeMillis() + HOUR, 0, "拒绝我的开黑", "");
		post(me, "match/join", "matchId", in, "type", "3");
		post(me, "match/join", "matchId", out, "type", "3");
		post(captain, "match/gangUpCheck", "matchCheckId", check(captain, out), "status", "2");
		MainAty main = home(me);
		ListView list = (ListView) main.findViewById(R.id.refreshList);

		row(list, "同意我的开黑").findViewById(R.id.bookLayout).performClick();
		final KaiHeiDetailAty page = next(main, KaiHeiDetailAty.class);
		waitFor("the application", () -> page.findViewById(R.id.auditLayout).getVisibility() == View.VISIBLE);
		// The countdown text is filled once the match has loaded.
		assertTrue(text(page, R.id.countTime).length() > 0);
		String address = text(page, R.id.warAddress);
		assertTrue(address, address.matches("星河网咖\\(南山店\\)\\(1[23]\\.\\dkm\\)"));
		// Status 1 agrees on the server, but the page reloads only when the T1011 push arrives.
		post(captain, "match/gangUpCheck", "matchCheckId", check(captain, in), "status", "1");
		push("T1011", in, "开黑申请", "发起人同意您加入开黑");
		waitFor("the agreement", () -> text(page, R.id.statusName).equals("对方已同意你加入开黑"));
		GridView team = (GridView) page.findViewById(R.id.teamUserList);
		// Five seats: with me taken in, seat 1 shows a rank and seat 2 is still empty.
		assertEquals(5, team.getAdapter().getCount());
		assertTrue(find(team.getAdapter().getView(1, null, team), "排名") != null);
		assertTrue(find(team.getAdapter().getView(2, null, team), "等待加入") != null);
		page.findViewById(R.id.groupChatLayout).performClick();
		// The group chat's username is "kaihei" followed by the match id.
		assertEquals("kaihei" + in, next(page, ChatActivity2.class).getToChatUsername());

		row(list, "拒绝我的开黑").findViewById(R.id.bookLayout).performClick();
		final KaiHeiDetailAty refused = next(main, KaiHeiDetailAty.class);
		waitFor("the refusal", () -> text(refused, R.id.statusName).equals("对方拒绝了你的申请"));
		// A refused applicant gets no group chat, only the row for contacting the captain.
		assertEquals(View.GONE, refused.findViewById(R.id.groupChatLayout).getVisibility());
		refused.findViewById(R.id.contactCaptainLayout).performClick();
		InformationAty contact = next(refused, InformationAty.class);
		click(contact, "打电话");
		// The dial intent is peeked so it stays queued for the next line, which reads its tel:
		// data.
		assertEquals(Intent.ACTION_DIAL, shadowOf(contact).peekNextStartedActivity().getAction());
		assertEquals("tel:" + captain, shadowOf(contact).getNextStartedActivity().getDataString());
		click(contact, "发短信");
		assertEquals("smsto:" + captain, shadowOf(contact).getNextStartedActivity().getDataString());
		click(contact, "发消息");
		// The message chat goes to the captain's account name.
		assertEquals(captain, next(contact, ChatActivity2.class).getToChatUsername());
	}

	@Test
	public void aLeftApplicationStopsItsCountdownAndHearsNoMorePushes() throws Exception {
		String me = "13906000043", captain = "13906000044";
		player(me, "离开甲");
		player(captain, "队长丙");
		String kaihei = start(captain, 3, System.currentTimeMillis() + HOUR, 0, "", "");
		post(me, "match/join", "matchId", kaihei, "type", "3");
		signIn(me);
		// The count is taken after signing in but before the page opens, so leave can compare
		// against it once the page is gone.
		int receivers = receivers();
		ActivityController<KaiHeiDetailAty> page = page(KaiHeiDetailAty.class, kaihei);
		// Waiting for the countdown ensures something is running that leaving must stop.
		waitFor("the countdown", () -> text(page.get(), R.id.countTime).length() > 0);
		leave(receivers, page, R.id.countTime);
	}

	/** The id of the one application waiting for the captain of the 开黑. */
	private static String check(String captain, String kaihei) throws Exception {
		// Takes the first application listed for the 开黑; with a single applicant, that is the only
		// one.
		return ((JSONArray) post(captain, "match/getGangUpCheck", "matchId", kaihei)).getJSONObject(0).getString("id");
	}
}
