/*
 * Asks MyBitmapUtil for an empty url, which must give a bitmap, and then for a frame.png url on
 * the server, which must give null rather than the earlier call's bitmap.
 */
package com.cynemex.base.utils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.baseframe.R;
import com.cynemex.base.config.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyBitmapUtilTest {

	@Test
	public void aMissGivesNoBitmapOfAnEarlierCall() {
		MyBitmapUtil util = MyBitmapUtil.getInstance(RuntimeEnvironment.getApplication());
		assertNotNull(util.getBitmap("", R.drawable.loading_img));
		assertNull(util.getBitmap(Urls.APP_URL_DOMAIN + "/resources/img/frame.png", R.drawable.loading_img));
	}
}
