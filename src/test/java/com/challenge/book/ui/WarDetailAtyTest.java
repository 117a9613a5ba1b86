package com.challenge.book.ui;

import static com.challenge.TestSupport.*;
import static com.challenge.book.ui.Arena.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.challenge.R;
import com.challenge.main.ui.MainAty;
import com.challenge.msg.ui.ChatActivity2;
import com.challenge.person.ui.PersonDetailAty;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WarDetailAtyTest {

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
		waitFor("the open challenge", () -> shows(page, "战书发布成功！有人应战后会通知你。"));
		assertEquals("等待对手挑战", text(page, R.id.statusName));
		assertEquals("取消约战", text(page, R.id.tvTopRight));
		assertEquals(View.GONE, page.findViewById(R.id.userLayout).getVisibility());

		post(other, "match/join", "matchId", war, "type", "1");
		push("T1001", war, "应战通知", "对战乙接受了您的挑战");
		waitFor("the accepted challenge", () -> text(page, R.id.userName).equals("对战乙"));
		assertEquals("对战开始后请按时到场", text(page, R.id.statusContent1));
		assertTrue(text(page, R.id.statusContent2).length() > 0);
		click(page, "联系对手");
		ChatActivity2 chat = next(page, ChatActivity2.class);
		assertEquals(other, chat.getToChatUsername());
		page.findViewById(R.id.userLayout).performClick();
		assertEquals(otherId, next(page, PersonDetailAty.class).getIntent().getStringExtra("id"));

		click(page, "取消约战");
		assertTrue(find(dialog("取消约战").getWindow().getDecorView(), "5积分") != null);
		tap("确定取消");
		waitFor("the cancelled match", () -> text(page, R.id.statusContent1).equals("结果我方损失5积分"));
		assertEquals("9", match(me, war).getString("status"));
		assertFalse(page.isFinishing());
	}
}
