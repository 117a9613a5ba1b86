/*
 * Lets the user switch chat notifications, sound and vibration on or off. The chat options are
 * fetched once in onCreate, before initUI reads them. Each toggle edits that same object, pushes
 * it back through EMChatManager.setChatOptions and mirrors the flag into the HXSDKHelper model.
 * The sound and vibration icons show unselected whenever notifications are off.
 */
package com.challenge.person.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;

/**
 * 消息通知
 * 
 */
public class SetNoticeAty extends PushBaseAty {
	/**
	 * Each icon's selected state doubles as the displayed on/off value for its option.
	 */
	private ImageView notifySwitch, soundSwitch, vibrateSwitch;
	private EMChatOptions chatOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_tongzhi);
		chatOptions = EMChatManager.getInstance().getChatOptions();
		initUI();
	}

	private void initUI() {
		showTitle("消息通知");
		notifySwitch = (ImageView) findViewById(R.id.img_sel11);
		notifySwitch.setSelected(chatOptions.getNotificationEnable());
		notifySwitch.setOnClickListener(this);
		soundSwitch = (ImageView) findViewById(R.id.img_sel12);
		soundSwitch.setOnClickListener(this);
		vibrateSwitch = (ImageView) findViewById(R.id.img_sel13);
		vibrateSwitch.setOnClickListener(this);

		// With notifications off, the sound and vibrate icons are shown unselected regardless of
		// their stored flags.
		if (chatOptions.getNotificationEnable()) {
			soundSwitch.setSelected(chatOptions.getNoticedBySound());
			vibrateSwitch.setSelected(chatOptions.getNoticedByVibrate());
		} else {
			soundSwitch.setSelected(false);
			vibrateSwitch.setSelected(false);
		}
	}

	@Override
	public void onClick(View v) {
		if (ifPressed())
			return;
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_sel11:// 接受新消息通知
			if (!chatOptions.getNotificationEnable()) {
				chatOptions.setNotificationEnable(true);
				notifySwitch.setSelected(true);
				// Re-enabling restores the icons from the stored sound and vibrate flags, which
				// disabling left unchanged.
				soundSwitch.setSelected(chatOptions.getNoticedBySound());
				vibrateSwitch.setSelected(chatOptions.getNoticedByVibrate());
				EMChatManager.getInstance().setChatOptions(chatOptions);
				HXSDKHelper.getInstance().getModel().setSettingMsgNotification(true);
			} else {
				chatOptions.setNotificationEnable(false);
				notifySwitch.setSelected(false);
				soundSwitch.setSelected(false);
				vibrateSwitch.setSelected(false);
				EMChatManager.getInstance().setChatOptions(chatOptions);
				HXSDKHelper.getInstance().getModel().setSettingMsgNotification(false);
			}

			break;

		case R.id.img_sel12:// 声音
			// Decides from the icon's selected state rather than from chatOptions, so while
			// notifications are off a tap always turns sound on.
			if (!soundSwitch.isSelected()) {
				chatOptions.setNoticeBySound(true);
				soundSwitch.setSelected(true);
				EMChatManager.getInstance().setChatOptions(chatOptions);
				HXSDKHelper.getInstance().getModel().setSettingMsgSound(true);
			} else {
				chatOptions.setNoticeBySound(false);
				soundSwitch.setSelected(false);
				EMChatManager.getInstance().setChatOptions(chatOptions);
				HXSDKHelper.getInstance().getModel().setSettingMsgSound(false);
			}

			break;
		case R.id.img_sel13: // 震动
			if (!vibrateSwitch.isSelected()) {

				// Vibration uses the same icon-driven toggle as sound.
				chatOptions.setNoticedByVibrate(true);
				vibrateSwitch.setSelected(true);
				EMChatManager.getInstance().setChatOptions(chatOptions);
				HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(true);
			} else {
				chatOptions.setNoticedByVibrate(false);
				vibrateSwitch.setSelected(false);
				EMChatManager.getInstance().setChatOptions(chatOptions);
				HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(false);
			}

			break;
		}
	}
}
