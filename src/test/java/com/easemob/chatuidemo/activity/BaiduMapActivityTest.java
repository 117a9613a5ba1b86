package com.easemob.chatuidemo.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.challenge.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaiduMapActivityTest {

	@Test
	public void showsTheCafeItWasStartedFor() {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();

		BaiduMapActivity.actionStart(from, 22.5431, 114.0579);
		BaiduMapActivity map = TestSupport.next(from, BaiduMapActivity.class);

		assertTrue(TestSupport.shows(map, "位置信息"));
		assertTrue(TestSupport.shows(map, "纬度 22.5431\n经度 114.0579"));
	}
}
