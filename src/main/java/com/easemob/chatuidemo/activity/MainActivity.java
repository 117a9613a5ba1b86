/*
 * Never shows a screen of its own. onCreate shows a long toast for the conflict flag or the
 * account_removed flag, with conflict winning when both are set, then opens LoginAty and finishes,
 * so back does not return here.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.challenge.user.ui.LoginAty;

/**
 * 环信账号在别处登录("conflict")或被移除("account_removed")时打开: 提示后去登录页(登录页清除登录数据)
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra("conflict", false)) {
			Toast.makeText(this, "您的账号已在其他设备登录，请重新登录", Toast.LENGTH_LONG).show();
		} else if (getIntent().getBooleanExtra("account_removed", false)) {
			Toast.makeText(this, "您的账号已被移除，请重新登录", Toast.LENGTH_LONG).show();
		}
		startActivity(new Intent(this, LoginAty.class));
		finish();
	}
}
