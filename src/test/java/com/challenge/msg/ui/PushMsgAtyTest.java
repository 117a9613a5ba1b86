package com.challenge.msg.ui;

import static com.challenge.TestSupport.*;
import static com.challenge.msg.ui.MsgSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.book.ui.WarDetailAty;
import com.challenge.main.ui.MainAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushMsgAtyTest {

	@Test
	public void openingAMessageMarksItReadAndOpensItsMatch() throws Exception {
		player("13912000001", "阿明");
		player("13912000002", "小红");
		String matchId = match("13912000001", 1);
		post("13912000002", "match/join", "matchId", matchId, "type", "1");

		MainAty main = home("13912000001");
		assertEquals("1", badge(main));
		ChatAllHistoryFragment2 tab = chatTab(main);
		assertEquals("1", ((TextView) tab.getView().findViewById(R.id.systemNum)).getText().toString());

		tap(main, "系统通知");
		final PushMsgAty centre = next(main, PushMsgAty.class);
		final ListView list = (ListView) centre.findViewById(R.id.refreshList);
		waitFor("the messages", () -> list.getAdapter().getCount() > 0);
		row(list, "小红接受了您的挑战").performClick();

		Intent open = shadowOf(centre).getNextStartedActivity();
		assertEquals(WarDetailAty.class.getName(), open.getComponent().getClassName());
		assertEquals(matchId, open.getStringExtra("matchId"));
		waitFor("the message read", () -> centre("13912000001").getIntValue("newNum") == 0);
		settle();
		assertEquals(1, centre("13912000001").getJSONArray("jsonMessageList").size());

		back();
		assertEquals("", badge(main));
		assertEquals(android.view.View.INVISIBLE, tab.getView().findViewById(R.id.systemNum).getVisibility());
	}
}
