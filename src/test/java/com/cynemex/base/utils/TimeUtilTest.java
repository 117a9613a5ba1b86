/*
 * Checks that isThirtyMinLater measures the whole span between the two times: 65 and 30 minutes
 * count, 5 minutes does not, so exactly 30 is enough.
 */
package com.cynemex.base.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeUtilTest {

	@Test
	public void isThirtyMinLaterCountsTheWholeSpan() {
		assertTrue(TimeUtil.isThirtyMinLater("2016-05-01 20:00:00", "2016-05-01 21:05:00"));
		assertTrue(TimeUtil.isThirtyMinLater("2016-05-01 20:00:00", "2016-05-01 20:30:00"));
		assertFalse(TimeUtil.isThirtyMinLater("2016-05-01 20:00:00", "2016-05-01 20:05:00"));
	}
}
