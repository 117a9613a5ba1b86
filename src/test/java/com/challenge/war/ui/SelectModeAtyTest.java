/*
 * Checks the screen opened from the main screen's "发起" tab. Each kind of match opens AddWarAty
 * with its own actionTag, and "战队赛" depends on whether the logged-in player has a team.
 */
package com.challenge.war.ui;

import static com.challenge.TestSupport.clickInDialog;
import static com.challenge.TestSupport.login;
import static com.challenge.TestSupport.next;
import static com.challenge.TestSupport.server;
import static com.challenge.TestSupport.tab;
import static com.challenge.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.challenge.main.ui.MainAty;
import com.challenge.person.ui.CreateAty;
import com.cynemex.base.utils.SPUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectModeAtyTest {

	@BeforeClass
	public static void startServer() {
		server();
	}

	/**
	 * Takes the next started activity, which must be AddWarAty, and returns its actionTag extra; 0
	 * means the extra was missing.
	 */
	private static int kindOpened(SelectModeAty select) {
		Intent intent = shadowOf(select).getNextStartedActivity();
		assertEquals(AddWarAty.class.getName(), intent.getComponent().getClassName());
		return intent.getIntExtra("actionTag", 0);
	}

	@Test
	public void theCentreTabChoosesTheKindAndAPlayerWithoutATeamIsOfferedOne() throws Exception {
		Phones.register("13907000001", "选将");
		assertNull(login("13907000001"));
		MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
		tab(main, "发起");
		SelectModeAty select = next(main, SelectModeAty.class);

		tap(select, "单挑");
		assertEquals(1, kindOpened(select));
		tap(select, "开黑");
		assertEquals(3, kindOpened(select));

		// no team yet: the prompt, and its button opens team creation
		tap(select, "战队赛");
		// Without a team nothing is started and a dialog shows instead. Its "创建战队" button opens
		// CreateAty with type "2" and the user's id.
		assertNull(shadowOf(select).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		clickInDialog("创建战队");
		CreateAty create = next(select, CreateAty.class);
		assertEquals("2", create.getIntent().getStringExtra("type"));
		assertEquals(SPUtil.getInstance().getUserId(), create.getIntent().getStringExtra("userId"));

		// with a team (the login stores it) the team form opens
		Phones.post(SPUtil.getInstance().getToken(), "team/create", "name", "选将战队", "serverId", "1", "blockId", "1");
		assertNull(login("13907000001"));
		tap(select, "战队赛");
		assertEquals(2, kindOpened(select));

		tap(select, "关闭");
		assertTrue(select.isFinishing());
	}
}
