/*
 * Settings screen that toggles the push and auto-update preferences, clears chat history, opens
 * sub-pages, shares the app and logs out. All clicks go through one onClick switch. Each
 * preference toggle is written through SPUtil, and its icon is read back from SPUtil so it mirrors
 * the stored value. Logout posts to the server with tag INFO and opens LoginAty on success.
 * onResume shows the exit button only while a token is stored.
 */
package com.challenge.person.ui;

import com.cynemex.base.config.Urls;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.challenge.book.ui.BookFrg;
import com.challenge.person.utils.ActionSheetDialog;
import com.challenge.person.utils.UpdateUtils;
import com.challenge.user.bean.OutBean;
import com.challenge.user.ui.LoginAty;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoApplication;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.utils.SPUtil;

import java.util.HashMap;

import cynemex.shareframe.ShareUtil2;

public class SetAty extends PushBaseAty {
	private TextView clean, exit;
	private ImageView pushSwitch, upgradeSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_set);
		initUI();
	}

	private void initUI() {
		showTitle("设置");
		clean = (TextView) findViewById(R.id.clean);
		clean.setOnClickListener(this);
		pushSwitch = (ImageView) findViewById(R.id.img_sel1);
		pushSwitch.setSelected(SPUtil.getInstance().isPush());
		pushSwitch.setOnClickListener(this);
		upgradeSwitch = (ImageView) findViewById(R.id.img_sel2);
		upgradeSwitch.setSelected(SPUtil.getInstance().isUpgrade());
		upgradeSwitch.setOnClickListener(this);
		exit = (TextView) findViewById(R.id.exit_btn);
		exit.setOnClickListener(this);
		// lay01, lay03 and lay04 get this listener but have no case in onClick, so only
		// super.onClick acts on them.
		findViewById(R.id.lay01).setOnClickListener(this);
		findViewById(R.id.lay02).setOnClickListener(this);
		findViewById(R.id.lay03).setOnClickListener(this);
		findViewById(R.id.lay04).setOnClickListener(this);
		findViewById(R.id.lay05).setOnClickListener(this);
		findViewById(R.id.lay06).setOnClickListener(this);
		findViewById(R.id.lay07).setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		// When ifPressed() returns true, the click is dropped before super.onClick runs.
		if (ifPressed())
			return;
		super.onClick(v);
		switch (v.getId()) {

		case R.id.clean:
			new ActionSheetDialog(this).builder().setTitle("将删除所有个人和群的聊天记录。")
					.setCancelable(true).setCanceledOnTouchOutside(true)
					.addSheetItem("清空聊天记录", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
								@Override
								public void onClick(int which) {
									// Runs only when the user picks the red sheet item; cancelling
									// or tapping outside leaves the history intact.
									EMChatManager.getInstance().deleteAllConversation();
								}
							}).show();

			break;
		case R.id.lay02:
			startActivity(new Intent(this,SetNoticeAty.class));
			break;
		case R.id.img_sel1:
			// Each tap inverts the stored flag, so false becomes true and the icon turns selected.
			if (!SPUtil.getInstance().isPush()) {
				SPUtil.getInstance().setPush(true);
				pushSwitch.setSelected(SPUtil.getInstance().isPush());
			} else {
				SPUtil.getInstance().setPush(false);
				pushSwitch.setSelected(SPUtil.getInstance().isPush());
			}

			break;
		case R.id.img_sel2:
			if (!SPUtil.getInstance().isUpgrade()) {
				SPUtil.getInstance().setUpgrade(true);
				upgradeSwitch.setSelected(SPUtil.getInstance().isUpgrade());
				// Only switching updates on triggers an immediate update call; switching off just
				// stores false.
				UpdateUtils.update(this, true, true);
			} else {
				SPUtil.getInstance().setUpgrade(false);
				upgradeSwitch.setSelected(SPUtil.getInstance().isUpgrade());
			}
			break;
		case R.id.lay05:// 意见反馈
			startActivity(new Intent(this,OpinionAty.class));
			break;
		case R.id.lay07: // 分享
			ShareUtil2.getInstance().share(callback);
			break;
		case R.id.lay06:// 关于
			startActivity(new Intent(this, AboutAty.class));
			break;
		case R.id.exit_btn:
			outData ();
			break;
		}
	}
	/**
	 * Sends an empty POST body; requestSuccess handles the reply under tag INFO.
	 */
	private void outData() {
		HashMap<String, String> map = new HashMap<>();
		requestDataWithoutLoading("INFO",
				Urls.APP_URL_DOMAIN + "/api/common/logout", RM.POST,
				OutBean.class, map);
	}

	@Override
	public void requestSuccess(RequestBean baseBean, Config config) {
		super.requestSuccess(baseBean, config);
		if (baseBean.getRequestTag().equals("INFO")) {
			// LoginAty is started on top of this screen, which is not finished here.
			startActivity(new Intent(this,LoginAty.class));
		}
	}

	/**
	 * Logs out of the chat service behind a progress dialog that touches outside cannot dismiss.
	 * Success sets BookFrg.isRefresh and opens LoginAty, an error only dismisses the dialog, and
	 * progress updates are ignored.
	 */
	public void logout(final Context mContext) {
		final ProgressDialog pd = new ProgressDialog(mContext);
		String st = mContext
				.getResources()
				.getString(R.string.Are_logged_out);
		pd.setMessage(st);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		DemoApplication.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						BookFrg.isRefresh = true;
						// 重新显示登陆页面
						startActivity(new Intent(SetAty.this,LoginAty.class));
					}
				}).start();
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				pd.dismiss();
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Checked on every resume, so the button reflects a login or logout done on another
		// screen.
		if(TextUtils.isEmpty(SPUtil.getInstance().getToken())){
			exit.setVisibility(View.GONE);
		}else{
			exit.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Share listener whose callbacks all do nothing, so share results are not acted on.
	 */
	PlatformActionListener callback = new PlatformActionListener()
	{
		@Override
		public void onError(Platform platform, int action, Throwable throwable) {}
	
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> result) {}
	
		@Override
		public void onCancel(Platform platform, int action) {}
	
	};
}
