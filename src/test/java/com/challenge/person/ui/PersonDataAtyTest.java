/*
 * Takes a newly registered player from the person tab into PersonDataAty and changes his avatar,
 * sex and home cafe there. Each change is confirmed by a 保存成功 toast and by the info the server
 * holds for him. The nickname is then changed through EditNameAty, whose result is handed back by
 * hand. SPUtil's blockId follows the home cafe: "1" for 福田店 and "2" once 南山店 is chosen. Two more
 * tests check EditNameAty's input rules, and check that a row tapped before the profile has loaded
 * starts nothing.
 */
package com.challenge.person.ui;

import static com.challenge.TestSupport.clickInDialog;
import static com.challenge.TestSupport.lastToast;
import static com.challenge.TestSupport.login;
import static com.challenge.TestSupport.next;
import static com.challenge.TestSupport.type;
import static com.challenge.TestSupport.waitFor;
import static com.challenge.person.ui.PersonSupport.myinfo;
import static com.challenge.person.ui.PersonSupport.tap;
import static com.challenge.person.ui.PersonSupport.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.challenge.R;
import com.challenge.TestSupport;
import com.challenge.main.ui.MainAty;
import com.cynemex.base.utils.SPUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Editing one's profile (PersonDataAty) and nickname (EditNameAty). */
@RunWith(RobolectricTestRunner.class)
public class PersonDataAtyTest {

	@BeforeClass
	public static void server() {
		TestSupport.server();
	}

	private static void saved() throws Exception {
		// The toast record is reset after each match, so the next saved() cannot be satisfied by a
		// toast from an earlier step.
		waitFor("保存成功", () -> ShadowToast.showedToast("保存成功"));
		ShadowToast.reset();
	}

	@Test
	public void editsAvatarSexHomeAndNickname() throws Exception {
		String me = PersonSupport.player("13909000003", "阿强");
		// This second login is needed: player() leaves the phone with the home cafe from its own
		// login answer, which has none yet.
		login("13909000003");
		assertEquals("1", SPUtil.getInstance().getBlockId());
		MainAty main = PersonSupport.personTab("阿强").get();
		tap(main.findViewById(R.id.info_layout));
		final PersonDataAty data = next(main, PersonDataAty.class);
		waitFor("the profile", () -> "阿强".equals(textOf(data, R.id.geren_name)));
		assertEquals("男", textOf(data, R.id.geren_sex));
		assertEquals("星河网咖(福田店)", textOf(data, R.id.geren_home));
		// Clears any toast shown while the profile loaded, so the avatar step's saved() sees only
		// its own.
		ShadowToast.reset();

		String before = myinfo(me).getString("userPic");
		PersonSupport.pickPicture(data, R.id.lay1);
		saved();
		assertTrue(!myinfo(me).getString("userPic").equals(before));
		// Changing the avatar must leave the stored blockId alone.
		assertEquals("1", SPUtil.getInstance().getBlockId());

		tap(data.findViewById(R.id.lay4));
		clickInDialog("女");
		saved();
		assertEquals("女", textOf(data, R.id.geren_sex));
		// The server stores 女 as sex "0".
		assertEquals("0", myinfo(me).getString("sex"));

		tap(data.findViewById(R.id.lay5));
		PersonSupport.clickInDialog("星河网咖(南山店)");
		saved();
		assertEquals("星河网咖(南山店)", textOf(data, R.id.geren_home));
		assertEquals("星河网咖(南山店)", myinfo(me).getString("barName"));
		// Choosing 南山店 also changes the blockId kept on the phone, from "1" to "2".
		assertEquals("2", SPUtil.getInstance().getBlockId());

		tap(data.findViewById(R.id.lay2));
		// lay2 starts EditNameAty for a result with request code PersonDataAty.NAME, and the test
		// builds that activity from the captured intent.
		ShadowActivity.IntentForResult forName = shadowOf(data).getNextStartedActivityForResult();
		assertEquals(PersonDataAty.NAME, forName.requestCode);
		final EditNameAty edit = Robolectric.buildActivity(EditNameAty.class, forName.intent).setup().get();
		assertEquals("阿强", textOf(edit, R.id.et_name));
		type(edit, R.id.et_name, "强哥");
		tap(edit.findViewById(R.id.tvTopRight));
		waitFor("the nickname saved", () -> edit.isFinishing());
		assertEquals("保存成功", lastToast());
		assertEquals("强哥", myinfo(me).getString("nickName"));
		// The edit screen's result code and intent are delivered back by hand; geren_name then
		// updates from that result alone.
		shadowOf(data).receiveResult(forName.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("强哥", textOf(data, R.id.geren_name));
	}

	@Test
	public void aNicknameMustBeGivenShortAndOfWordsOnly() throws Exception {
		// Built with no extras, so the screen starts with no name.
		EditNameAty edit = Robolectric.buildActivity(EditNameAty.class).setup().get();
		type(edit, R.id.et_name, "");
		tap(edit.findViewById(R.id.tvTopRight));
		assertEquals("请输入您的姓名", lastToast());
		// Eleven characters, which is past the limit the toast states.
		type(edit, R.id.et_name, "一二三四五六七八九十壹");
		tap(edit.findViewById(R.id.tvTopRight));
		assertEquals("昵称应在5-10个字符之间,请重新输入", lastToast());
		EditText name = (EditText) edit.findViewById(R.id.et_name);
		name.setText("小明");
		// Appending a character written as a surrogate pair (outside the Basic Multilingual Plane)
		// raises the format toast right away, and the text falls back to 小明.
		name.getText().append("\uD83D\uDE00");
		assertEquals("输入格式不正确", lastToast());
		assertEquals("小明", name.getText().toString());
		assertTrue(!edit.isFinishing());
		// a nickname that came with such a character keeps it
		name = (EditText) Robolectric.buildActivity(EditNameAty.class, new Intent().putExtra("name", "小明\uD83D\uDE00")).setup().get().findViewById(R.id.et_name);
		name.getText().append("\uD83D\uDE00");
		assertEquals("小明\uD83D\uDE00", name.getText().toString());
	}

	@Test
	public void theServersRowWaitsForTheProfile() throws Exception {
		String me = PersonSupport.player("13921000004", "阿快");
		// The activity is resumed but nothing waits for the profile, so the lay6 tap comes before
		// the server's answer.
		PersonDataAty data = Robolectric.buildActivity(PersonDataAty.class, new Intent().putExtra("id", me)).create().start().resume().get();
		data.findViewById(R.id.lay6).performClick();
		assertNull(shadowOf(data).getNextStartedActivity());
	}
}
