package com.challenge.main.ui;

import com.cynemex.base.config.Urls;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.book.ui.BookFrg;
import com.challenge.main.bean.UpdateBean;
import com.challenge.main.bean.UpdateInfo;
import com.challenge.msg.ui.ChatActivity2;
import com.challenge.msg.ui.ChatAllHistoryFragment2;
import com.challenge.person.ui.PersonFrg;
import com.challenge.update.utils.UpdateService;
import com.challenge.user.ui.LoginAty;
import com.challenge.utils.ChatManagerUtils;
import com.challenge.war.ui.SelectModeAty;
import com.challenge.war.ui.WarFrg;
import com.challenge.zone.ui.ZoneFrg;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatuidemo.DemoApplication;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.utils.SPUtil;

import java.util.HashMap;

import cynemex.shareframe.ShareUtil;
import cynemex.shareframe.ShareUtil2;

public class MainAty extends ExitLoginBaseAty{

	public static final int WHAT = 101;
	private static Handler uiHandler;
	private FragmentTabHost mTabHost;
	private int[] columns_img;
	private String[] columns_tv;
	private Class[] fragments;
	private String[] fragmentName;
	private int currentTab;
	private int lastTab;
	// 未读消息textview
	private TextView unreadLabel;
	private NewMessageBroadcastReceiver msgReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_main);
		initData();
		initTab();
		ShareUtil.getInstance().init(this);
		ShareUtil2.getInstance().init(this);
		getVersion();
	}
	int versionNo = 0;
	String versionName="";
	private void getVersion() {
		try {
			versionNo = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("platform", "android");
		map.put("versionNo", versionNo+"");
		map.put("versionName", versionName);
		requestDataWithoutLoading("REQUEST", Urls.APP_URL_DOMAIN + "/api/common/version", RM.GET, UpdateBean.class, map);
	}
	@Override
	public void requestSuccess(RequestBean baseBean, Config config) {
		UpdateBean updateBean = (UpdateBean) baseBean;
		UpdateInfo updateInfo = updateBean.getData();
		checkVersion(updateInfo);
	}
	
	public void checkVersion(UpdateInfo updateInfo){
		if(updateInfo.isUpdate()){
			
			UpdateService.loadUrl=updateInfo.getUpdUrl();
			Log.i("devuser", "==============================");
			AlertDialog.Builder alert=new AlertDialog.Builder(this);
			alert.setTitle("软件升级").setMessage("发现新版本,建议立即更新使用.")
			.setPositiveButton("更新", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent updateIntent =new Intent(MainAty.this, UpdateService.class);
					updateIntent.putExtra("titleId", R.string.app_name);
					startService(updateIntent);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alert.create().show();
		}
		
	}
	
	
	
	private void initData(){
		columns_tv = getResources().getStringArray(R.array.tab_array);
		columns_img = new int[]{R.drawable.tab_book_selector, R.drawable.tab_zone_selector, R.drawable.tab_war_selector, R.drawable.tab_friend_selector, R.drawable.tab_person_selector};
		fragments=new Class[]{BookFrg.class,ZoneFrg.class,WarFrg.class,ChatAllHistoryFragment2.class,PersonFrg.class};
		fragmentName=new String[]{"BookFrg","ZoneFrg","WarFrg","ChatAllHistoryFragment2","PersonFrg"};
		// 注册一个接收消息的BroadcastReceiver
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);

	}
	
	private void initTab(){
		mTabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.setOnTabChangedListener(tabChangeListener);
		for (int i = 0; i < columns_tv.length; i++) {
			View layout =getLayoutInflater().inflate(R.layout.main_tab_item, null);
			TextView tab_tv = (TextView) layout.findViewById(R.id.tab_name);
			tab_tv.setText(columns_tv[i]);
			if(i==2){
				tab_tv.setVisibility(View.GONE);
				layout.setPadding(0, 12, 0, 12);
			}else{
				if(i==3){
					unreadLabel = (TextView) layout.findViewById(R.id.unread_msg_number);
				}
				tab_tv.setVisibility(View.VISIBLE);
				layout.setPadding(0, -12, 0, -12);
			}
			ImageView tab_img = (ImageView) layout.findViewById(R.id.tab_image);
			tab_img.setImageResource(columns_img[i]);
			mTabHost.addTab(mTabHost.newTabSpec(fragmentName[i]).setIndicator(layout),fragments[i],null);
		}
	}
	
	TabHost.OnTabChangeListener tabChangeListener=new TabHost.OnTabChangeListener() {
		@Override
		public void onTabChanged(String tabId) {
			if(mTabHost.getCurrentTab()!=currentTab){
				lastTab=currentTab;
			}
			currentTab = mTabHost.getCurrentTab();
			if (currentTab!=0&&currentTab!=1) {// 书和周边不判断
				if (TextUtils.isEmpty(SPUtil.getInstance().getToken())) {
					startActivity(new Intent(MainAty.this,LoginAty.class));
					mTabHost.setCurrentTab(lastTab);
				}else{
					if(currentTab==2){
						startActivity(new Intent(MainAty.this,SelectModeAty.class));
						mTabHost.setCurrentTab(lastTab);
					}
				}
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return onKeyDownExit(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().activityResumed();
		updateUnreadLabel();
		if (currentTab == 4 && TextUtils.isEmpty(SPUtil.getInstance().getToken())) {
			mTabHost.setCurrentTab(0);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(msgReceiver);
		} catch (Exception e) {
		}
	}
	public static void setHandler(Handler uiHandler){
		MainAty.uiHandler = uiHandler;
	}	
	
	
	/**
	 * 刷新未读消息数
	 */
	public void updateUnreadLabel() {
		int count = getUnreadMsgCountTotal();
		if(SPUtil.getInstance().getNewNum()>0){
			count=count+SPUtil.getInstance().getNewNum();
		}
		if (TextUtils.isEmpty(SPUtil.getInstance().getToken())) {
			count=0;
		}
		if (count > 0) {
			unreadLabel.setText(String.valueOf(count));
			unreadLabel.setVisibility(View.VISIBLE);
		} else {
			unreadLabel.setVisibility(View.INVISIBLE);
		}
	}
	
	public void updateNum(){
		updateUnreadLabel();
	}

	/**
	 * get unread event notification count, including application, accepted,
	 * etc
	 */
	public int getUnreadAddressCountTotal() {
		int unreadAddressCountTotal = 0;
		if(DemoApplication.getInstance().getContactList().get("item_new_friends") != null){
			unreadAddressCountTotal = DemoApplication.getInstance().getContactList().get("item_new_friends").getUnreadMsgCount();
		}
		return unreadAddressCountTotal;
	}

	/**
	 * 获取未读消息数
	 */
	public int getUnreadMsgCountTotal() {
		int unreadMsgCountTotal = 0;
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		return unreadMsgCountTotal;
	}

	/**
	 * 新消息广播接收者
	 */
	public class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
			// 发送者id
			String from = intent.getStringExtra("from");
			// 消息id
			String msgId = intent.getStringExtra("msgid");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			if (message != null) {
				if(ChatActivity2.activityInstance==null || (message.getChatType() == EMMessage.ChatType.GroupChat ? !message.getTo().equals(
						ChatActivity2.activityInstance.getToChatUsername()) : !from
						.equals(ChatActivity2.activityInstance.getToChatUsername()))){
					abortBroadcast();
					// 提示新消息
					ChatManagerUtils.getInstance().notifyNewMessage(MainAty.this,message);
					// 刷新bottom bar消息未读数
					updateUnreadLabel();
					if (currentTab == 3&& fragments[currentTab] != null) {
						// 当前页面如果为会话列表页面，发消息刷新会话列表
						 uiHandler.sendEmptyMessage(WHAT);	
					}
					
				}
			}
		}
	}
}
