/*
 * Builds the message tab from every local Easemob conversation that has messages, newest first,
 * plus a system entry whose badge uses the saved unread count. The list refreshes on resume and
 * whenever MainAty sends WHAT to the handler registered in onCreateView. Opening a row rebuilds
 * the ChatActivity2 launch arguments from the conversation's last message. Group chats recover
 * warType and their match, team or block id from its attributes. Single chats recover the other
 * side's picture, name and id, with the message direction deciding which attributes are read.
 */
package com.challenge.msg.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.main.ui.MainAty;
import com.cynemex.base.BaseFrg;
import com.cynemex.base.MyAdapter;
import com.cynemex.base.utils.MyBitmapUtil;
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.utils.TimeUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 消息(第4个tab): 系统通知和会话列表, 显示最后一条消息和未读数
 */
public class ChatAllHistoryFragment2 extends BaseFrg {

	private ListView historyList;
	private TextView systemNum;
	private ChatHistoryAdapter adapter;

	/** MainAty收到新消息时发WHAT, 刷新会话列表 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MainAty.WHAT) {
				refresh();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.frag_chat_history, container, false);
		showTitle("消息");
		hideTopLeft();
		systemNum = (TextView) mView.findViewById(R.id.systemNum);
		mView.findViewById(R.id.systemLayout).setOnClickListener(this);
		historyList = (ListView) mView.findViewById(R.id.historyList);
		adapter = new ChatHistoryAdapter(mContext);
		historyList.setAdapter(adapter);
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openChat((EMConversation) adapter.getItem(position));
			}
		});
		// Hands MainAty this fragment's handler so its new-message events reach refresh.
		MainAty.setHandler(handler);
		// The base onCreateView runs last, after mView has been inflated and wired, and its result
		// is returned.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.systemLayout) {
			startActivity(new Intent(mContext, PushMsgAty.class));
		}
	}

	/** 有消息的会话, 最近的在前 */
	public void refresh() {
		int newNum = SPUtil.getInstance().getNewNum();
		systemNum.setText(String.valueOf(newNum));
		// INVISIBLE, not GONE, keeps the badge's space in the layout when the count is zero.
		systemNum.setVisibility(newNum > 0 ? View.VISIBLE : View.INVISIBLE);
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Empty conversations are skipped, so each one kept has a last message to sort and
			// display.
			if (conversation.getMsgCount() > 0) {
				list.add(conversation);
			}
		}
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				long l = lhs.getLastMessage().getMsgTime();
				long r = rhs.getLastMessage().getMsgTime();
				// Descending by time: for last times 200 and 100 the first gets -1 and sorts
				// ahead; comparing rather than subtracting avoids squeezing a long difference into
				// an int.
				return l == r ? 0 : (l > r ? -1 : 1);
			}
		});
		adapter.setData(list);
	}

	/** 群聊按群名(开黑/战队/街区/申诉)定warType, 单聊的对方信息取自最后一条消息的属性 */
	private void openChat(EMConversation conversation) {
		EMMessage last = conversation.getLastMessage();
		if (last.getChatType() == EMMessage.ChatType.GroupChat) {
			// Group chats open with chatType 2 and the conversation id as group id, leaving the
			// user fields empty.
			ChatActivity2.actionStart(mContext, 2, conversation.getUserName(), "", getWarType(last), "", "",
					last.getStringAttribute("matchId", ""), last.getStringAttribute("teamId", ""),
					last.getStringAttribute("streetId", ""), "");
		} else {
			// Single chats always reopen with chatType 1, warType 1 and the conversation id as
			// userId.
			ChatActivity2.actionStart(mContext, 1, "", conversation.getUserName(), 1, getOtherHeadPic(last),
					getOtherNickName(last), "", "", "", getOtherUserId(last));
		}
	}

	private static String getGroupName(EMMessage message) {
		// HuanXin_groupName is preferred, groupName is the fallback, and the result is empty when
		// neither is set.
		return message.getStringAttribute("HuanXin_groupName", message.getStringAttribute("groupName", ""));
	}

	private static int getWarType(EMMessage message) {
		String groupName = getGroupName(message);
		// Checked by substring in the order open group, team, block, e.g. "街区群聊" gives 5; a name
		// with none of them, the empty name included, falls through to 6.
		if (groupName.contains("开黑")) {
			return 3;
		} else if (groupName.contains("战队")) {
			return 4;
		} else if (groupName.contains("街区")) {
			return 5;
		}
		return 6;
	}

	private static String getOtherHeadPic(EMMessage message) {
		// For a message this user sent, the otherPeople_ attributes describe the other side; for a
		// received one, the sender's own user_ attributes do.
		return message.direct == EMMessage.Direct.SEND ? message.getStringAttribute("otherPeople_headPic", "")
				: message.getStringAttribute("user_headPic", "");
	}

	private static String getOtherNickName(EMMessage message) {
		return message.direct == EMMessage.Direct.SEND ? message.getStringAttribute("otherPeople_nickName", "")
				: message.getStringAttribute("user_nickName", "");
	}

	private static String getOtherUserId(EMMessage message) {
		// A received message gives the sender's id in huanxin_userId rather than in a user_
		// attribute.
		return message.direct == EMMessage.Direct.SEND ? message.getStringAttribute("otherPeople_userId", "")
				: message.getStringAttribute("huanxin_userId", "");
	}

	private class ChatHistoryAdapter extends MyAdapter<EMConversation, ChatHistoryAdapter.HistoryViewHolder> {

		public ChatHistoryAdapter(Context context) {
			super(context);
		}

		public class HistoryViewHolder extends MyAdapter.ViewHolder {
			ImageView headImg;
			TextView unreadNum, chatName, lastMsg, msgTime;
		}

		@Override
		protected int getLayoutId() {
			return R.layout.chat_history_item;
		}

		@Override
		protected HistoryViewHolder findViewHolder(View view) {
			HistoryViewHolder holder = new HistoryViewHolder();
			holder.headImg = (ImageView) view.findViewById(R.id.headImg);
			holder.unreadNum = (TextView) view.findViewById(R.id.unreadNum);
			holder.chatName = (TextView) view.findViewById(R.id.chatName);
			holder.lastMsg = (TextView) view.findViewById(R.id.lastMsg);
			holder.msgTime = (TextView) view.findViewById(R.id.msgTime);
			return holder;
		}

		@Override
		protected void setViewDisplay(int position, EMConversation item, HistoryViewHolder holder) {
			EMMessage last = item.getLastMessage();
			String name;
			// Group rows take their name from the last message and load an empty picture address;
			// single rows use the other side's name and picture.
			if (last.getChatType() == EMMessage.ChatType.GroupChat) {
				name = getGroupName(last);
				MyBitmapUtil.getInstance(mContext).setBitmap(holder.headImg, "");
			} else {
				name = getOtherNickName(last);
				MyBitmapUtil.getInstance(mContext).setBitmap(holder.headImg, getOtherHeadPic(last));
			}
			// An empty name falls back to the conversation id.
			holder.chatName.setText(name.length() > 0 ? name : item.getUserName());
			holder.lastMsg.setText(CommonUtils.getMessageDigest(last, mContext));
			holder.msgTime.setText(TimeUtil.format(last.getMsgTime()));
			int unread = item.getUnreadMsgCount();
			holder.unreadNum.setText(String.valueOf(unread));
			// The unread badge hides at zero but keeps its space.
			holder.unreadNum.setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);
		}

		@Override
		protected void setClickListener(int position, EMConversation item, HistoryViewHolder holder) {
		}
	}
}
