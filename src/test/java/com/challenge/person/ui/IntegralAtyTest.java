/*
 * Checks the points centre against the test server, which is started once for the class. A newly
 * registered player must see his 100 points and the four goods, and the help entry must load the
 * server's points help page, which must answer with HTTP 200. A second test builds the centre
 * directly, without waiting for its data, and expects the recharge button to start no screen.
 */
package com.challenge.person.ui;

import static com.challenge.TestSupport.click;
import static com.challenge.TestSupport.next;
import static com.challenge.TestSupport.server;
import static com.challenge.TestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.GridView;

import com.challenge.R;
import com.cynemex.base.config.Urls;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

/** J19: the points centre, opened from the person tab's points; J25: its help page. */
@RunWith(RobolectricTestRunner.class)
public class IntegralAtyTest {

	@BeforeClass
	public static void startServer() {
		server();
	}

	@Test
	public void showsThePlayersPointsAndTheGoods() throws Exception {
		PersonSupport.player("13911000001", "积分01");
		IntegralAty centre = PersonSupport.centre("积分01").get();

		assertEquals("100", PersonSupport.points(centre));
		GridView goods = (GridView) centre.findViewById(R.id.intGv);
		assertEquals(4, goods.getAdapter().getCount());
		assertTrue(shows(centre, "可口可乐"));
		assertTrue(shows(centre, "鸡腿饭套餐"));
		// Per GiftAtyTest's figures, 15 is the point cost of one 鸡腿饭套餐 (7 of them cost 105).
		assertTrue(shows(centre, "15"));

		// J25: its help opens the points help page that the server serves
		click(centre, "积分帮助");
		HelpAty help = next(centre, HelpAty.class);
		String page = shadowOf((WebView) help.findViewById(R.id.web_view)).getLastLoadedUrl();
		assertEquals(Urls.APP_URL_DOMAIN + "/resources/html/pointsHelp.html", page);
		// Opens a real HTTP connection to the loaded address, so the test server must be reachable
		// at Urls.APP_URL_DOMAIN; a 200 shows that the page exists, not just that the address was
		// built.
		assertEquals(200, ((HttpURLConnection) new URL(page).openConnection()).getResponseCode());
	}

	@Test
	public void rechargeWaitsForThePoints() throws Exception {
		PersonSupport.player("13921000005", "积分05");
		// Only create() is run, and nothing waits for the points, so the click lands before the
		// server has answered.
		IntegralAty centre = Robolectric.buildActivity(IntegralAty.class).create().get();
		centre.findViewById(R.id.chongzhi).performClick();
		assertNull(shadowOf(centre).getNextStartedActivity());
	}
}
