/*
 * Appeal screen for one match: the launcher passes a match id, an avatar URL and a nickname as
 * Intent extras, and onCreate shows the avatar and the name. Submitting posts the match id with
 * the typed reason. A successful reply under tag REQUEST marks the match detail screen for refresh
 * and closes this one.
 */
package com.challenge.war.ui;

import com.cynemex.base.config.Urls;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.challenge.book.ui.WarDetailAty;
import com.cynemex.base.BaseAty;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.utils.MyBitmapUtil;
import com.cynemex.base.widget.CircleImageView;

import java.util.HashMap;

/*
 * 申诉页面
 */
public class AppealAty extends PushBaseAty {
	private CircleImageView userImg;
	private TextView userName;
	private EditText appealEdit;
	private String matchId, imgUrls, nickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_appeal);
		showTitle(R.string.appeal_level);
		matchId = getIntent().getStringExtra("matchId");
		nickName = getIntent().getStringExtra("nickName");
		imgUrls = getIntent().getStringExtra("imgUrls");
		initView();
	}

	private void initView() {
		userImg = (CircleImageView) findViewById(R.id.userImg);
		MyBitmapUtil.getInstance(this).setBitmap(userImg, imgUrls);
		userName = (TextView) findViewById(R.id.userName);
		userName.setText(nickName);
		appealEdit = (EditText) findViewById(R.id.appealEdit);
	}

	/**
	 * The reason is sent exactly as typed; nothing here checks for empty text, so an empty string
	 * can be posted.
	 */
	public void submitOnclick(View view) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("matchId", matchId);
		params.put("reason", appealEdit.getText().toString());
		// Only the tag matters in the reply, so the plain RequestBean class is used for parsing.
		requestData("REQUEST", Urls.APP_URL_DOMAIN + "/api/match/appeal", RM.POST,
				RequestBean.class, params);
	}

	@Override
	public void requestSuccess(RequestBean baseBean, Config config) {
		super.requestSuccess(baseBean, config);
		if (baseBean.getRequestTag().equals("REQUEST")) {
			// Static flag on WarDetailAty, set before finishing so that screen knows to refresh.
			WarDetailAty.isRefresh = true;
			finish();
		}
	}

	/**
	 * The extra keys here must match the ones onCreate reads.
	 */
	public static void actionStart(BaseAty context, String matchId,
			String imgUrls, String nickName) {
		Intent intent = new Intent(context, AppealAty.class);
		intent.putExtra("matchId", matchId);
		intent.putExtra("imgUrls", imgUrls);
		intent.putExtra("nickName", nickName);
		context.startActivity(intent);
	}
}
