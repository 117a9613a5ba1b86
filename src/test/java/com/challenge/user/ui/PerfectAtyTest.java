/*
 * Covers PerfectAty, reached by a new number's first login, through avatar, nickname, sex and home
 * cafe to 完成, and what 完成 does when something is missing. The answer helper replies to the album,
 * camera and crop requests itself: it takes the next intent started for a result, checks its
 * request code and feeds back RESULT_OK with the given data. Success is judged by what the device
 * stores and by the server's player/center, player/myinfo and common/identify answers.
 */
package com.challenge.user.ui;

import static com.challenge.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.challenge.R;
import com.challenge.base.DemoApplication2;
import com.challenge.user.bean.TokenInfo;
import com.cynemex.base.BasePreference;
import com.cynemex.base.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** A new player's first login opens PerfectAty, whose 完成 completes the registration. */
@RunWith(RobolectricTestRunner.class)
public class PerfectAtyTest {

	@Before
	public void setUp() throws Exception {
		server();
		placeDevice(LAT, LNG, CITY);
	}

	/** Answers the activity that the screen started for a result, as the album, camera or crop screen does. */
	private static ShadowActivity.IntentForResult answer(Activity activity, int requestCode, Intent data) {
		// getNextStartedActivityForResult removes the intent it returns from the shadow's queue,
		// so successive calls walk through the album request and then the crop request in order.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull(started);
		assertEquals(requestCode, started.requestCode);
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
		return started;
	}

	/** A tap on the view; then time goes on past the screen's guard against double taps. */
	private static void tap(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		settle();
	}

	private static Intent cropped() {
		// The result carries the cropped image as a Bitmap extra named data; a blank 200x200
		// bitmap is enough for these tests.
		return new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
	}

	@Test
	public void aNewPlayerCompletesTheProfile() throws Exception {
		final Activity perfect = login("13905000010");
		assertTrue(perfect instanceof PerfectAty);
		assertTrue("nothing is stored before 完成", SPUtil.getInstance().getToken().isEmpty());

		// avatar: a photo from the album, cropped
		File photo = new File(perfect.getFilesDir(), "album.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A real JPEG file is written because the album answer is a file Uri, which the crop
			// request must carry on unchanged, as checked below.
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		tap(perfect, R.id.iv_logo);
		clickInDialog("从相册选择");
		answer(perfect, 2, new Intent().setData(Uri.fromFile(photo)));
		// The album answer with request code 2 makes the screen start the crop with request code
		// 5003 for the same Uri.
		assertEquals(Uri.fromFile(photo), answer(perfect, 5003, cropped()).intent.getData());

		type(perfect, R.id.nick, "小飞");
		tap(perfect, R.id.layout_sex);
		clickInDialog("女");
		assertTrue(shows(perfect, "女生"));

		// the home cafe: a city, then one of its cafes
		tap(perfect, R.id.name);
		waitFor("the cafes", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		clickInDialog("广州市");
		clickInDialog("星河网咖(天河店)");
		assertEquals("星河网咖(天河店)", ((TextView) perfect.findViewById(R.id.name)).getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		tap(perfect, R.id.complete);
		waitFor("the save", () -> perfect.isFinishing());
		assertEquals("保存成功", lastToast());

		// The token comes from the TokenInfo the screen was started with; SPUtil only receives it
		// on 完成, as the empty check at the start shows.
		String token = ((TokenInfo) perfect.getIntent().getSerializableExtra("info")).getToken();
		assertEquals(token, SPUtil.getInstance().getToken());
		// logged in to chat: AccountManager keeps the chat account
		assertEquals("13905000010", DemoApplication2.getInstance().getUserName());
		assertNotNull(DemoApplication2.getInstance().getPassword());
		JSONObject me = api("player/center", "token", token).getJSONObject("data");
		assertEquals(me.getString("id"), SPUtil.getInstance().getUserId());
		assertEquals("小飞", me.getString("nickName"));
		// The cafe picked above is block 4 on the test server.
		assertEquals("4", me.getString("blockId"));
		// the device keeps what the server has just accepted: the home cafe opens the 网咖 tab, the nickname signs chats
		assertEquals("4", SPUtil.getInstance().getBlockId());
		assertEquals("小飞", BasePreference.getInstance(perfect).getNickName());
		// Picking 女 is saved as sex 0.
		assertEquals("0", api("player/myinfo", "token", token).getJSONObject("data").getString("sex"));
		assertTrue(me.getString("userPic").endsWith(".jpg"));
		// the new player is registered: the next code is for a registered number
		assertEquals(1, api("common/identify", "mobile", "13905000010").getJSONObject("data").getIntValue("register"));
	}

	@Test
	public void completeAsksForWhatIsMissingAndStoresNothingThatTheServerRefuses() throws Exception {
		final Activity perfect = login("13905000011");

		// no avatar: 完成 offers the camera and the album
		tap(perfect, R.id.complete);
		clickInDialog("拍照");
		// With no avatar, 完成 opens the choice dialog; 拍照 starts the camera with request code 1,
		// answered with no data, before the crop result.
		Intent camera = answer(perfect, 1, null).intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		answer(perfect, 5003, cropped());

		tap(perfect, R.id.complete);
		assertEquals("请输入您的昵称", lastToast());

		// no home cafe: 完成 opens the cafes
		type(perfect, R.id.nick, "阿伟");
		tap(perfect, R.id.complete);
		waitFor("the cafes", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		clickInDialog("星河网咖(福田店)");

		// the number logs in again meanwhile: the token of this screen is no longer good
		login("13905000011");
		tap(perfect, R.id.complete);
		waitFor("the refusal", () -> ShadowToast.showedToast("保存失败"));
		assertFalse(perfect.isFinishing());
		// After the refusal nothing is stored: no token, no chat password, and the number is still
		// unregistered, with register 0.
		assertTrue(SPUtil.getInstance().getToken().isEmpty());
		assertNull(DemoApplication2.getInstance().getPassword());
		assertEquals(0, api("common/identify", "mobile", "13905000011").getJSONObject("data").getIntValue("register"));
	}
}
