package com.challenge.person.ui;

import static com.challenge.TestSupport.server;
import static com.challenge.TestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;

import com.challenge.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J19: the points centre, opened from the person tab's points. */
@RunWith(RobolectricTestRunner.class)
public class IntegralAtyTest {

	@BeforeClass
	public static void startServer() {
		server();
	}

	@Test
	public void showsThePlayersPointsAndTheGoods() throws Exception {
		IntegralSupport.register("13911000001");
		IntegralAty centre = IntegralSupport.centre().get();

		assertEquals("100", IntegralSupport.points(centre));
		GridView goods = (GridView) centre.findViewById(R.id.intGv);
		assertEquals(4, goods.getAdapter().getCount());
		assertTrue(shows(centre, "可口可乐"));
		assertTrue(shows(centre, "鸡腿饭套餐"));
		assertTrue(shows(centre, "15"));
	}
}
