/*
 * Collects a complaint reason against a user or team and posts it to the complaint endpoint.
 * actionStart packs the target's avatar URL, nickname, type and id into the intent. onCreate reads
 * them back before initUI, which needs them to display the avatar and name. submitOnclick
 * validates the text, builds the request and tags it REQUEST; on that tag, requestSuccess shows a
 * confirmation toast and closes the screen.
 */
package com.challenge.person.ui;

import com.cynemex.base.config.Urls;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.cynemex.base.BaseAty;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.utils.MyBitmapUtil;
import com.cynemex.base.utils.ToastUtil;
import com.cynemex.base.widget.CircleImageView;

import java.util.HashMap;

public class ReportAty extends PushBaseAty
{
	private CircleImageView userImg;
	private TextView userName;
	private EditText reportEdit;
	private String imgUrls;
	private String nickName,id;
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_jubao);
		nickName = getIntent().getStringExtra("nickName");
		imgUrls = getIntent().getStringExtra("imgUrls");
		// A missing type defaults to 1, which submitOnclick treats as a user target.
		type = getIntent().getIntExtra("type", 1);
		id = getIntent().getStringExtra("id");
		initUI();
	}
	private void initUI()
	{
		showTitle("举报");
		userImg = (CircleImageView) findViewById(R.id.reportImg);
		MyBitmapUtil.getInstance(this).setBitmap(userImg, imgUrls);
		userName = (TextView) findViewById(R.id.reportName);
		userName.setText(nickName);
		reportEdit = (EditText) findViewById(R.id.reportEdit);
	}
	
	private boolean checkInput() {
		boolean bl = true;
		// Only an empty string fails; whitespace-only text passes, because TextUtils.isEmpty
		// checks length alone.
		if (TextUtils.isEmpty(reportEdit.getText().toString())) {
			ToastUtil.getInstance().toast("请输入反馈内容");
			bl = false;
		}
		return bl;
	}
	public void submitOnclick (View v) {
		if (checkInput()) {
			HashMap<String, String> map = new HashMap<>();
			// Type 1 sends the id as toUserId, and any other value sends it as toTeamId. The type
			// itself is also sent as a string, so 2 becomes "2".
			if (type == 1) {
				map.put("toUserId", id);
			}else {
				map.put("toTeamId", id);
			}
			map.put("type", type+"");
			map.put("reason", reportEdit.getText().toString());
			requestData("REQUEST", Urls.APP_URL_DOMAIN + "/api/complaint", RM.POST, RequestBean.class, map);
		}
	}
	@Override
	public void requestSuccess(RequestBean baseBean, Config config) {
		super.requestSuccess(baseBean, config);
		if (baseBean.getRequestTag().equals("REQUEST")) {
			ToastUtil.getInstance().toast("您的投诉已经提交客服，我们会尽快处理");
			finish();
		}
	}
	public static void actionStart (BaseAty context,String imgUrls,String nickName,int type,String id) {
		Intent intent = new Intent(context, ReportAty.class);
		intent.putExtra("imgUrls", imgUrls);
		intent.putExtra("nickName", nickName);
		intent.putExtra("type", type);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}
}
