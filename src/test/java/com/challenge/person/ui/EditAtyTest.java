/*
 * Covers team editing (EditAty), which is opened by the captain from the team page. The logo is
 * saved as soon as it is picked. The server and home cafe are saved as soon as they are chosen in
 * a dialog. The name and intro go through their own editor activities, which are started for a
 * result. editText drives one such editor round trip: it builds the editor from the captured
 * intent and hands the editor's result back to EditAty by hand. Each test then checks the server's
 * copy of the team and the screens after a reload.
 */
package com.challenge.person.ui;

import static com.challenge.TestSupport.lastToast;
import static com.challenge.TestSupport.server;
import static com.challenge.TestSupport.type;
import static com.challenge.TestSupport.waitFor;
import static com.challenge.person.ui.PersonSupport.clickInDialog;
import static com.challenge.person.ui.PersonSupport.opened;
import static com.challenge.person.ui.PersonSupport.personTab;
import static com.challenge.person.ui.PersonSupport.pickPicture;
import static com.challenge.person.ui.PersonSupport.player;
import static com.challenge.person.ui.PersonSupport.tap;
import static com.challenge.person.ui.PersonSupport.team;
import static com.challenge.person.ui.PersonSupport.textOf;
import static com.challenge.war.ui.Phones.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.challenge.R;
import com.challenge.main.ui.MainAty;
import com.cynemex.base.utils.SPUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditAtyTest {

	@BeforeClass
	public static void startServer() {
		// Starts the shared test server once for the whole class.
		server();
	}

	/**
	 * The row of EditAty opens the editor for a result with the current text (extra key): it refuses
	 * an empty text, drops a typed emoji, saves text on the server and hands it back.
	 */
	private static void editText(Activity edit, int row, Class<? extends Activity> type, int field, String key,
			String refusal, String text) throws Exception {
		// Only the name row and the intro row are supported: the name row is read from edit_name
		// and any other row from edit_jianjie.
		String before = textOf(edit, row == R.id.lay_name ? R.id.edit_name : R.id.edit_jianjie);
		tap(edit.findViewById(row));
		// The editor is started for a result, so the test captures that intent and builds the
		// activity from it by hand.
		ShadowActivity.IntentForResult started = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		assertEquals(before, started.intent.getStringExtra(key));
		Activity editor = Robolectric.buildActivity(type, started.intent).setup().get();
		EditText input = (EditText) editor.findViewById(field);
		assertEquals(before, input.getText().toString());

		// Saving an empty text shows the refusal toast and leaves the editor open.
		type(editor, field, "");
		tap(editor.findViewById(R.id.tvTopRight));
		assertEquals(refusal, lastToast());
		assertFalse(editor.isFinishing());

		type(editor, field, text);
		// The appended emoji is dropped at once, with the format toast, so the field still holds
		// exactly the typed text.
		input.append("😀");
		assertEquals(text, input.getText().toString());
		assertEquals("输入格式不正确", lastToast());
		tap(editor.findViewById(R.id.tvTopRight));
		waitFor("the saved text", () -> editor.isFinishing());
		// Feeds the editor's result code and intent back to EditAty, which then updates its own
		// field the way it would on a device.
		shadowOf(edit).receiveResult(started.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
	}

	@Test
	public void theCaptainEditsLogoNameIntroServerAndHomeAndSeesThemAgain() throws Exception {
		player("13910000051", "队长51");
		String token = SPUtil.getInstance().getToken();
		// The team is made through the API with server 1 and block 1. The edit screen shows these
		// as 艾欧尼亚 and 星河网咖(福田店).
		String teamId = (String) post(token, "team/create", "name", "旧名51", "intro", "旧简介", "serverId", "1", "blockId", "1");

		ActivityController<MainAty> main = personTab("队长51");
		tap(main.get().findViewById(R.id.zhan_layout));
		ActivityController<ZhanDuiAty> page = opened(main.get(), ZhanDuiAty.class);
		waitFor("the team page", () -> textOf(page.get(), R.id.zhandui_detail_name).equals("旧名51"));
		tap(page.get().findViewById(R.id.edit_layout));
		// The team page is paused before EditAty opens, so the resume near the end makes it reload
		// the edited team.
		page.pause();
		ActivityController<EditAty> controller = opened(page.get(), EditAty.class);
		EditAty edit = controller.get();
		waitFor("the team's data", () -> textOf(edit, R.id.edit_name).equals("旧名51"));
		assertEquals("旧简介", textOf(edit, R.id.edit_jianjie));
		assertEquals("艾欧尼亚", textOf(edit, R.id.edit_qufu));
		assertEquals("星河网咖(福田店)", textOf(edit, R.id.edit_home));

		// Clearing the toasts means showedToast can only match the save this pick causes.
		ShadowToast.reset();
		pickPicture(edit, R.id.lay_img);
		waitFor("the logo saved", () -> ShadowToast.showedToast("保存成功"));
		String logo = team(teamId, token).getString("teamPic");
		assertTrue(logo, logo.contains("/upload/"));

		editText(edit, R.id.lay_name, EditZhanAty.class, R.id.et_name, "name", "请输入您战队名称", "新名51");
		assertEquals("新名51", textOf(edit, R.id.edit_name));
		editText(edit, R.id.lay_jianjie, EditIntroAty.class, R.id.et_intro, "intro", "请输入您战队简介", "晚上九点集合");
		assertEquals("晚上九点集合", textOf(edit, R.id.edit_jianjie));

		tap(edit.findViewById(R.id.lay_qufu));
		clickInDialog("诺克萨斯");
		// The server choice is saved when it is picked, with no confirm button, so the test polls
		// the server's copy.
		waitFor("the server saved", () -> team(teamId, token).getString("servers").equals("诺克萨斯"));
		tap(edit.findViewById(R.id.lay_home));
		clickInDialog("星河网咖(南山店)");
		waitFor("the home saved", () -> team(teamId, token).getString("block").equals("星河网咖(南山店)"));
		assertEquals("新名51", team(teamId, token).getString("name"));
		assertEquals("晚上九点集合", team(teamId, token).getString("intro"));
		// The later edits leave the logo saved earlier unchanged.
		assertEquals(logo, team(teamId, token).getString("teamPic"));

		// A pause and resume makes EditAty fetch the team again, so the check reads the server's
		// values, not the ones typed in.
		controller.pause().resume();
		waitFor("the team's data again", () -> textOf(edit, R.id.edit_qufu).equals("诺克萨斯"));
		assertEquals("新名51", textOf(edit, R.id.edit_name));
		assertEquals("星河网咖(南山店)", textOf(edit, R.id.edit_home));
		edit.finish();
		page.resume();
		waitFor("the team page again", () -> textOf(page.get(), R.id.zhandui_detail_name).equals("新名51"));
		assertEquals("晚上九点集合", textOf(page.get(), R.id.zhandui_detail_jianjie));
		assertEquals("诺克萨斯", textOf(page.get(), R.id.zhandui_detail_qufu));
		assertEquals("星河网咖(南山店)", textOf(page.get(), R.id.zhandui_detail_home));
	}

	@Test
	public void aLogoCroppedBeforeTheTeamCameIsSavedAlone() throws Exception {
		player("13921000003", "队长53");
		String token = SPUtil.getInstance().getToken();
		String teamId = (String) post(token, "team/create", "name", "旧名53", "intro", "旧简介", "serverId", "1", "blockId", "1");
		// The activity is resumed without waiting, so the team's data may not have arrived yet.
		EditAty edit = Robolectric.buildActivity(EditAty.class, new Intent().putExtra("teamId", teamId)).create().start().resume().get();
		// the crop screen answers before the team's data has come
		ShadowToast.reset();
		// Hands in the crop result directly: request code 5003 with a 60 by 60 bitmap under
		// "data".
		edit.onActivityResult(5003, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888)));
		waitFor("the logo saved", () -> ShadowToast.showedToast("保存成功"));
		assertTrue(team(teamId, token).getString("teamPic").contains("/upload/"));
		// Saving the logo on its own leaves the server's name and intro as they were.
		assertEquals("旧名53", team(teamId, token).getString("name"));
		assertEquals("旧简介", team(teamId, token).getString("intro"));
	}

	@Test
	public void aRefusedCharacterLeavesANameAndIntroAsTheyCame() throws Exception {
		// Text that already contains an emoji is kept when it comes in as an extra; only an emoji
		// typed afterwards is dropped.
		EditText name = (EditText) Robolectric.buildActivity(EditZhanAty.class, new Intent().putExtra("name", "飞鱼\uD83D\uDE00")).setup().get().findViewById(R.id.et_name);
		name.getText().append("\uD83D\uDE00");
		assertEquals("飞鱼\uD83D\uDE00", name.getText().toString());
		EditText intro = (EditText) Robolectric.buildActivity(EditIntroAty.class, new Intent().putExtra("intro", "开黑\uD83D\uDE00")).setup().get().findViewById(R.id.et_intro);
		intro.getText().append("\uD83D\uDE00");
		assertEquals("开黑\uD83D\uDE00", intro.getText().toString());
	}
}
