/*
 * Collects feedback text, filters each typed insertion and posts the result. The TextWatcher
 * removes any inserted run that StringUtil does not accept as Chinese, English, numeric or
 * punctuation. The button runs checkInput, and if that passes, loadData POSTs the text tagged
 * INFO. On success, requestSuccess clears and hides the input and the button and shows the three
 * confirmation views, so the screen offers no second submit.
 */
package com.challenge.person.ui;

import com.cynemex.base.config.Urls;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.challenge.R;
import com.challenge.base.PushBaseAty;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.utils.StringUtil;
import com.cynemex.base.utils.ToastUtil;

import java.util.HashMap;

/**
 * 意见反馈
 * 
 */
public class OpinionAty extends PushBaseAty {

	private EditText mEtidea;
	private TextView btn;
	private TextView suc;
	private TextView shou1;
	private TextView shou2;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.aty_opinion);
		initUI();
	}

	private void initUI() {
		showTitle(R.string.set_opinion);
		btn = (TextView) findViewById(R.id.opinion_btn);
		btn.setOnClickListener(this);
		btn.setVisibility(View.VISIBLE);
		suc = (TextView) findViewById(R.id.opinion_success);
		shou1 = (TextView) findViewById(R.id.opinion_shouming1);
		shou2 = (TextView) findViewById(R.id.opinion_shouming2);
		suc.setVisibility(View.GONE);
		shou1.setVisibility(View.GONE);
		shou2.setVisibility(View.GONE);
		mEtidea = (EditText) findViewById(R.id.et_opinion);
		mEtidea.setVisibility(View.VISIBLE);
		mEtidea.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str = mEtidea.getText().toString();
				// start and count mark the characters just inserted. Typing one character at
				// position 3 gives start 3, count 1 and end 4, so substring(3, 4) is the only part
				// tested.
				int end = start + count;
				// 只检查新输入的部分
				String substr = str.substring(start, end);
				if (!StringUtil.isChineseWord(substr)
						&& !StringUtil.isEnglish(substr)
						&& !StringUtil.isNumeric(substr)
						&& !StringUtil.isPunctuation(substr)) {
					ToastUtil.getInstance().toast("输入格式不正确");
					String text = mEtidea.getText().toString();
					// Rejected text is cut out from start to end and the remaining text is joined
					// back together. setText fires this watcher again with the whole remaining
					// text as the inserted range, so that text is checked once more.
					mEtidea.setText(text.substring(0, start)
							+ text.substring(end, text.length()));
					// 设置新的光标所在位置
					Selection.setSelection(mEtidea.getEditableText(), start);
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

	private void loadData() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("feedback", mEtidea.getText().toString());
		requestDataWithoutLoading("INFO", Urls.APP_URL_DOMAIN + "/api/player/feedback", RM.POST,
				RequestBean.class, params);
	}

	@Override
	public void requestSuccess(RequestBean baseBean, Config config) {
		super.requestSuccess(baseBean, config);
		if (baseBean.getRequestTag().equals("INFO")) {
			mEtidea.getEditableText().clear();
			btn.setVisibility(View.GONE);
			mEtidea.setVisibility(View.GONE);
			suc.setVisibility(View.VISIBLE);
			shou1.setVisibility(View.VISIBLE);
			shou2.setVisibility(View.VISIBLE);
		}
	}

	private boolean checkInput() {
		boolean b = false;
		String s = mEtidea.getText().toString();
		if (TextUtils.isEmpty(s)) {
			ToastUtil.getInstance().toast("请输入反馈内容");
			return b;
		} else if (mEtidea.getText().toString().length() > 250) {
			ToastUtil.getInstance().toast("超过字数，请重新编辑");
			return b;
		}
		b = true;
		return b;
	}

	@Override
	public void onClick(View view) {
		if (!ifPressed()) {
			super.onClick(view);
			switch (view.getId()) {

			// 提交反馈内容
			case R.id.opinion_btn:
				if (checkInput()) {
					loadData();
				}
				break;

			default:
				break;
			}
		}
	}
}
