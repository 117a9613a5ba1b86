/*
 * Drives page advances from a main-looper Handler: scrollTask moves one page and reposts itself,
 * while isAutoScroll decides whether anything gets posted. dispatchTouchEvent sees each touch
 * before the pager does. It pauses the loop on down and restarts it on up or cancel. Window attach
 * and detach resume or drop the pending step without changing the wanted state.
 */
package com.cynemex.base.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 自动轮播的ViewPager
 * <p>
 * After startAutoScroll it moves to the next page every interval, and from the last page back to
 * the first. A touch pauses the scrolling until the finger is lifted. A tap (down and up without
 * dragging) reports the current page to the OnPagerItemClickListenner. The adapter may be
 * replaced or empty at any time: the count is read at every step.
 */
public class AutoScrollViewPager extends ViewPager {

    public static final long DEFAULT_INTERVAL = 3000;

    /**
     * Read at each repost, so a new value applies from the next step, or at once if
     * startAutoScroll is called after setInterval.
     */
    private long interval = DEFAULT_INTERVAL;
    /**
     * Holds the wanted state. A detach drops the pending step but keeps this flag, so a later
     * attach resumes.
     */
    private boolean isAutoScroll;
    /**
     * Set only when a touch paused a running loop, so lifting the finger never starts a loop that
     * code had stopped.
     */
    private boolean isStopByTouch;

    private OnPagerItemClickListenner onPagerItemClickListenner;
    private float downX, downY;
    private boolean isTap;
    /**
     * The system distance in pixels a finger may travel before the gesture stops counting as a
     * tap.
     */
    private int touchSlop;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            sendScrollMessage();
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 设置轮播间隔(毫秒)
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * 开启轮播
     */
    public void startAutoScroll() {
        isAutoScroll = true;
        sendScrollMessage();
    }

    /**
     * 停止轮播
     */
    public void stopAutoScroll() {
        isAutoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    public void setOnPagerItemClickListenner(OnPagerItemClickListenner onPagerItemClickListenner) {
        this.onPagerItemClickListenner = onPagerItemClickListenner;
    }

    /**
     * Removing first keeps at most one step pending, so repeated starts or attaches never speed up
     * the loop.
     */
    private void sendScrollMessage() {
        handler.removeCallbacks(scrollTask);
        if (isAutoScroll) {
            handler.postDelayed(scrollTask, interval);
        }
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        // With zero or one page nothing moves, but scrollTask still reposts, so pages added later
        // start rotating without another start call.
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // Example with 3 pages: 0 to 1 and 1 to 2 animate, then 2 jumps back to 0 without
        // animation.
        if (next >= adapter.getCount()) {
            setCurrentItem(0, false);
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                isTap = true;
                if (isAutoScroll) {
                    isStopByTouch = true;
                    stopAutoScroll();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving past touchSlop on either axis ends the tap. With a slop of 16, a 20px
                // horizontal drag counts as a swipe, not a click.
                if (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop) {
                    isTap = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isTap && onPagerItemClickListenner != null && getAdapter() != null
                        && getAdapter().getCount() > 0) {
                    onPagerItemClickListenner.onPageItemClick(getCurrentItem());
                }
                // Resuming restarts the full interval, so the next automatic step comes one
                // interval after release.
                resumeAfterTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                resumeAfterTouch();
                break;
        }
        // Every event still reaches the ViewPager, so swiping works while the loop is paused.
        return super.dispatchTouchEvent(ev);
    }

    private void resumeAfterTouch() {
        isTap = false;
        if (isStopByTouch) {
            isStopByTouch = false;
            startAutoScroll();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        sendScrollMessage();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The handler holds the view while a step is pending, so steps stop while detached.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
