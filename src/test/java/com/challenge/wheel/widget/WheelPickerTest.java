/*
 * Turns the date and time wheels with made-up touch events under Robolectric's clock and checks
 * the values their listeners receive. move is the one touch driver: a down, ten moves spread over
 * dy, optional still moves, then an up, followed by ten seconds of idle time. lastEventTime
 * carries the newest event time from test to test so that setUp can push the clock past it. The
 * listeners write into the date, time and dateCalls fields, which each test reads back.
 */
package com.challenge.wheel.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

/**
 * The date and time wheels of the "game time" dialog (WarAlertUtils.showTimeDialog): turning them
 * must hand the listener the values WarAlertUtils turns into "yyyy年M月d日 H:m:00".
 */
@RunWith(RobolectricTestRunner.class)
public class WheelPickerTest {

	private static final int ITEM_HEIGHT = 100;

	/** Time of the last touch event of any test in this JVM. */
	private static long lastEventTime;

	private Context context;
	/**
	 * Year, month, day and day of week from the last DatePicker onChange.
	 */
	private final int[] date = new int[4];
	/**
	 * Hour and minute from the last TimePicker onChange, -1 until one arrives.
	 */
	private final int[] time = { -1, -1 };
	private int dateCalls;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Robolectric restarts the clock for every test, but the pooled VelocityTracker keeps the
		// time of the last event it saw and ignores earlier ones: start after it.
		long now = SystemClock.uptimeMillis();
		// Example: if the last event was at 5000 ms and the clock restarts at 100, idling 5900 ms
		// puts now at 6000, one second past that event.
		if (now <= lastEventTime) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(lastEventTime - now + 1000));
		}
	}

	/** Lays the wheel out 5 items of 100 px high, so one item is 100 px. */
	private static void layout(WheelView wheel) {
		// Exact specs force 300 × 500 px whatever size the wheel asks for.
		wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(5 * ITEM_HEIGHT, View.MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 300, 5 * ITEM_HEIGHT);
	}

	/** Drags the finger by dy px, holds it still before lifting, and lets the wheel settle. */
	private static void drag(WheelView wheel, int dy, long stepMillis) {
		move(wheel, dy, stepMillis, true);
	}

	/** Drags the finger by dy px and lifts it while still moving. */
	private static void fling(WheelView wheel, int dy, long stepMillis) {
		move(wheel, dy, stepMillis, false);
	}

	private static void move(WheelView wheel, int dy, long stepMillis, boolean hold) {
		long t = SystemClock.uptimeMillis();
		long down = t;
		// The finger goes down at y 250, the middle of the 500 px wheel.
		float y = 250;
		wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, 150, y, 0));
		int steps = 10;
		for (int i = 1; i <= steps; i++) {
			t += stepMillis;
			// Linear steps: dy -330 gives y 217, then 184, and so on down to -80 at step 10.
			y = 250 + dy * i / (float) steps;
			wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, 150, y, 0));
		}
		// Holding adds ten still moves 20 ms apart, so the finger rests 200 ms before it lifts.
		// Without the hold the up comes mid-motion and the wheel flings.
		for (int i = 0; hold && i < 10; i++) {
			t += 20;
			wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, 150, y, 0));
		}
		t += 10;
		wheel.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_UP, 150, y, 0));
		// Kept across tests, because setUp must start each test after this time.
		lastEventTime = Math.max(lastEventTime, t);
		// Ten seconds of looper time lets the settle or fling animation run out before the
		// asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
	}

	private DatePicker newDatePicker() {
		DatePicker picker = new DatePicker(context, null);
		picker.setOnChangeListener(new DatePicker.OnChangeListener() {
			@Override
			public void onChange(int year, int month, int day, int day_of_week) {
				date[0] = year;
				date[1] = month;
				date[2] = day;
				date[3] = day_of_week;
				dateCalls++;
			}
		});
		return picker;
	}

	/** The day the date wheel shows at index, counted from today. */
	private static Calendar dayAt(int index) {
		Calendar calendar = Calendar.getInstance();
		// Index 0 is today, as theDateWheelStopsAtToday checks. Index n is n days on, with
		// Calendar carrying the count across month ends.
		calendar.add(Calendar.DAY_OF_MONTH, index);
		return calendar;
	}

	private void assertDate(Calendar expected) throws Exception {
		assertEquals(expected.get(Calendar.YEAR), date[0]);
		assertEquals("month is 1-based", expected.get(Calendar.MONTH) + 1, date[1]);
		assertEquals(expected.get(Calendar.DAY_OF_MONTH), date[2]);
		assertEquals(expected.get(Calendar.DAY_OF_WEEK), date[3]);
		// WarAlertUtils builds the text this way and TimeUtil.validTime parses it with this pattern.
		String dataStr = date[0] + "年" + date[1] + "月" + date[2] + "日";
		Calendar parsed = Calendar.getInstance();
		parsed.setTime(new SimpleDateFormat("yyyy年MM月dd日").parse(dataStr));
		assertEquals(expected.get(Calendar.YEAR), parsed.get(Calendar.YEAR));
		assertEquals(expected.get(Calendar.DAY_OF_YEAR), parsed.get(Calendar.DAY_OF_YEAR));
	}

	@Test
	public void draggingTheDateWheelUpPicksLaterDays() throws Exception {
		DatePicker picker = newDatePicker();
		WheelView wheel = (WheelView) picker.getChildAt(0);
		layout(wheel);
		int start = wheel.getCurrentItem();

		// Finger up by 3.3 items: the wheel settles three days later.
		drag(wheel, -330, 200);
		assertEquals(start + 3, wheel.getCurrentItem());
		assertDate(dayAt(start + 3));

		// Down by 1.6 items rounds to two days back.
		drag(wheel, 160, 200);
		assertEquals(start + 1, wheel.getCurrentItem());
		assertDate(dayAt(start + 1));
	}

	@Test
	public void theDateWheelStopsAtToday() throws Exception {
		DatePicker picker = newDatePicker();
		WheelView wheel = (WheelView) picker.getChildAt(0);
		layout(wheel);
		drag(wheel, -200, 200);
		// -200 px is two items; this only checks that the wheel left index 0 before it is pulled
		// back.
		assertTrue(wheel.getCurrentItem() >= 2);

		// Pulling far down cannot go before today.
		drag(wheel, 2000, 200);
		// 2000 px is twenty items, far more than the wheel has turned, so it must clamp at 0
		// rather than wrap.
		assertEquals(0, wheel.getCurrentItem());
		assertDate(dayAt(0));
	}

	@Test
	public void aFlingTurnsSeveralDaysAndSettlesOnOne() throws Exception {
		DatePicker picker = newDatePicker();
		WheelView wheel = (WheelView) picker.getChildAt(0);
		layout(wheel);
		final boolean[] scrolling = { false, false };
		wheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView w) {
				scrolling[0] = true;
			}

			@Override
			public void onScrollingFinished(WheelView w) {
				scrolling[1] = true;
			}
		});
		int start = wheel.getCurrentItem();

		// 150 px in 10 ms steps: far faster than a drag, so the wheel keeps turning after release.
		fling(wheel, -150, 10);
		assertTrue(scrolling[0]);
		assertTrue("the fling ends", scrolling[1]);
		int end = wheel.getCurrentItem();
		// 150 px is 1.5 items, so turning more than two items shows that the wheel kept going
		// after the finger lifted.
		assertTrue("turned past the dragged distance, to " + end, end > start + 2);
		assertDate(dayAt(end));
	}

	@Test
	public void aDayPastDecemberGoesToJanuaryOfTheNextYear() {
		// Day 32 of month 12 is one past the month's end, so the object rolls into January of the
		// next year.
		DateObject day = new DateObject(2030, 12, 32, 1);
		assertEquals(2031, day.getYear());
		assertEquals(1, day.getMonth());
	}

	@Test
	public void theTimeWheelsGiveHourAndMinute() throws Exception {
		TimePicker picker = new TimePicker(context, null);
		picker.setOnChangeListener(new TimePicker.OnChangeListener() {
			@Override
			public void onChange(int hour, int minute) {
				time[0] = hour;
				time[1] = minute;
			}
		});
		WheelView hourWheel = (WheelView) picker.getChildAt(0);
		WheelView minuteWheel = (WheelView) picker.getChildAt(1);
		layout(hourWheel);
		layout(minuteWheel);

		// The wheels start on the time the dialog uses when they are not turned: now rounded up to
		// the next ten minutes.
		Calendar rounded = DatePicker.getDefaultTime();
		int hour0 = rounded.get(Calendar.HOUR_OF_DAY);
		int minute0 = rounded.get(Calendar.MINUTE);
		// Rounding up to ten minutes leaves a multiple of 10: 12:56 becomes 13:00.
		assertEquals(0, minute0 % 10);
		assertEquals(hour0, hourWheel.getCurrentItem());
		assertEquals(minute0, minuteWheel.getCurrentItem());

		// Hours run round: 30 hours back from hour0 is six hours before it.
		drag(hourWheel, 3000, 200);
		// 30 % 24 binds first, so this is (hour0 - 6 + 24) % 24; hour0 3 gives 21.
		assertEquals((hour0 - 30 % 24 + 24) % 24, time[0]);
		assertEquals(minute0, time[1]);

		drag(minuteWheel, -700, 200);
		// -700 px moves the minutes on by seven, so minute0 50 gives 57, while the hour keeps its
		// value.
		assertEquals((minute0 + 7) % 60, time[1]);
		assertEquals((hour0 - 6 + 24) % 24, time[0]);

		String timeStr = time[0] + ":" + time[1] + ":00";
		Calendar parsed = Calendar.getInstance();
		// A fixed date holds the time string. An unpadded "21:7:00" parses with HH:mm:ss for the
		// same reason as in assertDate.
		parsed.setTime(new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss").parse("2030年01月02日 " + timeStr));
		assertEquals(time[0], parsed.get(Calendar.HOUR_OF_DAY));
		assertEquals(time[1], parsed.get(Calendar.MINUTE));
	}

	@Test
	public void aTapDoesNotChangeTheDate() {
		DatePicker picker = newDatePicker();
		WheelView wheel = (WheelView) picker.getChildAt(0);
		layout(wheel);
		int start = wheel.getCurrentItem();
		// A still finger: every move lands on y 250 over about 700 ms, so nothing turns and no
		// onChange is counted.
		drag(wheel, 0, 50);
		assertEquals(start, wheel.getCurrentItem());
		assertFalse(dateCalls > 0);
	}
}
