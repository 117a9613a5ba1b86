/*
 * Exercises the settings screen reached from the top-right button of the 我的 tab. logOut registers
 * and logs in a player, taps 退出登录 and checks that the login screen opens, that the stored token,
 * user id, nickname and chat password are cleared, and that the server now refuses the old token.
 * The second test walks the settings rows in turn: it seeds a chat conversation to clear, toggles
 * the push and upgrade switches, shares the app, changes chat notifications, sends feedback, and
 * checks for updates from About, first with no newer release and then after the server publishes
 * version 2.
 */
package com.challenge.person.ui;

import static com.challenge.TestSupport.*;
import static com.challenge.person.ui.PersonSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.challenge.R;
import com.challenge.base.DemoApplication2;
import com.challenge.main.ui.MainAty;
import com.challenge.user.ui.LoginAty;
import com.challenge.update.utils.UpdateService;
import com.cynemex.base.BasePreference;
import com.cynemex.base.config.Urls;
import com.cynemex.base.utils.SPUtil;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * The settings of the 我的 tab: 退出登录; the switches, clearing the chats,
 * sharing, chat notifications (SetNoticeAty), feedback (OpinionAty) and About (AboutAty).
 */
@RunWith(RobolectricTestRunner.class)
public class SetAtyTest {

	@Test
	public void logOut() throws Exception {
		register("13905000020", "退场", "1");
		login("13905000020");
		// Read before logging out, so the server can be asked afterwards whether this token still
		// works.
		final String token = SPUtil.getInstance().getToken();

		MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
		tab(main, "我的");
		waitFor("the personal centre", () -> shows(main, "退场"));
		main.findViewById(R.id.imgTopRight).performClick();
		SetAty set = next(main, SetAty.class);
		click(set, "退出登录");
		// The login screen is started asynchronously, so the test polls until some activity has
		// been started before taking it with next().
		waitFor("the login screen", () -> shadowOf(set).peekNextStartedActivity() != null);
		LoginAty login = next(set, LoginAty.class);

		assertTrue(shows(login, "开始使用"));
		assertEquals("", SPUtil.getInstance().getToken());
		assertEquals("", SPUtil.getInstance().getUserId());
		assertEquals("", BasePreference.getInstance(login).getNickName());
		assertNull(DemoApplication2.getInstance().getPassword());
		// The server answers the old token with a refusal, so the logout ended the session there
		// as well as on the device.
		JSONObject refused = api("player/center", "token", token);
		assertEquals("0", refused.getString("status"));
		assertEquals(3001, refused.getIntValue("errCode"));
	}

	@Test
	public void settingsKeepTheirSwitchesAndOpenTheirScreens() throws Exception {
		PersonSupport.player("13909000009", "设置控");
		login("13909000009");
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom("13800000002");
		message.setTo("13909000009");
		message.addBody(new TextMessageBody("今晚开黑吗"));
		// Delivering a received text message creates a conversation, so the clear-chats dialog
		// below has something to remove.
		EMChatManager.getInstance().deliverMessage(message);
		final MainAty main = PersonSupport.personTab("设置控").get();
		tap(main.findViewById(R.id.imgTopRight));
		SetAty set = next(main, SetAty.class);

		assertFalse(EMChatManager.getInstance().getAllConversations().isEmpty());
		tap(set.findViewById(R.id.clean));
		clickInDialog("清空聊天记录");
		assertTrue(EMChatManager.getInstance().getAllConversations().isEmpty());

		View push = set.findViewById(R.id.img_sel1), upgrade = set.findViewById(R.id.img_sel2);
		// Push starts on and upgrade starts off; each tap flips the view's selected state and the
		// stored SPUtil flag together.
		assertTrue(push.isSelected() && SPUtil.getInstance().isPush());
		tap(push);
		assertFalse(push.isSelected() || SPUtil.getInstance().isPush());
		assertFalse(upgrade.isSelected() || SPUtil.getInstance().isUpgrade());
		tap(upgrade);
		assertTrue(upgrade.isSelected() && SPUtil.getInstance().isUpgrade());
		// Turning upgrade on runs an update check, which reports no update against the server's
		// current version.
		waitFor("the update check", () -> ShadowToast.showedToast(set.getString(R.string.app_update_no_update)));
		tap(upgrade);
		assertFalse(upgrade.isSelected() || SPUtil.getInstance().isUpgrade());

		tap(set.findViewById(R.id.lay07));
		// The share is read from main's recorded starts; it is a chooser whose wrapped
		// EXTRA_INTENT carries the text.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("乐动APP——在线约战") && text.contains("http://www.app-download.example/download/app.html"));

		tap(set.findViewById(R.id.lay02));
		SetNoticeAty notice = next(set, SetNoticeAty.class);
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		View all = notice.findViewById(R.id.img_sel11), sound = notice.findViewById(R.id.img_sel12);
		// The sound switch mirrors the chat SDK's current sound option rather than a fixed
		// starting state.
		assertTrue(all.isSelected() && sound.isSelected() == options.getNoticedBySound());
		tap(all);
		// Turning all notifications off also deselects the two switches below it and turns off
		// both the SDK option and the stored model setting.
		assertFalse(all.isSelected() || sound.isSelected() || notice.findViewById(R.id.img_sel13).isSelected());
		assertFalse(options.getNotificationEnable() || HXSDKHelper.getInstance().getModel().getSettingMsgNotification());
		tap(all);
		// Notifications are back on before the sound tap, and the starting sound value is read
		// first so the checks hold whichever way it began.
		boolean bySound = options.getNoticedBySound();
		tap(sound);
		assertTrue(options.getNotificationEnable() && options.getNoticedBySound() != bySound && sound.isSelected() != bySound);
		assertEquals(!bySound, HXSDKHelper.getInstance().getModel().getSettingMsgSound());
		// A second tap puts the sound option back to its starting value.
		tap(sound);

		tap(set.findViewById(R.id.lay05));
		final OpinionAty opinion = next(set, OpinionAty.class);
		// An empty submit only toasts; the text has to be typed before the send button posts it.
		click(opinion, "提交");
		assertEquals("请输入反馈内容", lastToast());
		type(opinion, R.id.et_opinion, "希望增加更多网咖");
		tap(opinion.findViewById(R.id.opinion_btn));
		waitFor("the feedback sent", () -> shows(opinion, "提交成功"));
		assertTrue(shows(opinion, "感谢您的宝贵意见") && !shows(opinion, "提交"));
		List<Map<String, String>> feedbacks = server().feedbacks();
		// The last feedback the server recorded must be the text just sent.
		assertEquals("希望增加更多网咖", feedbacks.get(feedbacks.size() - 1).get("feedback"));

		tap(set.findViewById(R.id.lay06));
		final AboutAty about = next(set, AboutAty.class);
		// The same no-update toast was already shown by the upgrade switch, so toasts are reset to
		// make this check see only the About screen's own answer.
		ShadowToast.reset();
		click(about, "检查更新");
		waitFor("the update check", () -> ShadowToast.showedToast(about.getString(R.string.app_update_no_update)));

		// a newer release published: the check finds it and its 更新 starts its download
		server().setVersionNo(2);
		// The try/finally puts version 1 and a null loadUrl back even if an assertion fails,
		// because both are static state seen by other tests.
		try {
			settle();
			click(about, "检查更新");
			waitFor("the newer release", () -> ShadowToast.showedToast("发现新版本"));
			// The positive button of the new-version dialog starts UpdateService with the download
			// address set in its static loadUrl.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			settle();
			assertEquals(UpdateService.class.getName(), shadowOf(about).getNextStartedService().getComponent().getClassName());
			assertEquals(Urls.APP_URL_DOMAIN + "/download/challenge-1.0.apk", UpdateService.loadUrl);
		} finally {
			server().setVersionNo(1);
			UpdateService.loadUrl = null;
		}
	}
}
