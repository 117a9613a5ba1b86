/*
 * Covers team creation (CreateAty) from the person tab. The first test fills every field,
 * including a picked logo and dialog choices for server and home cafe, then creates the team. It
 * checks the team on the server, the team page that opens next, and the person tab after a reload.
 * The second test walks the client-side checks in their fixed order and then follows the share
 * route. The third test has the server refuse a creation and shows that the retry starts again
 * from the logo. The app stores the new team's id in SPUtil, which is where the tests read it
 * from.
 */
package com.challenge.person.ui;

import static com.challenge.TestSupport.lastToast;
import static com.challenge.TestSupport.next;
import static com.challenge.TestSupport.server;
import static com.challenge.TestSupport.shows;
import static com.challenge.TestSupport.type;
import static com.challenge.TestSupport.waitFor;
import static com.challenge.person.ui.PersonSupport.clickInDialog;
import static com.challenge.person.ui.PersonSupport.personTab;
import static com.challenge.person.ui.PersonSupport.phone;
import static com.challenge.person.ui.PersonSupport.pickPicture;
import static com.challenge.person.ui.PersonSupport.player;
import static com.challenge.person.ui.PersonSupport.tap;
import static com.challenge.person.ui.PersonSupport.team;
import static com.challenge.person.ui.PersonSupport.textOf;
import static com.challenge.war.ui.Phones.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.challenge.R;
import com.challenge.main.ui.MainAty;
import com.cynemex.base.utils.SPUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class CreateAtyTest {

	@BeforeClass
	public static void startServer() {
		// Starts the shared test server once for the whole class.
		server();
	}

	@Test
	public void createsATeamFromThePersonTabAndShowsItsPage() throws Exception {
		String me = player("13910000001", "建队者01");
		ActivityController<MainAty> main = personTab("建队者01");
		assertTrue(shows(main.get(), "您还没有战队"));
		// A player with no team ("您还没有战队") goes straight from zhan_layout to the create screen.
		tap(main.get().findViewById(R.id.zhan_layout));
		CreateAty create = next(main.get(), CreateAty.class);

		pickPicture(create, R.id.create_img);
		type(create, R.id.create_name, "飞鱼战队01");
		type(create, R.id.create_jianjie, "周末开黑，欢迎加入");
		tap(create.findViewById(R.id.create_qufu));
		clickInDialog("祖安");
		assertEquals("祖安", textOf(create, R.id.create_qufu));
		tap(create.findViewById(R.id.create_home));
		clickInDialog("星河网咖(南山店)");
		assertEquals("星河网咖(南山店)", textOf(create, R.id.create_home));
		tap(create.findViewById(R.id.create_btn));
		// The success dialog's "查看战队" button closes the create screen and opens the new team's
		// page.
		clickInDialog("查看战队");
		assertTrue(create.isFinishing());

		// The team id and token are read from SPUtil, where the app keeps them, and used to fetch
		// the team from the server.
		String teamId = SPUtil.getInstance().getTeamId();
		JSONObject team = team(teamId, SPUtil.getInstance().getToken());
		assertEquals("飞鱼战队01", team.getString("name"));
		assertEquals("周末开黑，欢迎加入", team.getString("intro"));
		assertEquals("祖安", team.getString("servers"));
		assertEquals("星河网咖(南山店)", team.getString("block"));
		// player returned the new player's id, so the team's captain must be that same id.
		assertEquals(me, team.getString("captain"));
		// Reading one byte from the teamPic URL proves that a real file was uploaded, not just a
		// name recorded.
		try (InputStream logo = new URL(team.getString("teamPic")).openStream()) {
			assertTrue("the cropped logo was uploaded", logo.read() >= 0);
		}

		// The team page is started from the create screen, not from the main one.
		ZhanDuiAty page = next(create, ZhanDuiAty.class);
		waitFor("the team page", () -> textOf(page, R.id.zhandui_detail_name).length() > 0);
		assertEquals("飞鱼战队01", textOf(page, R.id.zhandui_detail_name));
		assertEquals("祖安", textOf(page, R.id.zhandui_detail_qufu));
		assertEquals("星河网咖(南山店)", textOf(page, R.id.zhandui_detail_home));
		assertTrue(shows(page, "建队者01"));

		// Pausing and resuming MainAty makes the person tab reload. It then shows the new team,
		// and the captain alone counts as "1名成员" with no matches played.
		main.pause().resume();
		waitFor("the team on the person tab", () -> textOf(main.get(), R.id.zhandui_name).equals("飞鱼战队01"));
		assertEquals("1名成员，0胜0负", textOf(main.get(), R.id.zhandui_context));
	}

	@Test
	public void theTeamPromptChecksEachFieldThenInvitesByShare() throws Exception {
		player("13910000002", "建队者02");
		ActivityController<MainAty> main = personTab("建队者02");
		// A player without a team who taps zhandui_layout gets a dialog first; "创建战队" in it leads
		// to the create screen.
		tap(main.get().findViewById(R.id.zhandui_layout));
		clickInDialog("创建战队");
		CreateAty create = next(main.get(), CreateAty.class);

		// The checks run in a fixed order (logo, name, intro, server, home) and each tap reports
		// only the first missing field. A name of spaces counts as empty.
		tap(create.findViewById(R.id.create_btn));
		assertEquals("请选择战队队徽", lastToast());
		pickPicture(create, R.id.create_img);
		type(create, R.id.create_name, "   ");
		tap(create.findViewById(R.id.create_btn));
		assertEquals("请输入战队名称", lastToast());
		type(create, R.id.create_name, "飞鱼战队02");
		tap(create.findViewById(R.id.create_btn));
		assertEquals("请输入战队简介", lastToast());
		type(create, R.id.create_jianjie, "只打排位");
		tap(create.findViewById(R.id.create_btn));
		assertEquals("请选择游戏区服", lastToast());
		tap(create.findViewById(R.id.create_qufu));
		clickInDialog("艾欧尼亚");
		tap(create.findViewById(R.id.create_btn));
		assertEquals("请选择主场网咖", lastToast());
		// Nothing has been created after all these refusals: the stored teamId is still the empty
		// string.
		assertEquals("", SPUtil.getInstance().getTeamId());

		tap(create.findViewById(R.id.create_home));
		clickInDialog("星河网咖(福田店)");
		tap(create.findViewById(R.id.create_btn));
		// "添加队员" opens the team page and the share sheet together.
		clickInDialog("添加队员");
		String teamId = SPUtil.getInstance().getTeamId();
		ZhanDuiAty page = next(create, ZhanDuiAty.class);
		waitFor("the team page", () -> textOf(page, R.id.zhandui_detail_name).equals("飞鱼战队02"));
		// 添加队员 opens the share sheet with the team's link at once
		Intent chooser = shadowOf(main.get()).getNextStartedActivity();
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("飞鱼战队02") && text.contains("teamId=" + teamId));
	}

	@Test
	public void aRetryAfterTheServerRefusedAsksForTheBadgeAgain() throws Exception {
		String me = player("13921000001", "建队者03");
		String token = SPUtil.getInstance().getToken();
		// phone returns an array whose element 1 is the token that team/create is posted with.
		String[] captain = phone("13921000002", "队长04", "1");
		String other = (String) post(captain[1], "team/create", "name", "别队04", "intro", "别队", "serverId", "1", "blockId", "1");
		// CreateAty is built directly with a "type" extra of "1" instead of being reached through
		// the tab.
		CreateAty create = Robolectric.buildActivity(CreateAty.class, new Intent().putExtra("type", "1")).setup().get();
		pickPicture(create, R.id.create_img);
		type(create, R.id.create_name, "飞鱼战队03");
		type(create, R.id.create_jianjie, "只打排位");
		tap(create.findViewById(R.id.create_qufu));
		clickInDialog("祖安");
		tap(create.findViewById(R.id.create_home));
		clickInDialog("星河网咖(南山店)");
		// meanwhile he joined another team on another phone: refused; then he left it
		post(token, "team/apply", "teamId", other);
		post(captain[1], "team/agree", "teamId", other, "applyerId", me);
		tap(create.findViewById(R.id.create_btn));
		waitFor("the refusal", () -> "战队创建失败".equals(lastToast()));
		// Leaving the other team does not let the retry go through: the refused attempt dropped
		// the picked logo, and the local check stops the retry first.
		post(token, "team/quit", "teamId", other);
		tap(create.findViewById(R.id.create_btn));
		assertEquals("请选择战队队徽", lastToast());
	}
}
