/*
 * Builds the banner in code the way the screens do, with a pager and its dot indicator, and moves
 * the main looper's clock by hand. The test checks that the pager advances one page for each 3000
 * ms interval and stays put with an empty adapter. It also checks that the pager wraps from the
 * last page to the first, reports a tap with the page's position, and keeps scrolling after the
 * tap.
 */
package com.cynemex.base.widget.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.cynemex.base.BaseAty;
import com.cynemex.base.config.Urls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The banner as the home and zone screens set it up: auto scrolling pager, dots, image pages.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoScrollViewPagerTest {

    private static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A down and an up at the same point, 50 ms apart and both sent to the pager, make a tap
     * without a drag.
     */
    private static void tap(AutoScrollViewPager pager) {
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    @Test
    public void scrollsEveryIntervalWrapsAndReportsTaps() {
        BaseAty aty = Robolectric.buildActivity(BaseAty.class).setup().get();
        LinearLayout root = new LinearLayout(aty);
        root.setOrientation(LinearLayout.VERTICAL);
        final AutoScrollViewPager pager = new AutoScrollViewPager(aty);
        CirclePageIndicator indicator = new CirclePageIndicator(aty);
        root.addView(pager, new LinearLayout.LayoutParams(480, 200));
        root.addView(indicator, new LinearLayout.LayoutParams(480, LinearLayout.LayoutParams.WRAP_CONTENT));
        aty.setContentView(root);

        final List<Integer> taps = new ArrayList<Integer>();
        pager.setInterval(3000);
        // Auto scroll starts before any adapter is set, so the pager must cope with no adapter and
        // then with an empty one.
        pager.startAutoScroll();
        pager.setOnPagerItemClickListenner(new OnPagerItemClickListenner() {
            @Override
            public void onPageItemClick(int position) {
                taps.add(position);
            }
        });
        // the screens bind an empty adapter first and replace it when the banner list comes
        pager.setAdapter(new ImagePagerAdapter(aty));
        indicator.setViewPager(pager);
        passTime(3000);
        // With zero pages, a full interval leaves the pager at 0.
        assertEquals(0, pager.getCurrentItem());

        ImagePagerAdapter adapter = new ImagePagerAdapter(aty);
        String img = Urls.APP_URL_DOMAIN + "/resources/img/";
        adapter.setData(Arrays.asList(img + "b1.png", img + "b2.png", img + "b3.png"));
        // Replacing the adapter keeps the running auto scroll going, so the next intervals move
        // the pager from 0 to 1, then 2, then back to 0.
        pager.setAdapter(adapter);
        assertEquals(3, adapter.getCount());

        passTime(3000);
        assertEquals(1, pager.getCurrentItem());
        passTime(3000);
        assertEquals(2, pager.getCurrentItem());
        passTime(3000);
        // With three pages, the step after page 2 goes back to 0 rather than stopping.
        assertEquals(0, pager.getCurrentItem());

        tap(pager);
        // The tap reports position 0, the page shown at that moment.
        assertEquals(Arrays.asList(0), taps);
        // the touch paused the scrolling only while the finger was down
        passTime(3000);
        assertEquals(1, pager.getCurrentItem());
    }
}
