/*
 * Drives LoginAty from the 我的 tab of MainAty through asking for a code, the countdown on the code
 * button, the phone-number checks, a successful login and the two refusals. setUp prepares the
 * server and the device's place before each test, and openLogin and askCode are the shared first
 * steps. Codes are read back with server().lastCode, and a login's outcome is checked both on the
 * device and against the server's player/center answer.
 */
package com.challenge.user.ui;

import static com.challenge.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.challenge.R;
import com.challenge.base.DemoApplication2;
import com.challenge.main.ui.MainAty;
import com.cynemex.base.BasePreference;
import com.cynemex.base.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The login code and the login, from the 我的 tab that needs a login. */
@RunWith(RobolectricTestRunner.class)
public class LoginAtyTest {

	@Before
	public void setUp() throws Exception {
		server();
		placeDevice(LAT, LNG, CITY);
	}

	/** The app's start, then the 我的 tab, which opens LoginAty without a login. */
	private static LoginAty openLogin() throws Exception {
		MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
		tab(main, "我的");
		return next(main, LoginAty.class);
	}

	/**
	 * Types the number, taps the button, then blocks until the button shows the countdown form, so
	 * assertions right after it can read the code the server recorded.
	 */
	private static void askCode(final LoginAty login, String mobile) throws Exception {
		type(login, R.id.edPhone, mobile);
		click(login, "获取验证码");
		// the countdown starts when the code was sent (a toast of a screen behind may come later)
		waitFor("the code", () -> ((TextView) login.findViewById(R.id.btnGet)).getText().toString().endsWith("s后可重新获取"));
	}

	@Test
	public void aValidNumberGetsACodeAndTheCountdown() throws Exception {
		LoginAty login = openLogin();
		askCode(login, "13905000001");
		String code = server().lastCode("13905000001");
		assertNotNull(code);
		TextView btnGet = (TextView) login.findViewById(R.id.btnGet);
		// 60s, or 59s when the looper's frames moved the clock a millisecond before the first tick
		String shown = btnGet.getText().toString();
		assertTrue(shown, shown.matches("(60|59)s后可重新获取"));

		// while it counts down, a tap asks for nothing
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// Worked example: a first reading of 60s becomes 30s后可重新获取 after 30 simulated seconds, and
		// 59s becomes 29s; substring(0, 2) takes the two digits before the s.
		assertEquals((Integer.parseInt(shown.substring(0, 2)) - 30) + "s后可重新获取", btnGet.getText().toString());
		// Counting toasts before and after the tap shows that a tap during the countdown brings no
		// request and no message.
		int toasts = ShadowToast.shownToastCount();
		btnGet.performClick();
		settle();
		assertEquals(toasts, ShadowToast.shownToastCount());

		// 30 plus 31 seconds outlasts the whole countdown even when it started at 60, so the
		// button must be back to its resend label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("重新发送", btnGet.getText().toString());
	}

	@Test
	public void anEmptyOrMalformedNumberSendsNothing() throws Exception {
		LoginAty login = openLogin();
		click(login, "获取验证码");
		settle();
		assertTrue(ShadowToast.showedToast(login.getString(R.string.getcode_input_phone_hint)));

		// the server would send to any 11 digits from 1; the app wants 13-19
		type(login, R.id.edPhone, "12905000001");
		click(login, "获取验证码");
		settle();
		assertTrue(ShadowToast.showedToast(login.getString(R.string.input_phone_validate_hint)));
		assertNull(server().lastCode("12905000001"));
		assertEquals("获取验证码", ((TextView) login.findViewById(R.id.btnGet)).getText().toString());
	}

	@Test
	public void aRegisteredPlayerLogsIn() throws Exception {
		register("13905000002", "阿杰", "2");
		final LoginAty login = openLogin();
		askCode(login, "13905000002");
		type(login, R.id.edCode, server().lastCode("13905000002"));
		click(login, "登录");
		// The activity finishing marks the accepted login; for a registered number no further
		// screen is started.
		waitFor("the login", () -> login.isFinishing());
		assertEquals(login.getString(R.string.login_success), lastToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		String token = SPUtil.getInstance().getToken();
		JSONObject me = api("player/center", "token", token).getJSONObject("data");
		assertEquals("13905000002", me.getString("mobile"));
		assertEquals(me.getString("id"), SPUtil.getInstance().getUserId());
		assertEquals("", SPUtil.getInstance().getTeamId());
		assertEquals("2", SPUtil.getInstance().getBlockId());
		assertEquals("阿杰", BasePreference.getInstance(login).getNickName());
		assertEquals(me.getString("points"), BasePreference.getInstance(login).getUserPoints());
		// logged in to chat: AccountManager keeps the chat account
		assertEquals("13905000002", DemoApplication2.getInstance().getUserName());
		assertNotNull(DemoApplication2.getInstance().getPassword());
	}

	@Test
	public void aWrongCodeOrAnUntickedAgreementLogsNoOneIn() throws Exception {
		final LoginAty login = openLogin();
		askCode(login, "13905000003");
		String code = server().lastCode("13905000003");
		type(login, R.id.edCode, code);
		// The agreement box starts ticked, so one click unticks it; the next assertion guards that
		// assumption.
		login.findViewById(R.id.sel).performClick();
		assertFalse(login.findViewById(R.id.sel).isSelected());
		click(login, "登录");
		settle();
		assertEquals(login.getString(R.string.please_look_user), lastToast());
		assertEquals("the code was not used", code, server().lastCode("13905000003"));

		login.findViewById(R.id.sel).performClick();
		// Prefixing 0 gives a code that differs from the one sent; the refusal is waited for as a
		// toast, and nothing is stored afterwards.
		type(login, R.id.edCode, "0" + code);
		click(login, "登录");
		waitFor("the refusal", () -> ShadowToast.showedToast("验证码错误"));
		assertFalse(login.isFinishing());
		assertTrue(SPUtil.getInstance().getToken().isEmpty());
		assertNull(DemoApplication2.getInstance().getPassword());
	}
}
