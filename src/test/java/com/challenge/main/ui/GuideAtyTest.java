package com.challenge.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cynemex.base.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideAtyTest {

	// SPUtil keeps one preferences object for the whole run, so each test starts from a fresh install
	@Before
	public void freshInstall() {
		SPUtil.getInstance().setFirst(true);
	}

	@After
	public void tearDown() {
		SPUtil.getInstance().setFirst(true);
	}

	@Test
	public void theFirstStartShowsTheGuide() {
		GuideAty guideAty = Robolectric.buildActivity(GuideAty.class).setup().get();

		assertFalse(guideAty.isFinishing());
		assertNull(shadowOf(guideAty).getNextStartedActivity());
	}

	@Test
	public void aStartAfterTheGuideWasSkippedGoesStraightToMain() {
		GuideAty first = Robolectric.buildActivity(GuideAty.class).setup().get();
		first.skipToMain(null);
		assertFalse(SPUtil.getInstance().isFirst());

		GuideAty later = Robolectric.buildActivity(GuideAty.class).setup().get();

		assertTrue(later.isFinishing());
		Intent next = shadowOf(later).getNextStartedActivity();
		assertEquals(MainAty.class.getName(), next.getComponent().getClassName());
	}
}
