/*
 * Tests the launch path: the guide pager on a first start and the jump straight to MainAty on a
 * later one. It also covers MainAty's tab host, where tabs 2 to 4 need a login and the centre tab
 * opens SelectModeAty. Finally it checks that back must be pressed twice to leave. Each test first
 * calls server() so that the app's requests have a server to reach.
 */
package com.challenge.main.ui;

import static com.challenge.TestSupport.next;
import static com.challenge.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.challenge.R;
import com.challenge.TestSupport;
import com.challenge.user.ui.LoginAty;
import com.challenge.war.ui.SelectModeAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void firstStartShowsTheGuideAndALaterStartGoesStraightToMain() throws Exception {
		server();
		GuideAty guide = Robolectric.buildActivity(GuideAty.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		assertEquals(5, pager.getAdapter().getCount());
		// The pager has five pages, so index 4 is the last one, the page that shows "立即体验".
		pager.setCurrentItem(4);
		TestSupport.click(guide, "立即体验");
		next(guide, MainAty.class);
		assertTrue(guide.isFinishing());

		// A second guide in the same test finishes at once and starts MainAty, because the first
		// run left state behind that marks the guide as seen.
		GuideAty again = Robolectric.buildActivity(GuideAty.class).setup().get();
		assertTrue(again.isFinishing());
		assertEquals(MainAty.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theTabsAskForALoginAndTheCentreTabChoosesAMatch() throws Exception {
		server();
		MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		String[] names = main.getResources().getStringArray(R.array.tab_array);
		assertEquals(5, names.length);
		for (int tab = 0; tab < 5; tab++) {
			// the centre tab shows its icon only
			assertEquals(tab != 2, TestSupport.shows(main, names[tab]));
		}

		// Logged out, tab 1 opens without a login, so no activity is started.
		tabs.setCurrentTab(1);
		assertNull(shadowOf(main).getNextStartedActivity());
		// Each of tabs 2 to 4 starts LoginAty and the host snaps back to tab 1.
		for (int tab = 2; tab <= 4; tab++) {
			tabs.setCurrentTab(tab);
			assertEquals(LoginAty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			assertEquals(1, tabs.getCurrentTab());
		}

		// login returns null when it succeeds, which MsgSteps.home also relies on.
		assertNull(TestSupport.login("13800000005"));
		// Once logged in, the centre tab starts SelectModeAty instead of staying selected, so the
		// current tab is still 1.
		tabs.setCurrentTab(2);
		next(main, SelectModeAty.class);
		assertEquals(1, tabs.getCurrentTab());
	}

	@Test
	public void backTwiceLeaves() throws Exception {
		server();
		MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
		// The first back only shows the "press again" toast; the second, in the same test,
		// finishes MainAty.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		assertEquals(main.getString(R.string.press_again_exit), TestSupport.lastToast());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
