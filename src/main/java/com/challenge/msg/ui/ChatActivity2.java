/*
 * Shows one Easemob conversation, sends text into it and, for team groups, lists join requests to
 * approve or refuse. onCreate reads the extras set by actionStart, picks the conversation id from
 * chatType, marks the conversation read, fills the list and registers a receiver for new messages.
 * warType then decides the title, the top-right action and which ChatUtils method adds the group
 * or private attributes when sending. The static activityInstance and isFinish fields are shared
 * with other screens: the first points at the open chat, and the second asks it to close on its
 * next resume. Team requests are tagged, and both approve and refuse reload the pending list.
 */
package com.challenge.msg.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.challenge.war.bean.TeamAppealBean;
import com.challenge.war.bean.TeamAppealInfo;
import com.challenge.war.ui.AppealAty;
import com.challenge.war.ui.AuditTeamAdapter;
import com.challenge.war.ui.KaiHeiAuditListAty;
import com.challenge.zone.ui.ZoneInformationAty;
import com.cynemex.base.MyAdapter;
import com.cynemex.base.config.Urls;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.utils.MyBitmapUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.utils.ChatUtils;
import com.easemob.chatuidemo.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 聊天页面: chatType 1单聊(userId为对方环信id), 2群聊(groupId);
 * warType 1:私聊，2：战队赛私聊，3：开黑，4：战队，5：街区，6：申诉
 */
public class ChatActivity2 extends PushBaseAty {

	/** 打开着的聊天页面, 没有时为null */
	public static ChatActivity2 activityInstance = null;
	/** 退出街区群后置为true, 聊天页面回到前台时关闭 */
	public static boolean isFinish = false;

	/**
	 * Copied from the intent in onCreate. The string values are null when the launcher did not put
	 * them, and chatType and warType default to 1.
	 */
	private int chatType;
	private String groupId;
	private String userId;
	private int warType;
	private String otherPeople_headPic;
	private String otherPeople_nickName;
	private String matchId;
	private String teamId;
	private String streetId;
	private String otherPeople_userId;
	/** 会话的id: 群聊为群id, 单聊为对方环信id */
	private String toChatUsername;

	/**
	 * Source of every list refresh; it is marked read again whenever a message for it arrives
	 * while the screen is open.
	 */
	private EMConversation conversation;
	private ListView chatList;
	private ListView auditList;
	private EditText chatEdit;
	private MsgAdapter msgAdapter;
	private AuditTeamAdapter auditTeamAdapter;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
	 */
	private NewMessageBroadcastReceiver msgReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_chat);
		// Set before anything else so the open chat is visible to other screens from the start;
		// onDestroy clears it only if it still points here.
		activityInstance = this;
		Intent intent = getIntent();
		chatType = intent.getIntExtra("chatType", 1);
		groupId = intent.getStringExtra("groupId");
		userId = intent.getStringExtra("userId");
		warType = intent.getIntExtra("warType", 1);
		otherPeople_headPic = intent.getStringExtra("otherPeople_headPic");
		otherPeople_nickName = intent.getStringExtra("otherPeople_nickName");
		matchId = intent.getStringExtra("matchId");
		teamId = intent.getStringExtra("teamId");
		streetId = intent.getStringExtra("streetId");
		otherPeople_userId = intent.getStringExtra("otherPeople_userId");
		// For example, chatType 2 with groupId g1 gives g1; any other chatType takes userId.
		toChatUsername = chatType == 2 ? groupId : userId;
		// Must run before refresh, which needs the list and adapter this creates.
		initView();
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		conversation.resetUnreadMsgCount();
		refresh();
		registerNewMessageReceiver();
		// Only team chats request pending join applications; other types never fill the audit
		// list.
		if (warType == 4) {
			loadTeamApply();
		}
	}

	private void initView() {
		// Groups get a fixed name chosen by warType; single chats fall back to the other side's id
		// when no nickname was passed.
		if (chatType == 2) {
			showTitle(getGroupName(warType));
		} else {
			showTitle(TextUtils.isEmpty(otherPeople_nickName) ? userId : otherPeople_nickName);
		}
		// Each label here must match the branch topRightClick takes for the same warType; private
		// and team chats get no label.
		if (warType == 3) {
			showTopRight("审核");
		} else if (warType == 5) {
			showTopRight("详情");
		} else if (warType == 6 && !TextUtils.isEmpty(matchId)) {
			// a written appeal needs the match: only the appeal chats opened with it offer one
			showTopRight("申诉");
		}
		chatList = (ListView) findViewById(R.id.chatList);
		msgAdapter = new MsgAdapter(this);
		chatList.setAdapter(msgAdapter);
		auditList = (ListView) findViewById(R.id.auditList);
		auditTeamAdapter = new AuditTeamAdapter(this);
		auditList.setAdapter(auditTeamAdapter);
		chatEdit = (EditText) findViewById(R.id.chatEdit);
	}

	/** 群聊的名字, 也作为群消息的HuanXin_groupName */
	public static String getGroupName(int warType) {
		// The same text is sent as the group name on outgoing messages, and the history list reads
		// it back by substring to recover warType, so renaming a case changes how stored chats
		// reopen.
		switch (warType) {
		case 3:
			return "开黑群聊";
		case 4:
			return "战队群聊";
		case 5:
			return "街区群聊";
		case 6:
			return "申诉群聊";
		default:
			// Private types 1 and 2, and any unknown value, get the generic name.
			return "群聊";
		}
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	@Override
	public void topRightClick(View v) {
		// Opens the screen behind the label: the review list by matchId, the block details by
		// street and group id, or the written appeal with the other side's picture and name.
		if (warType == 3) {
			KaiHeiAuditListAty.actionStart(this, matchId);
		} else if (warType == 5) {
			ZoneInformationAty.actionStart(this, streetId, groupId);
		} else if (warType == 6) {
			AppealAty.actionStart(this, matchId, otherPeople_headPic, otherPeople_nickName);
		}
	}

	/** 发送按钮 */
	public void sendOnclick(View v) {
		String text = chatEdit.getText().toString();
		// Whitespace-only input is dropped, but other text is sent untrimmed, e.g. "  hi " goes
		// out with its spaces.
		if (TextUtils.isEmpty(text.trim())) {
			return;
		}
		sendText(text);
	}

	/** 按聊天类型带上各自的属性发送文字消息 */
	private void sendText(String text) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// Only group chats change the chat type; single chats keep the type createSendMessage
		// gives.
		if (chatType == 2) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(new TextMessageBody(text));
		// Uses the same id that conversation was looked up with, so the refresh below reads the
		// conversation this message belongs to.
		message.setReceipt(toChatUsername);
		// Each group type passes its fixed name, an empty string and the id tying it to its match,
		// team or block; appeal groups pass no id, and private or unknown types send the other
		// side's picture, name and user id instead.
		switch (warType) {
		case 3:
			ChatUtils.getInstance().sendKaiHeiGroupMsg(message, this, getGroupName(warType), "", matchId);
			break;
		case 4:
			ChatUtils.getInstance().sendZhanDuiGroupMsg(message, this, getGroupName(warType), "", teamId);
			break;
		case 5:
			ChatUtils.getInstance().sendJieQuGroupMsg(message, this, getGroupName(warType), "", streetId);
			break;
		case 6:
			ChatUtils.getInstance().sendAppealGroupMsg(message, this, getGroupName(warType), "");
			break;
		default:
			ChatUtils.getInstance().sendMsg(message, this, otherPeople_headPic, otherPeople_nickName,
					otherPeople_userId);
			break;
		}
		// The box is cleared and the list redrawn right after the message is handed off, without
		// waiting for a send result.
		chatEdit.setText("");
		refresh();
	}

	/** 刷新消息列表并滚到最后一条 */
	private void refresh() {
		// Replaces the adapter data with the whole conversation each time; selecting count minus
		// one moves the list to its last row.
		msgAdapter.setData(conversation.getAllMessages());
		chatList.setSelection(msgAdapter.getCount() - 1);
	}

	/** 战队群: 加入战队的申请 */
	private void loadTeamApply() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("teamId", teamId);
		// Tagged INFO and sent without a loading dialog; requestSuccess routes the INFO reply to
		// the audit list.
		requestDataWithoutLoading("INFO", Urls.APPLYLIST_URL, RM.GET, TeamAppealBean.class, params);
	}

	/** 同意加入战队 */
	public void agreeTeam(String applyerId) {
		// Approve and refuse send the same two parameters and share the REQUEST tag, so
		// requestSuccess treats them alike.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("teamId", teamId);
		params.put("applyerId", applyerId);
		requestData("REQUEST", Urls.AGREE_URL, RM.POST, RequestBean.class, params);
	}

	/** 拒绝加入战队 */
	public void refuseTeam(String applyerId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("teamId", teamId);
		params.put("applyerId", applyerId);
		requestData("REQUEST", Urls.REFUSE_URL, RM.POST, RequestBean.class, params);
	}

	@Override
	public void requestSuccess(RequestBean baseBean, Config config) {
		// The base class handles the reply first; this screen then branches on the tag set when
		// the request was made.
		super.requestSuccess(baseBean, config);
		if (baseBean.getRequestTag().equals("INFO")) {
			List<TeamAppealInfo> list = ((TeamAppealBean) baseBean).getData();
			auditTeamAdapter.setData(list);
			// The audit list shows only while requests remain, e.g. three entries make it visible
			// and an empty list hides it.
			auditList.setVisibility(list.size() > 0 ? View.VISIBLE : View.GONE);
		} else if (baseBean.getRequestTag().equals("REQUEST")) {
			// After an approve or refuse succeeds, the pending list is fetched again so it matches
			// the server.
			loadTeamApply();
		}
	}

	private void registerNewMessageReceiver() {
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// 比MainAty的接收者先收到当前会话的消息
		filter.setPriority(5);
		// From API 33 the register call takes an export flag, and NOT_EXPORTED keeps other apps
		// from reaching this receiver; older versions use the call without the flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(msgReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(msgReceiver, filter);
		}
	}

	/**
	 * 当前会话的新消息: 标为已读并显示, 不再往下传; 其他会话的交给MainAty
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast carries only the message id, so the message is looked up; an unknown
			// id ends handling here.
			EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
			if (message == null) {
				return;
			}
			// Group messages are matched by their target group and single messages by their
			// sender, the same way toChatUsername was chosen.
			String username = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo()
					: message.getFrom();
			if (toChatUsername.equals(username)) {
				// Aborting works only because the broadcast is delivered in priority order; the
				// unread count is then cleared because the message is already on screen.
				abortBroadcast();
				conversation.resetUnreadMsgCount();
				refresh();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is reset before finishing so a later chat screen does not close itself as well.
		if (isFinish) {
			isFinish = false;
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer chat screen may already have replaced activityInstance, so only a reference to
		// this screen is cleared.
		if (activityInstance == this) {
			activityInstance = null;
		}
		unregisterReceiver(msgReceiver);
	}

	/**
	 * Every argument goes into the extras under the names onCreate reads; callers pass empty
	 * strings for values that do not apply, as the history list does.
	 */
	public static void actionStart(Context ctx, int chatType, String groupId, String userId, int warType,
			String otherPeople_headPic, String otherPeople_nickName, String matchId, String teamId,
			String streetId, String otherPeople_userId) {
		Intent intent = new Intent(ctx, ChatActivity2.class);
		intent.putExtra("chatType", chatType);
		intent.putExtra("groupId", groupId);
		intent.putExtra("userId", userId);
		intent.putExtra("warType", warType);
		intent.putExtra("otherPeople_headPic", otherPeople_headPic);
		intent.putExtra("otherPeople_nickName", otherPeople_nickName);
		intent.putExtra("matchId", matchId);
		intent.putExtra("teamId", teamId);
		intent.putExtra("streetId", streetId);
		intent.putExtra("otherPeople_userId", otherPeople_userId);
		ctx.startActivity(intent);
	}

	/**
	 * 消息列表: 自己发的在右边, 收到的在左边; 头像和昵称取自发送者带的属性
	 */
	private class MsgAdapter extends MyAdapter<EMMessage, MsgAdapter.MsgViewHolder> {

		public MsgAdapter(Context context) {
			super(context);
		}

		public class MsgViewHolder extends MyAdapter.ViewHolder {
			LinearLayout msgLayout, msgBody;
			ImageView leftImg, rightImg;
			TextView msgName, msgContent;
		}

		@Override
		protected int getLayoutId() {
			return R.layout.chat_item_msg;
		}

		@Override
		protected MsgViewHolder findViewHolder(View view) {
			MsgViewHolder holder = new MsgViewHolder();
			holder.msgLayout = (LinearLayout) view.findViewById(R.id.msgLayout);
			holder.msgBody = (LinearLayout) view.findViewById(R.id.msgBody);
			holder.leftImg = (ImageView) view.findViewById(R.id.leftImg);
			holder.rightImg = (ImageView) view.findViewById(R.id.rightImg);
			holder.msgName = (TextView) view.findViewById(R.id.msgName);
			holder.msgContent = (TextView) view.findViewById(R.id.msgContent);
			return holder;
		}

		@Override
		protected void setViewDisplay(int position, EMMessage item, MsgViewHolder holder) {
			// Sent messages use the right avatar and right gravity, received ones the left; both
			// avatars get a visibility on every bind, so a row never shows the wrong one.
			boolean isSend = item.direct == EMMessage.Direct.SEND;
			ImageView headImg = isSend ? holder.rightImg : holder.leftImg;
			holder.leftImg.setVisibility(isSend ? View.GONE : View.VISIBLE);
			holder.rightImg.setVisibility(isSend ? View.VISIBLE : View.GONE);
			holder.msgLayout.setGravity(isSend ? android.view.Gravity.RIGHT : android.view.Gravity.LEFT);
			holder.msgBody.setGravity(isSend ? android.view.Gravity.RIGHT : android.view.Gravity.LEFT);
			// Picture and name come from attributes the sender attached, with empty defaults, e.g.
			// a message without user_nickName shows a blank name.
			MyBitmapUtil.getInstance(mContext).setBitmap(headImg, item.getStringAttribute("user_headPic", ""));
			holder.msgName.setText(item.getStringAttribute("user_nickName", ""));
			// The body text comes from CommonUtils.getMessageDigest rather than from the text body
			// directly.
			holder.msgContent.setText(CommonUtils.getMessageDigest(item, mContext));
		}

		/**
		 * Rows have no click handling of their own; the list's item listener opens chats instead.
		 */
		@Override
		protected void setClickListener(int position, EMMessage item, MsgViewHolder holder) {
		}
	}
}
