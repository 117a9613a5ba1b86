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
	private ImageView sel1, sel2, sel3;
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
		sel1 = (ImageView) findViewById(R.id.img_sel11);
		sel1.setSelected(chatOptions.getNotificationEnable());
		sel1.setOnClickListener(this);
		sel2 = (ImageView) findViewById(R.id.img_sel12);
		sel2.setOnClickListener(this);
		sel3 = (ImageView) findViewById(R.id.img_sel13);
		sel3.setOnClickListener(this);

		if (chatOptions.getNotificationEnable()) {
			sel2.setSelected(chatOptions.getNoticedBySound());
			sel3.setSelected(chatOptions.getNoticedByVibrate());
		} else {
			sel2.setSelected(false);
			sel3.setSelected(false);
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
				sel1.setSelected(true);
				sel2.setSelected(chatOptions.getNoticedBySound());
				sel3.setSelected(chatOptions.getNoticedByVibrate());
				EMChatManager.getInstance().setChatOptions(chatOptions);
				HXSDKHelper.getInstance().getModel().setSettingMsgNotification(true);
			} else {
				chatOptions.setNotificationEnable(false);
				sel1.setSelected(false);
				sel2.setSelected(false);
				sel3.setSelected(false);
				EMChatManager.getInstance().setChatOptions(chatOptions);
				HXSDKHelper.getInstance().getModel().setSettingMsgNotification(false);
			}

			break;

		case R.id.img_sel12:// 声音
			if (!sel2.isSelected()) {
				chatOptions.setNoticeBySound(true);
				sel2.setSelected(true);
				EMChatManager.getInstance().setChatOptions(chatOptions);
				HXSDKHelper.getInstance().getModel().setSettingMsgSound(true);
			} else {
				chatOptions.setNoticeBySound(false);
				sel2.setSelected(false);
				EMChatManager.getInstance().setChatOptions(chatOptions);
				HXSDKHelper.getInstance().getModel().setSettingMsgSound(false);
			}

			break;
		case R.id.img_sel13: // 震动
			if (!sel3.isSelected()) {

				chatOptions.setNoticedByVibrate(true);
				sel3.setSelected(true);
				EMChatManager.getInstance().setChatOptions(chatOptions);
				HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(true);
			} else {
				chatOptions.setNoticedByVibrate(false);
				sel3.setSelected(false);
				EMChatManager.getInstance().setChatOptions(chatOptions);
				HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(false);
			}

			break;
		}
	}
}
