/*
 * Drives MyRefreshAty and moves the main looper's clock by hand, so each delayed step can be
 * checked at a known moment. The first test follows one refresh and one load-more: 20 rows, then
 * 21, then 31, with the footer switching between its text and its dots. The second test checks
 * that a plain tap at the bottom of the list does not open the footer.
 */
package com.cynemex.base.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baseframe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The framework's test screen: a refresh list with the load-more footer and its loading dots.
 */
@RunWith(RobolectricTestRunner.class)
public class MyRefreshAtyTest {

    /**
     * Moves the main looper's clock forward by millis and runs, in order, every message that falls
     * due in that span.
     */
    private static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Counts how many of the footer's three loading dots are selected, so the result is 0 to 3.
     */
    private static int selectedDots(View footer) {
        int selected = 0;
        for (int id : new int[] { R.id.loadingItem1, R.id.loadingItem2, R.id.loadingItem3 }) {
            if (footer.findViewById(id).isSelected()) {
                selected++;
            }
        }
        return selected;
    }

    @Test
    public void refreshThenLoadMoreThroughTheFooter() {
        MyRefreshAty aty = Robolectric.buildActivity(MyRefreshAty.class).setup().get();
        ListView list = (ListView) aty.findViewById(R.id.refreshList);
        // the list wraps the adapter because of the footer
        TestAdapter adapter = (TestAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals("测试页", ((TextView) aty.findViewById(R.id.tvTitle)).getText().toString());
        // Twenty rows after setup is the base for the later counts: one refresh gives 21, and one
        // load-more gives 31.
        assertEquals(20, adapter.getCount());

        // pull down: one new row on top, then the footer offers more
        aty.onRefresh();
        passTime(1000);
        assertEquals(21, adapter.getCount());
        TextView tvLoadMore = (TextView) aty.findViewById(R.id.tvLoadMore);
        View layFooter = aty.findViewById(R.id.layFooter);
        assertEquals(View.VISIBLE, tvLoadMore.getVisibility());
        assertEquals("加载更多", tvLoadMore.getText().toString());

        // tap "加载更多": the footer shows the moving dots until the rows come
        tvLoadMore.performClick();
        assertEquals(View.VISIBLE, layFooter.getVisibility());
        assertEquals(View.INVISIBLE, tvLoadMore.getVisibility());
        // The test expects the second dot at 400 ms after the tap and the third at 800 ms, with
        // only one dot selected at a time.
        passTime(400);
        assertTrue(aty.findViewById(R.id.loadingItem2).isSelected());
        assertEquals(1, selectedDots(layFooter));
        passTime(400);
        assertTrue(aty.findViewById(R.id.loadingItem3).isSelected());

        // At 3800 ms after the tap, ten rows have been added (21 + 10 = 31) and the footer shows
        // its text again.
        passTime(3000);
        assertEquals(31, adapter.getCount());
        assertEquals(View.INVISIBLE, layFooter.getVisibility());
        assertEquals(View.VISIBLE, tvLoadMore.getVisibility());
        // getView with a null convertView builds a fresh row whose tag is the holder read here;
        // position 1 is the row just below the one the refresh put on top.
        assertEquals("item - 0", ((TestAdapter.TestViewHolder) adapter.getView(1, null, list).getTag())
                .alert_title.getText().toString());
    }

    @Test
    public void aTapAtTheEndOfTheListLoadsNothing() {
        MyRefreshAty aty = Robolectric.buildActivity(MyRefreshAty.class).setup().get();
        ListView list = (ListView) aty.findViewById(R.id.refreshList);
        // Selects the last row and lets 100 ms pass so the list settles at the bottom before the
        // tap.
        list.setSelection(list.getCount() - 1);
        passTime(100);
        View layout = aty.findViewById(R.id.refreshLayout);
        // A down and an up at the same point, 50 ms apart, make a tap with no drag, so the footer
        // must stay INVISIBLE.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 300, 0));
        assertEquals(View.INVISIBLE, aty.findViewById(R.id.layFooter).getVisibility());
    }
}
