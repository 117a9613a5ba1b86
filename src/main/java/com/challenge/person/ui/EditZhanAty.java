/*
 * Edits a team's name and saves it to the server. The caller passes the current name and team id
 * as extras, and initUI puts the name in the EditText. A watcher on that field cuts out any
 * inserted text that StringUtil rejects. Save runs isValid, then btnUpload posts teamId and name
 * to the team update endpoint. On status "1" the new name returns under result code 4.
 */
package com.challenge.person.ui;

import com.cynemex.base.config.Urls;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.uploadFile.FormFile;
import com.cynemex.base.uploadFile.HttpRequester;
import com.cynemex.base.utils.StringUtil;
import com.cynemex.base.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 名 称：编辑战队名称界面
 */

public class EditZhanAty extends PushBaseAty {
	private EditText mEtname;
	private FormFile uploadFile;
	private String name;
	private String teamId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_editzhan);
		name = getIntent().getStringExtra("name");
		teamId = getIntent().getStringExtra("teamId");
		initUI();
	}

	@Override
	public void topRightClick(View v) {
		super.topRightClick(v);
		if (!ifPressed()) {
			if (isValid()) {
				btnUpload();
			}

		}
	}

	// 提交战队名称
	private void btnUpload() {
		// onFinish acts only on a non-empty body that parses to RequestBean; otherwise nothing
		// visible happens.
		HttpRequester.OnRequestListener requestListener = new HttpRequester.OnRequestListener() {
			@Override
			public void onProgressing(int uploaded, int total) {
				Log.e("AddDrugsActivity", "已上传:" + uploaded + "/总量:" + total);
			}

			@Override
			public void onFinish(String result) {
				if (!TextUtils.isEmpty(result)) {
					RequestBean baseBean = JSON.parseObject(result,
							RequestBean.class);
					if (baseBean == null) {
						Log.e("编辑头像信息异常：返回的JSON不能转换为UserBean对象", "JSON:" + result);
					} else {
						String status = baseBean.getStatus();
						if (status.equals("1")) {
							ToastUtil.getInstance().toast("保存成功");
							uploadFile = null;
							Intent intent = new Intent();
							intent.putExtra("name", mEtname.getText()
									.toString());
							// Returns the edited name as the "name" extra with result code 4 and
							// closes; any other status only shows a toast.
							setResult(4, intent);
							finish();
						} else {
							ToastUtil.getInstance().toast("保存失败");
							uploadFile = null;
						}
					}
				}
			}
		};
		FormFile[] files = null;
		// Without uploadFile set, files stays null and only the two text fields are sent.
		if (uploadFile != null) {
			files = new FormFile[] { uploadFile };
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("teamId", teamId);
		params.put("name", mEtname.getText().toString());
		uploadFiles(Urls.APP_URL_DOMAIN + "/api/team/update", params, files, requestListener);
	}

	private boolean isValid() {

		// Only empty input is rejected; there is no length limit here.
		if (TextUtils.isEmpty(mEtname.getText())) {
			ToastUtil.getInstance().toast("请输入您战队名称");
			return false;
		}

		return true;
	}

	private void initUI() {
		showTitle("编辑战队名称");
		showTopRight("保存");
		mEtname = (EditText)findViewById(R.id.et_name);
		// Filled before the watcher is added, so the starting name is not filtered.
		mEtname.setText(name);
		mEtname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String old = mEtname.getText().toString();
				// The inserted chunk runs from start for count chars, and it is cut out if none of
				// the four checks accept it. For example, "aXYb" with start 1 and count 2 becomes
				// "ab" and the caret goes to 1.
				String content = old.substring(start, start+count);
				if (!StringUtil.isChineseWord(content) && !StringUtil.isEnglish(content)  && !StringUtil.isNumeric(content) && !StringUtil.isPunctuation(content)) {
					ToastUtil.getInstance().toast("输入格式不正确");
					String mold = mEtname.getText().toString();
					String snew = mold.substring(0, start)
							+ mold.substring(start + count, mold.length());
					// Removing the watcher first stops setText from triggering another
					// onTextChanged.
					mEtname.removeTextChangedListener(this);
					mEtname.setText(snew);
					mEtname.addTextChangedListener(this);
					Selection.setSelection(mEtname.getEditableText(), start);
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	/**
	 * Starts for a result; onCreate reads back "name" and "teamId".
	 */
	public static  void actionStart(Activity activity,int requestCode,String teamName,String teamId){
		Intent intent=new Intent(activity,EditZhanAty.class);
		intent.putExtra("name", teamName);
		intent.putExtra("teamId", teamId);
		activity.startActivityForResult(intent, requestCode);
	}
}
