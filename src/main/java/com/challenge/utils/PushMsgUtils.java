/*
 * Opens the screen that matches a tapped push message's task code. A lazily created singleton
 * exposes actionStart. It compares the task string against each known code in turn and launches
 * the matching activity, passing ids taken from the message. The checks are separate if statements
 * rather than an else chain, but each compares a different literal, so at most one branch runs for
 * a given message.
 */
package com.challenge.utils;

import android.content.Intent;

import com.challenge.book.ui.KaiHeiDetailAty;
import com.challenge.book.ui.WarDetailAty;
import com.challenge.msg.bean.PushMsgInfo;
import com.challenge.msg.ui.ChatActivity2;
import com.challenge.person.ui.DetailAty;
import com.challenge.person.ui.PersonDataAty;
import com.challenge.person.ui.ZhanDuiAty;
import com.challenge.zone.ui.BookSeatsDetailAty;
import com.cynemex.base.BaseAty;
import com.cynemex.base.utils.SPUtil;

public class PushMsgUtils {

	private static PushMsgUtils pushMsgUtils = null;

	/**
	 * Lazily creates the shared instance, taking the class lock only while the field is still
	 * null.
	 */
	public static PushMsgUtils getInstance() {
		if (pushMsgUtils == null) {
			synchronized (PushMsgUtils.class) {
				if (pushMsgUtils == null) {
					pushMsgUtils = new PushMsgUtils();
				}
			}
		}
		return pushMsgUtils;
	}

	private PushMsgUtils() {
	}

	/**
	 * 根据推送消息的任务类型打开对应页面
	 */
	public void actionStart(BaseAty mContext, PushMsgInfo item) {
		// getTask must not be null because equals is called on it, and a code that matches no
		// branch opens nothing. Codes T1001 to T1009 all open WarDetailAty for the message's match
		// id.
		if (item.getTask().equals("T1001")) {
			WarDetailAty.actionStart(mContext, item.getMatchId());
		}
		if (item.getTask().equals("T1002")) {
			WarDetailAty.actionStart(mContext, item.getMatchId());
		}
		if (item.getTask().equals("T1003")) {
			WarDetailAty.actionStart(mContext, item.getMatchId());
		}
		if (item.getTask().equals("T1004")) {
			WarDetailAty.actionStart(mContext, item.getMatchId());
		}
		if (item.getTask().equals("T1005")) {
			WarDetailAty.actionStart(mContext, item.getMatchId());
		}
		if (item.getTask().equals("T1006")) {
			WarDetailAty.actionStart(mContext, item.getMatchId());
		}
		if (item.getTask().equals("T1007")) {
			WarDetailAty.actionStart(mContext, item.getMatchId());
		}
		if (item.getTask().equals("T1008")) {
			WarDetailAty.actionStart(mContext, item.getMatchId());
		}
		if (item.getTask().equals("T1009")) {
			WarDetailAty.actionStart(mContext, item.getMatchId());
		}
		if (item.getTask().equals("T1010")) {
			// T1010 opens ChatActivity2 with the group id and match id, along with the fixed
			// values 2 and 3 and empty strings for the other arguments.
			ChatActivity2.actionStart(mContext, 2,
					item.getGroupId(), "", 3, "", "", item.getMatchId(), "",
					"", "");
		}
		if (item.getTask().equals("T1011")) {
			// T1011 to T1014 all open KaiHeiDetailAty for the match id.
			KaiHeiDetailAty.actionStart(mContext, item.getMatchId());
		}
		if (item.getTask().equals("T1012")) {
			KaiHeiDetailAty.actionStart(mContext, item.getMatchId());
		}
		if (item.getTask().equals("T1013")) {
			KaiHeiDetailAty.actionStart(mContext, item.getMatchId());
		}
		if (item.getTask().equals("T1014")) {
			KaiHeiDetailAty.actionStart(mContext, item.getMatchId());
		}
		if (item.getTask().equals("T1020")) {
			// T1020, T1032 and T1033 open ZhanDuiAty for the message's team id, passing the user
			// id stored in SPUtil and false.
			ZhanDuiAty.actionStart(mContext, item.getTeamId(), SPUtil
					.getInstance().getUserId(), false);
		}
		if (item.getTask().equals("T1021")) {
			PersonDataAty.actionStart(mContext, item.getId());
		}
		if (item.getTask().equals("T1022")) {
			// T1022 and T1023 open BookSeatsDetailAty with no extras, so that screen gets no id
			// from the message.
			mContext.startActivity(new Intent(mContext, BookSeatsDetailAty.class));
		}
		if (item.getTask().equals("T1023")) {
			mContext.startActivity(new Intent(mContext, BookSeatsDetailAty.class));
		}
		if (item.getTask().equals("T1024")) {

		}
		if (item.getTask().equals("T1025")) {

		}
		if (item.getTask().equals("T1026")) {

		}
		if (item.getTask().equals("T1027")) {
			// T1027 opens the same chat screen as T1010 but passes 4 instead of 3, and passes the
			// team id where T1010 passes the match id.
			ChatActivity2.actionStart(mContext, 2,
					item.getGroupId(), "", 4, "", "", "", item.getTeamId(), "",
					"");
		}
		if (item.getTask().equals("T1030")) {
			// T1030 and T1031 open DetailAty with no extras.
			mContext.startActivity(new Intent(mContext, DetailAty.class));
		}
		if (item.getTask().equals("T1031")) {
			mContext.startActivity(new Intent(mContext, DetailAty.class));
		}
		if (item.getTask().equals("T1032")) {
			ZhanDuiAty.actionStart(mContext, item.getTeamId(), SPUtil
					.getInstance().getUserId(), false);
		}
		if (item.getTask().equals("T1033")) {
			ZhanDuiAty.actionStart(mContext, item.getTeamId(), SPUtil
					.getInstance().getUserId(), false);
		}
	}

}
