/*
 * Edits a team's introduction and saves it to the server. The caller passes the current text and
 * team id as extras, and initUI puts the text in the EditText. A watcher on that field cuts out
 * any inserted text that StringUtil rejects. The top-right save runs isValid and then btnUpload,
 * which posts teamId and intro. On status "1" the new text is returned under result code 5.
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
 * 名 称：编辑战队简介界面
 */

public class EditIntroAty extends PushBaseAty {
	private EditText mEtintro;
	private FormFile uploadFile;
	private String intro;
	private String teamId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_editintro);
		intro = getIntent().getStringExtra("intro");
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

	// 提交战队简介
	private void btnUpload() {
		// onFinish does nothing for an empty result or for a body that does not parse to
		// RequestBean, so the screen stays open.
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
							intent.putExtra("intro", mEtintro.getText()
									.toString());
							// The caller receives result code 5 with the "intro" extra; any other
							// status only shows a failure toast.
							setResult(5, intent);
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
		// Only a set uploadFile is wrapped in an array; otherwise null is passed and the request
		// carries just the two text fields.
		if (uploadFile != null) {
			files = new FormFile[] { uploadFile };
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("teamId", teamId);
		params.put("intro", mEtintro.getText().toString());
		uploadFiles(Urls.APP_URL_DOMAIN + "/api/team/update", params, files, requestListener);
	}

	private boolean isValid() {

		if (TextUtils.isEmpty(mEtintro.getText())) {
			ToastUtil.getInstance().toast("请输入您战队简介");
			return false;
		}

		return true;
	}

	private void initUI() {
		showTitle("编辑战队简介");
		showTopRight("保存");
		mEtintro = (EditText) findViewById(R.id.et_intro);
		// The prefilled text is set before the watcher is attached, so it is never filtered.
		mEtintro.setText(intro);
		mEtintro.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String old = mEtintro.getText().toString();
				// start and count mark the chunk just inserted. For example, inserting two
				// characters into "ab" at 1 gives "aXYb", with start 1, count 2 and content "XY".
				String content = old.substring(start, start + count);
				if (!StringUtil.isChineseWord(content)
						&& !StringUtil.isEnglish(content)
						&& !StringUtil.isNumeric(content)
						&& !StringUtil.isPunctuation(content)) {
					ToastUtil.getInstance().toast("输入格式不正确");
					String mold = mEtintro.getText().toString();
					// Drops exactly that chunk, so "aXYb" becomes "a" + "b" = "ab" and the caret
					// returns to 1; the watcher is detached meanwhile so setText does not re-enter
					// onTextChanged.
					String snew = mold.substring(0, start)
							+ mold.substring(start + count, mold.length());
					mEtintro.removeTextChangedListener(this);
					mEtintro.setText(snew);
					mEtintro.addTextChangedListener(this);
					Selection.setSelection(mEtintro.getEditableText(), start);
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
	 * Opens the editor for a result; both extras are read back in onCreate.
	 */
	public static  void actionStart(Activity activity,int requestCode,String intro,String teamId){
		Intent intent=new Intent(activity,EditIntroAty.class);
		intent.putExtra("intro", intro);
		intent.putExtra("teamId", teamId);
		activity.startActivityForResult(intent, requestCode);
	}
}
