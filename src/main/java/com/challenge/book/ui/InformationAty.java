/*
 * Shows contact options for the other side of a match. actionStart packs the match and contact
 * identifiers into intent extras, and onCreate reads them back and stretches the window to fill
 * the screen. The buttons open a chat chosen by warType, pass hxUserid to the phone or SMS helper,
 * or close the screen.
 */
package com.challenge.book.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.challenge.msg.ui.ChatActivity2;
import com.cynemex.base.BaseAty;
import com.cynemex.base.utils.PhoneUtils;

public class InformationAty extends PushBaseAty {

	private String hxUserid, groupId,otherPeople_headPic,otherPeople_nickName,matchId,teamId,streetId,otherPeople_userId;
	private int warType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_information);
		hxUserid = getIntent().getStringExtra("hxUserid");
		// warType defaults to 0 when the extra is missing, and then the message button opens
		// nothing.
		warType = getIntent().getIntExtra("warType", 0);
		groupId = getIntent().getStringExtra("groupId");
		otherPeople_headPic=getIntent().getStringExtra("otherPeople_headPic");
		otherPeople_nickName=getIntent().getStringExtra("otherPeople_nickName");
		matchId=getIntent().getStringExtra("matchId");
		teamId=getIntent().getStringExtra("teamId");
		streetId=getIntent().getStringExtra("streetId");
		otherPeople_userId=getIntent().getStringExtra("otherPeople_userId");
		// The window is resized after setContentView so the screen fills the display in both
		// directions.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		initView();
	}

	private void initView() {
		findViewById(R.id.msgBtn).setOnClickListener(this);
		findViewById(R.id.phoneBtn).setOnClickListener(this);
		findViewById(R.id.smsBtn).setOnClickListener(this);
		findViewById(R.id.cancelBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelBtn:
			finish();
			break;
		case R.id.msgBtn:
			 // Types 1 and 2 open a one-to-one chat (mode 1) with hxUserid and the other person's
			 // picture, name and user id. Type 3 opens a group chat (mode 2) on groupId with
			 // matchId.
			 if(warType==1){
	                 ChatActivity2.actionStart(this, 1, "", hxUserid, warType,otherPeople_headPic, otherPeople_nickName, "", "","",otherPeople_userId);   
			}else if (warType == 2) {
				ChatActivity2.actionStart(this, 1,"", hxUserid, warType,
						otherPeople_headPic, otherPeople_nickName, "", "","",otherPeople_userId);
			} else if (warType == 3) {
				ChatActivity2.actionStart(this, 2, groupId, "", warType,"", "",matchId,"","","");
			}
			break;
		case R.id.phoneBtn:
			// The phone and SMS buttons both pass hxUserid as the value to call or text.
			PhoneUtils.skip(this, hxUserid);
			break;
		case R.id.smsBtn:
			PhoneUtils.sms(this, hxUserid);
			break;

		default:
			break;
		}
	}
	


	/**
	 * Every value travels as an intent extra under the key of the same name, so a null string
	 * arrives back as null in onCreate.
	 */
	public static void actionStart(BaseAty context, String hxUserid,int warType,String groupId,String otherPeople_headPic,String otherPeople_nickName,String matchId,String teamId,String streetId,String otherPeople_userId) {
		Intent intent = new Intent(context, InformationAty.class);
		intent.putExtra("groupId", groupId);
		intent.putExtra("hxUserid", hxUserid);
		intent.putExtra("warType", warType);
		intent.putExtra("otherPeople_headPic", otherPeople_headPic);
		intent.putExtra("otherPeople_nickName", otherPeople_nickName);
		intent.putExtra("matchId", matchId);
		intent.putExtra("teamId", teamId);
		intent.putExtra("streetId", streetId);
		intent.putExtra("otherPeople_userId", otherPeople_userId);
		context.startActivity(intent);
	}
}
