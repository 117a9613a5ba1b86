/*
 * Sets up two players on the server: a viewer logged in on this phone, and another player who lost
 * a match to him. The other player also gets a comment from the viewer and servers 1 and 10. The
 * viewer reaches that player's profile through the personal ranking. The test checks his rank,
 * home cafe, servers and comment, then the big avatar, the chat intent, and a report that the
 * server records. A second test expects the send button, tapped before the profile has loaded, to
 * start nothing.
 */
package com.challenge.person.ui;

import static com.challenge.TestSupport.lastToast;
import static com.challenge.TestSupport.login;
import static com.challenge.TestSupport.next;
import static com.challenge.TestSupport.server;
import static com.challenge.TestSupport.shows;
import static com.challenge.TestSupport.type;
import static com.challenge.TestSupport.waitFor;
import static com.challenge.person.ui.PersonSupport.started;
import static com.challenge.person.ui.PersonSupport.tap;
import static com.challenge.person.ui.PersonSupport.textOf;
import static com.challenge.war.ui.Phones.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.challenge.R;
import com.challenge.TestSupport;
import com.challenge.main.ui.MainAty;
import com.challenge.msg.ui.ChatActivity2;
import com.cynemex.base.utils.SPUtil;
import com.easemob.chatuidemo.activity.ShowBigImage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Another player's profile (PersonDetailAty), his big avatar, a private chat and a report (ReportAty). */
@RunWith(RobolectricTestRunner.class)
public class PersonDetailAtyTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	@Test
	public void showsAnotherPlayerToChatWithAndReport() throws Exception {
		PersonSupport.player("13909000007", "看客");
		login("13909000007");
		// phone returns the other player's id and token; his token both confirms him as the loser
		// and adds his servers.
		String[] other = PersonSupport.phone("13909000008", "陪打", "2");
		String token = SPUtil.getInstance().getToken();
		String matchId = PersonSupport.playedMatch(token, other[1]);
		// The comment is sent with the viewer's token and is tied to the played match, which is
		// why 看客 and 下次再约 are expected on the profile.
		post(token, "player/comment", "matchId", matchId, "toId", other[0], "comment", "下次再约");
		post(other[1], "player/addServers", "servers", "1,10");
		final MainAty main = PersonSupport.personTab("看客").get();
		tap(main.findViewById(R.id.geren_layout));
		final PersonListAty ranking = next(main, PersonListAty.class);
		tap(PersonSupport.rankRow(ranking, "陪打"));
		Intent toDetail = started(ranking, PersonDetailAty.class);
		assertEquals(other[0], toDetail.getStringExtra("id"));

		// The detail screen is built from the intent that the ranking row started, so it gets the
		// same id extra.
		final PersonDetailAty detail = Robolectric.buildActivity(PersonDetailAty.class, toDetail).setup().get();
		waitFor("his profile", () -> "陪打".equals(textOf(detail, R.id.self_name)));
		JSONObject held = PersonSupport.myinfo(other[0]);
		assertEquals("排名：" + held.getString("rank") + "名", textOf(detail, R.id.self_paiming));
		assertEquals("星河网咖(南山店)", textOf(detail, R.id.self_home));
		// The two region names stand for servers 1 and 10; since the list is not empty,
		// self_no_qufu must be hidden.
		assertTrue(shows(detail, "艾欧尼亚") && shows(detail, "德玛西亚"));
		assertEquals(View.GONE, detail.findViewById(R.id.self_no_qufu).getVisibility());
		assertTrue(shows(detail, "看客") && shows(detail, "下次再约"));
		assertEquals(View.GONE, detail.findViewById(R.id.self_no_comment).getVisibility());

		tap(detail.findViewById(R.id.self_img));
		assertEquals(held.getString("userPic"), started(detail, ShowBigImage.class).getStringExtra("remotepath"));
		tap(detail.findViewById(R.id.send_btn));
		Intent chat = started(detail, ChatActivity2.class);
		assertEquals(1, chat.getIntExtra("chatType", 0));
		// userId carries the other player's mobile, while otherPeople_userId carries his player
		// id.
		assertEquals("13909000008", chat.getStringExtra("userId"));
		assertEquals("陪打", chat.getStringExtra("otherPeople_nickName"));
		assertEquals(other[0], chat.getStringExtra("otherPeople_userId"));

		tap(detail.findViewById(R.id.tvTopRight));
		final ReportAty report = next(detail, ReportAty.class);
		assertEquals("陪打", textOf(report, R.id.reportName));
		TestSupport.click(report, "提交");
		// An empty report is refused before anything is sent.
		assertEquals("请输入反馈内容", lastToast());
		type(report, R.id.reportEdit, "比赛中辱骂队友");
		// Settles between typing and the second press, the same wait that tap makes for the
		// screens' double-tap guard.
		TestSupport.settle();
		TestSupport.click(report, "提交");
		waitFor("the report sent", () -> report.isFinishing());
		assertEquals("您的投诉已经提交客服，我们会尽快处理", lastToast());
		// Reads the last complaint the test server recorded; the report must name the other
		// player, use type "1" and carry the typed reason.
		Map<String, String> kept = server().complaints().get(server().complaints().size() - 1);
		assertEquals(other[0], kept.get("toUserId"));
		assertEquals("1", kept.get("type"));
		assertEquals("比赛中辱骂队友", kept.get("reason"));
	}

	@Test
	public void theChatWaitsForTheProfile() throws Exception {
		PersonSupport.player("13921000006", "看客06");
		// Only create() is run, with the id "1", so send is tapped before any profile has arrived.
		PersonDetailAty detail = Robolectric.buildActivity(PersonDetailAty.class, new Intent().putExtra("id", "1")).create().get();
		detail.findViewById(R.id.send_btn).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
	}
}
