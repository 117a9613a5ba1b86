/*
 * Customizes the Easemob chat SDK helper for this app. It supplies the notification text and the
 * intent opened when a notification is tapped, routing group and private messages to ChatActivity2
 * with extras read from message attributes. On a login conflict or account removal it opens
 * MainActivity with a flag. It also registers an incoming-call receiver and caches the contact map
 * lazily from the model. A successful logout clears that cache and closes the model database. The
 * base class calls the overridden hooks, and appContext and hxModel are inherited state.
 */
package com.challenge.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.challenge.msg.ui.ChatActivity2;
import com.easemob.EMCallBack;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.chatuidemo.DemoHXSDKModel;
import com.easemob.chatuidemo.activity.MainActivity;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.receiver.CallReceiver;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.exceptions.EaseMobException;
import com.cynemex.base.utils.StringUtil;

import java.util.Map;

/**
 * 环信sdk帮助类
 * 
 */
public class DemoHXSDKHelper2 extends HXSDKHelper{
    /**
     * Cached contact map. It is null until read while an id is set, and it is reset to null on
     * logout so the next read reloads it from the model.
     */
    private Map<String, User> contactList;
    
    /**
     * 通话广播接收者
     */
    private CallReceiver callReceiver;
    
	@Override
	protected void initHXOptions() {
		super.initHXOptions();
	}

	/**
     * 创建默认notifier,可重写
     * @return
     */
    @Override
    protected OnMessageNotifyListener getMessageNotifyListener() {
        // Only the ticker text is built here; the other hooks return null or 0.
        return new OnMessageNotifyListener() {
            
            @Override
            public String onNewMessageNotify(EMMessage message) {
                // For text messages, each bracketed run of two or three characters becomes "[表情]".
                // For example, "ok [xy] [abcd]" from alice gives "alice: ok [表情] [abcd]", because
                // the four-character bracket does not match.
                String ticker = CommonUtils.getMessageDigest(message, appContext);
                if(message.getType() == EMMessage.Type.TXT){
                    ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
                }
                return message.getFrom() + ": " + ticker;
            }
            
            @Override
            public String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum) {
                return null;
            }
            
            @Override
            public String onSetNotificationTitle(EMMessage message) {
                //修改标题,这里使用默认
                return null;
            }
            
            @Override
            public int onSetSmallIcon(EMMessage message) {
                //设置小图标，这里为默认
                return 0;
            }
        };
    }
    
    /**
     * 创建默认点击事件,可重写
     * @return
     */
    @Override
    protected OnNotificationClickListener getNotificationClickListener() {
        return new OnNotificationClickListener() {
            
            @Override
            public Intent onNotificationClick(EMMessage message) {
                // Every tap opens ChatActivity2, but extras are filled only on the branches below.
                // A group message whose name matches none of the keywords opens it with no extras.
                Intent intent = new Intent(appContext, ChatActivity2.class);
                String groupName = "";
                String otherPeople_userId = "";
                String otherPeople_headPic = "";
                String otherPeople_nickName = "";
                String matchId = "";
                String teamId = "";
                String streetId = "";
                int type;
                // Group chats use chatType 2 and take their name from HuanXin_groupName. matchId,
                // teamId and streetId are optional. Each is read in its own try, so a missing one
                // stays an empty string without stopping the others.
                if( message.getChatType() == EMMessage.ChatType.GroupChat) {
                    type =2;
                    try {
                        groupName = message.getStringAttribute("HuanXin_groupName");
                        try {
                            matchId = message.getStringAttribute("matchId");
                        } catch (Exception e1) {
                        }
                        try {
                            teamId = message.getStringAttribute("teamId");
                        } catch (Exception e1) {
                        }
                        try {
                            streetId = message.getStringAttribute("streetId");
                        } catch (Exception e1) {
                        }
                    } catch (EaseMobException e) {
                        // When HuanXin_groupName is missing, messages with system set to yes take
                        // the name from groupName instead. Any other message leaves groupName
                        // empty.
                        try {
                            String system = message.getStringAttribute("system");
                            if(system.equals("yes")){
                                groupName = message.getStringAttribute("groupName");
                                try {
                                    matchId = message.getStringAttribute("matchId");
                                } catch (Exception e1) {
                                }
                                try {
                                    teamId = message.getStringAttribute("teamId");
                                } catch (Exception e1) {
                                }
                                try {
                                    streetId = message.getStringAttribute("streetId");
                                } catch (Exception e1) {
                                }
                                if(StringUtil.isContain(groupName, "开黑")){
                                    setIntent(appContext, type, message.getTo(), "", 3, otherPeople_headPic, otherPeople_nickName, matchId, teamId, streetId, otherPeople_userId, intent);
                                }else if(StringUtil.isContain(groupName, "战队")){
                                    setIntent(appContext, type, message.getTo(), "", 4, otherPeople_headPic, otherPeople_nickName, matchId, teamId, streetId, otherPeople_userId, intent);
                                }else if(StringUtil.isContain(groupName, "街区")){
                                    setIntent(appContext, type, message.getTo(), "", 5, otherPeople_headPic, otherPeople_nickName, matchId, teamId, streetId, otherPeople_userId, intent);
                                }
                            }
                        } catch (EaseMobException e1) {
                        }
                            
                    }
                    // The first matching keyword wins, so a name containing both "开黑" and "战队"
                    // gets warType 3. groupId is message.getTo() and userId stays empty.
                    if(StringUtil.isContain(groupName, "开黑")){
                        setIntent(appContext, type, message.getTo(), "", 3, otherPeople_headPic, otherPeople_nickName, matchId, teamId, streetId, otherPeople_userId, intent);
                    }else if(StringUtil.isContain(groupName, "战队")){
                        setIntent(appContext, type, message.getTo(), "", 4, otherPeople_headPic, otherPeople_nickName, matchId, teamId, streetId, otherPeople_userId, intent);
                    }else if(StringUtil.isContain(groupName, "街区")){
                        setIntent(appContext, type, message.getTo(), "", 5, otherPeople_headPic, otherPeople_nickName, matchId, teamId, streetId, otherPeople_userId, intent);
                    }

                    
                }else{
                    // Private chats use chatType 1 and warType 1. On messages this account sent,
                    // the peer's picture and nickname come from otherPeople_* attributes; on
                    // received messages they come from user_* attributes. One missing attribute
                    // skips the remaining reads in this try, leaving those values empty. userId is
                    // the sender.
                    type =1;
                    try {
                        if(message.direct == EMMessage.Direct.SEND){
                            otherPeople_headPic = message.getStringAttribute("otherPeople_headPic");
                            otherPeople_nickName = message.getStringAttribute("otherPeople_nickName");
                        }else{
                            otherPeople_headPic = message.getStringAttribute("user_headPic");
                            otherPeople_nickName = message.getStringAttribute("user_nickName");
                        }
                        otherPeople_userId = message.getStringAttribute("otherPeople_userId");
                    } catch (EaseMobException e) {
                    }
                    setIntent(appContext, type, "", message.getFrom(), 1, otherPeople_headPic, otherPeople_nickName, "", "", "", otherPeople_userId, intent);
                }
                return intent;
            }
        };
    }
    
    /**
     * 设置点击事件
     * @param mContext
     * @param chatType
     * @param groupId
     * @param userId
     * @param warType : warType,1:私聊，3：开黑，4：战队，5：街区，6：申诉
     * @param teamId
     * @param streetId
     */
    private void setIntent(Context mContext, int chatType, String groupId, String userId, int warType, String otherPeople_headPic, String otherPeople_nickName, String matchId, String teamId, String streetId, String otherPeople_userId, Intent intent){
        // Copies the arguments into the intent under keys matching the parameter names. A second
        // call on the same intent replaces the earlier values.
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
    }

    @Override
    protected void onConnectionConflict() {
        // startActivity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK. The boolean
        // extra conflict marks this case, and account_removed marks the next one.
        Intent intent = new Intent(appContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("conflict", true);
        appContext.startActivity(intent);
    }

    @Override
    protected void onCurrentAccountRemoved() {
        Intent intent = new Intent(appContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("account_removed", true);
        appContext.startActivity(intent);
    }
    
    @Override
    protected void initListener() {
        super.initListener();
        // The filter uses the SDK's incoming-call action. The receiver object is reused once
        // created, but registerReceiver runs on every call of this hook.
        IntentFilter callFilter = new IntentFilter(EMChatManager.getInstance().getIncomingCallBroadcastAction());
        if (callReceiver == null) {
            callReceiver = new CallReceiver();
        }
        //注册通话广播接收者
        appContext.registerReceiver(callReceiver, callFilter);
    }
    
    @Override
    protected HXSDKModel createModel() {
        // getModel below casts hxModel to DemoHXSDKModel, so it relies on the model having come
        // from this factory.
        return new DemoHXSDKModel(appContext);
    }
    
    @Override
    public DemoHXSDKModel getModel() {
        return (DemoHXSDKModel) hxModel;
    }

    /**
     * 获取内存中好友user list
     *
     * @return
     */
    public Map<String, User> getContactList() {
        // Loads from the model only when a chat id is set and nothing is cached. With no id it
        // returns null or whatever setContactList stored.
        if (getHXId() != null && contactList == null) {
            contactList = getModel().getContactList();
        }
        
        return contactList;
    }

    /**
     * 设置好友user list到内存中
     *
     * @param contactList
     */
    public void setContactList(Map<String, User> contactList) {
        this.contactList = contactList;
    }

    /**
     * 退出登录
     * 
     * @param callback
     *            callback
     */
    @Override
    public void logout(final EMCallBack callback) {
        // Any active call is ended before signing out. endCall only prints its failures, so logout
        // still goes ahead.
        endCall();
        super.logout(new EMCallBack() {
            
            @Override
            public void onSuccess() {
                // On success the cache is cleared and the model database closed before the caller
                // is told. Progress and errors are passed on unchanged, and a null caller callback
                // is allowed.
                setContactList(null);
                getModel().closeDB();
                if (callback != null) {
                    callback.onSuccess();
                }

            }
            
            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }
    
    void endCall() {
        try {
            EMChatManager.getInstance().endCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
}
