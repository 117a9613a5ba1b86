/*
 * Shows a full-screen menu for a block's chat group, with buttons to open the block page, leave
 * the group or close. After a successful leave, ZoneFrg.isRefresh is set so that the block page
 * reloads on its next resume, and ChatActivity2.isFinish is set as well.
 */
package com.challenge.zone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.challenge.msg.ui.ChatActivity2;
import com.easemob.chatuidemo.utils.ChatUtils;
import com.cynemex.base.BaseAty;

public class ZoneInformationAty extends PushBaseAty {

	private String blockId;
	private String groupId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_zone_information);

		blockId = getIntent().getStringExtra("blockId");
		groupId = getIntent().getStringExtra("groupId");

		// Stretches the window to fill the screen in both directions.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		initView();
	}

	private void initView() {

		findViewById(R.id.msgBtn).setOnClickListener(this);
		findViewById(R.id.exitChatBtn).setOnClickListener(this);
		findViewById(R.id.cancelBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelBtn:
			finish();
			break;
		case R.id.msgBtn:
			ZoneAty.actionStart(this, blockId);
			break;
		case R.id.exitChatBtn:

			if (ChatUtils.getInstance().exitGroup(this, groupId)) {
				ZoneFrg.isRefresh = true;
				ChatActivity2.isFinish = true;
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Starts this screen with the block id and the chat group id as extras, which onCreate reads
	 * back.
	 */
	public static void actionStart(BaseAty context, String blockId,
			String groupId) {
		Intent intent = new Intent(context, ZoneInformationAty.class);
		intent.putExtra("blockId", blockId);
		intent.putExtra("groupId", groupId);
		context.startActivity(intent);
	}

}
