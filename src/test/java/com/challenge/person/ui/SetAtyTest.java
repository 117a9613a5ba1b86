package com.challenge.person.ui;

import static com.challenge.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.challenge.R;
import com.challenge.base.DemoApplication2;
import com.challenge.main.ui.MainAty;
import com.challenge.user.ui.LoginAty;
import com.cynemex.base.BasePreference;
import com.cynemex.base.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5 of the account: 退出登录 in the settings of the 我的 tab. */
@RunWith(RobolectricTestRunner.class)
public class SetAtyTest {

	@Test
	public void logOut() throws Exception {
		register("13905000020", "退场", "1");
		login("13905000020");
		final String token = SPUtil.getInstance().getToken();

		MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
		tab(main, "我的");
		waitFor("the personal centre", () -> shows(main, "退场"));
		main.findViewById(R.id.imgTopRight).performClick();
		SetAty set = next(main, SetAty.class);
		click(set, "退出登录");
		waitFor("the login screen", () -> shadowOf(set).peekNextStartedActivity() != null);
		LoginAty login = next(set, LoginAty.class);

		assertTrue(shows(login, "开始使用"));
		assertEquals("", SPUtil.getInstance().getToken());
		assertEquals("", SPUtil.getInstance().getUserId());
		assertEquals("", BasePreference.getInstance(login).getNickName());
		assertNull(DemoApplication2.getInstance().getPassword());
		JSONObject refused = api("player/center", "token", token);
		assertEquals("0", refused.getString("status"));
		assertEquals(3001, refused.getIntValue("errCode"));
	}
}
