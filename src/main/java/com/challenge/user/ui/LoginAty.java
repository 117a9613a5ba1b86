/*
 * Login screen that signs the user out, sends an SMS code for a phone number, and then logs in
 * with that phone, the code, a push registration id and the current location. The code response
 * sets `register`. The login response then branches on it. With 0, the token data goes to
 * PerfectAty to finish the profile and nothing is saved here. Otherwise the session and profile
 * are saved and the chat account is logged in. TimeCount keeps the code button disabled for 60
 * seconds after each code is sent.
 */
package com.challenge.user.ui;

import com.cynemex.base.config.Urls;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.model.LatLng;
import com.challenge.R;
import com.challenge.base.DemoApplication2;
import com.challenge.base.PushBaseAty;
import com.challenge.book.ui.BookFrg;
import com.challenge.person.ui.PersonFrg;
import com.challenge.user.bean.IdentifyBean;
import com.challenge.user.bean.TokenBean;
import com.challenge.utils.AccountManager;
import com.challenge.zone.ui.ZoneFrg;
import com.cynemex.base.BasePreference;
import com.cynemex.base.request.Config;
import com.cynemex.base.request.RM;
import com.cynemex.base.request.RequestBean;
import com.cynemex.base.utils.LocationUtils;
import com.cynemex.base.utils.PhoneUtils;
import com.cynemex.base.utils.SPUtil;
import com.cynemex.base.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class LoginAty extends PushBaseAty {

	private EditText edPhone, edCode;
	private TextView btnGet, agreement;
	/**
	 * Countdown started after each code is sent. It is cancelled in onDestroy.
	 */
	private TimeCount time;
	/**
	 * Set by TimeCount while it ticks and cleared when it finishes. While true, getCodeOnClick
	 * sends nothing.
	 */
	private boolean isBuffering;
	private ImageView sel;
	private boolean isSel = false;
	/**
	 * Register flag from the last code response. It starts at 1, so a login with no code response
	 * in this instance takes the existing-user path.
	 */
	private int register = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_login);
		initUI();
		// Runs after initUI, so opening this screen always wipes the stored token, ids, nickname
		// and picture, and logs out.
		clearData();
	}

	private void clearData() {
		SPUtil.getInstance().setToken("");
		SPUtil.getInstance().setEnd(0);
		PersonFrg.isShow = true;
		SPUtil.getInstance().setUserId("");
		SPUtil.getInstance().setTeamId("");
		BasePreference.getInstance(this).setNickName("");
		BasePreference.getInstance(this).setUserPic("");
		DemoApplication2.getInstance().logout(null);
	}

	private void initUI() {
		showTitle("开始使用");
		btnGet = (TextView) findViewById(R.id.btnGet);
		edPhone = (EditText) findViewById(R.id.edPhone);
		edCode = (EditText) findViewById(R.id.edCode);
		sel = (ImageView) findViewById(R.id.sel);
		// Starts selected to match isSel being false, so the agreement counts as accepted by
		// default.
		sel.setSelected(true);
		agreement = (TextView) findViewById(R.id.agreement);
	}

	public void registerOnclick(View view) {
		if (!ifPressed()) {
			// Validation runs inside the location callback, so no toast or request happens until a
			// location arrives.
			LocationUtils.getInstance().getMyLocation(new LocationUtils.OnMyLocationListener() {
				@Override
				public void OnLocated(LatLng latLng) {
					if (isValid()) {
						HashMap<String, String> params = new HashMap<String, String>();
						double mLat = latLng.latitude;
						double mLng = latLng.longitude;
						params.put("mobile", edPhone.getText().toString());
						params.put("identifyCode", edCode.getText().toString());
						params.put("registrationId", JPushInterface.getRegistrationID(LoginAty.this));
						params.put("os", "1");
						// Coordinates go out as plain decimal strings, for example 39.9 becomes
						// "39.9".
						params.put("lng", mLng + "");
						params.put("lat", mLat + "");
						requestData("LOGIN", Urls.APP_URL_DOMAIN + "/api/common/login", RM.POST,
								TokenBean.class, params);
					}
				}
			});

		}
	}

	/**
	 * Checks run in order and the first failure shows its toast and returns false: empty phone,
	 * bad phone format, empty code, then agreement not accepted.
	 */
	private boolean isValid() {
		if (TextUtils.isEmpty(edPhone.getText().toString())) {
			ToastUtil.getInstance().toast(R.string.getcode_input_phone_hint);
			return false;
		} else if (!PhoneUtils.isMobileNO(edPhone.getText().toString())) {
			ToastUtil.getInstance().toast(R.string.input_phone_validate_hint);
			return false;
		} else if (TextUtils.isEmpty(edCode.getText().toString())) {
			ToastUtil.getInstance().toast(R.string.please_input_code_level);
			return false;
		} else if (isSel) {
			ToastUtil.getInstance().toast(R.string.please_look_user);
			return false;
		}
		return true;
	}

	/**
	 * Same first two checks as isValid, used before asking for a code, which needs only the phone.
	 */
	private boolean isPhoneValide() {
		if (TextUtils.isEmpty(edPhone.getText().toString())) {
			ToastUtil.getInstance().toast(R.string.getcode_input_phone_hint);
			return false;
		} else if (!PhoneUtils.isMobileNO(edPhone.getText().toString())) {
			ToastUtil.getInstance().toast(R.string.input_phone_validate_hint);
			return false;
		}
		return true;
	}

	public void getCodeOnClick(View view) {
		if (!isBuffering) {
			if (isPhoneValide()) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("mobile", edPhone.getText().toString());
					requestData("MORE", Urls.APP_URL_DOMAIN + "/api/common/identify", RM.GET,
							IdentifyBean.class, params);
			}
		}

	}

	public void selOnclick(View view) {
		// isSel == true means the agreement is not accepted
		if (isSel) {
			sel.setSelected(true);
			isSel = false;
		} else {
			sel.setSelected(false);
			isSel = true;
		}
	}

	public void AgreementOnclick(View view) {
		startActivity(new Intent(this, AgreementAty.class));
	}

	@Override
	public void requestSuccess(RequestBean bean, Config mConfig) {
		super.requestSuccess(bean, mConfig);
		// The tag string chooses the branch and must match the tag passed to requestData.
		if (bean.getRequestTag().equals("MORE")) {
			IdentifyBean identifybean = (IdentifyBean) bean;
			register = identifybean.getData().getRegister();
			toast(R.string.login_code_hassend);
			// 60 * 1000 ms total with a 1000 ms interval, so the button counts down once per
			// second for one minute.
			time = new TimeCount(60 * 1000, 1000);
			time.start();
		} else if (bean.getRequestTag().equals("LOGIN")) {
			toast(R.string.login_success);
			TokenBean tokenBean = (TokenBean) bean;
			if (register == 0) {
				// Finishes before starting PerfectAty, so back does not return here. The session
				// is saved there only after the profile upload succeeds.
				finish();
				PerfectAty.actionStart(LoginAty.this, tokenBean.getData());
			} else {
				SPUtil.getInstance().setToken(tokenBean.getData().getToken());
				SPUtil.getInstance().setUserId(tokenBean.getData().getJsonMatchMyinfo().getId());
				SPUtil.getInstance().setTeamId(tokenBean.getData().getJsonMatchMyinfo().getTeamId());
				SPUtil.getInstance().setTeamLogo(tokenBean.getData().getTeamPic());
				SPUtil.getInstance().setBlockId(tokenBean.getData().getJsonMatchMyinfo().getBlockId());

				BasePreference.getInstance(this).setNickName(tokenBean.getData().getJsonMatchMyinfo().getNickName());
				BasePreference.getInstance(this).setUserPic(tokenBean.getData().getJsonMatchMyinfo().getUserPic());
				// Points are stored as a string.
				BasePreference.getInstance(this).setUserPoints(
						tokenBean.getData().getJsonMatchMyinfo().getPoints() + "");
				// Static refresh flags are raised for those fragments after a new login.
				BookFrg.isRefresh = true;
				ZoneFrg.isRefresh = true;
				AccountManager.getInstance().login(tokenBean.getData().getHuanxinId(),
						tokenBean.getData().getHuanxinPwd());

				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (time != null) {
			// Stops ticks from reaching btnGet after the activity is gone.
			time.cancel();
		}
		super.onDestroy();
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			isBuffering = false;
			btnGet.setText("重新发送");
			btnGet.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division shows whole seconds, for example 59999 ms shows as 59.
			isBuffering = true;
			btnGet.setClickable(false);
			btnGet.setText(millisUntilFinished / 1000 + "s" + "后可重新获取");
		}
	}
}
