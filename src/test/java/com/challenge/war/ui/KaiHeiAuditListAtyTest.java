/*
 * Follows the starter of a 开黑 from the home list to its detail page, its group chat and the review
 * list in KaiHeiAuditListAty, where one applicant is agreed to and another refused. Two players
 * apply through match/join before the app opens. Each decision is read back from the applicant's
 * jsonMatchCheck status on the server.
 */
package com.challenge.war.ui;

import static com.challenge.TestSupport.*;
import static com.challenge.book.ui.Arena.*;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.challenge.R;
import com.challenge.book.ui.KaiHeiDetailAty;
import com.challenge.main.ui.MainAty;
import com.challenge.msg.ui.ChatActivity2;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KaiHeiAuditListAtyTest {

	@BeforeClass
	public static void startServer() {
		server();
	}

	/** J6: the starter of a 开黑 opens its group chat, then the review list, agrees to one application and refuses another. */
	@Test
	public void theStarterAgreesAndRefuses() throws Exception {
		String me = "13906000023", one = "13906000024", two = "13906000025";
		player(me, "审核甲");
		player(one, "申请一");
		player(two, "申请二");
		// One hour ahead, with a bet of 0, since a 开黑 takes no points.
		String kaihei = start(me, 3, System.currentTimeMillis() + 3600 * 1000L, 0, "审核这个开黑", "");
		post(one, "match/join", "matchId", kaihei, "type", "3");
		post(two, "match/join", "matchId", kaihei, "type", "3");
		MainAty main = home(me);

		row((ListView) main.findViewById(R.id.refreshList), "审核这个开黑").findViewById(R.id.bookLayout).performClick();
		final KaiHeiDetailAty detail = next(main, KaiHeiDetailAty.class);
		waitFor("the 开黑", () -> shows(detail, "进入群聊"));
		detail.findViewById(R.id.groupChatLayout).performClick();
		ChatActivity2 chat = next(detail, ChatActivity2.class);
		assertEquals("kaihei" + kaihei, chat.getToChatUsername());
		click(chat, "审核");
		final KaiHeiAuditListAty audit = next(chat, KaiHeiAuditListAty.class);
		final ListView list = (ListView) audit.findViewById(R.id.refreshList);
		waitFor("the applications", () -> row(list, "申请二") != null);
		find(row(list, "申请一"), "同意").performClick();
		// Each decision closes the review list, so the list is opened again from the chat for the
		// second decision.
		waitFor("the agreement", () -> audit.isFinishing());
		assertEquals("1", match(one, kaihei).getJSONObject("jsonMatchCheck").getString("status"));

		click(chat, "审核");
		final KaiHeiAuditListAty again = next(chat, KaiHeiAuditListAty.class);
		final ListView rest = (ListView) again.findViewById(R.id.refreshList);
		waitFor("the other application", () -> row(rest, "申请二") != null);
		// The agreed applicant has left the list; only undecided applications remain.
		assertEquals(null, row(rest, "申请一"));
		find(row(rest, "申请二"), "拒绝").performClick();
		waitFor("the refusal", () -> again.isFinishing());
		// An agreement leaves status 1 and a refusal leaves status 2.
		assertEquals("2", match(two, kaihei).getJSONObject("jsonMatchCheck").getString("status"));
	}
}
