/*
 * Registers itself as the pager's page-change listener, records the position and swipe offset it
 * reports, and redraws a row of dots. Each callback is then passed on to an optional outside
 * listener. onDraw lays the dots out afresh from the current count and view size. onMeasure asks
 * for just enough height for one dot.
 */
package com.cynemex.base.widget.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页码指示器
 * <p>
 * One dot per page, the current one filled white and following the swipe. The page count is read
 * from the pager's adapter at every draw, because the screens replace the adapter after binding.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private static final int COLOR_PAGE = 0x88FFFFFF;
    private static final int COLOR_CURRENT = 0xFFFFFFFF;

    private final Paint paintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCurrent = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot radius in pixels is 3.5dp times the screen density, for example 7px at density 2.
     */
    private float radius;

    private ViewPager mViewPager;
    /**
     * The outside listener gets every pager callback after the indicator has updated its own
     * state.
     */
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;
    /**
     * The fraction from 0 to 1 of the swipe from mCurrentPage toward the next page, which slides
     * the filled dot between two positions.
     */
    private float mPageOffset;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3.5f * getResources().getDisplayMetrics().density;
        paintPage.setStyle(Paint.Style.FILL);
        paintPage.setColor(COLOR_PAGE);
        paintCurrent.setStyle(Paint.Style.FILL);
        paintCurrent.setColor(COLOR_CURRENT);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        // Binding the same pager again is skipped, so the indicator is never registered twice.
        // viewPager must not be null.
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager viewPager, int initialPosition) {
        setViewPager(viewPager);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Needs a pager bound through setViewPager first, because mViewPager is used without a
        // null check.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        invalidate();
    }

    private int getCount() {
        if (mViewPager == null) {
            return 0;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Clamps the page after the adapter shrinks, so the filled dot stays on the row.
        if (mCurrentPage >= count) {
            mCurrentPage = count - 1;
        }
        float distance = radius * 3;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        // left is the first dot's centre: the row spans count - 1 spacings and is centred in the
        // padded width. Example: radius 7, spacing 21, count 4 and width 200 give left 68.5 and
        // centres at 68.5, 89.5, 110.5 and 131.5.
        float left = getPaddingLeft() + (width - (count - 1) * distance) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * distance, cy, radius, paintPage);
        }
        // On the last page the offset is ignored, so the filled dot cannot slide past the row.
        // Elsewhere, page 1 with offset 0.5 draws it at 68.5 + 1.5 * 21 = 100 in the example
        // above.
        float offset = mCurrentPage < count - 1 ? mPageOffset : 0;
        canvas.drawCircle(left + (mCurrentPage + offset) * distance, cy, radius, paintCurrent);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // The height is the dot diameter plus vertical padding plus one pixel, so radius 7
            // with no padding gives 15.
            height = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        // Width follows the parent, since getDefaultSize takes the spec size for both EXACTLY and
        // AT_MOST.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe, position is the page at the left edge, so this plus the offset tracks
        // the filled dot while dragging in either direction.
        mCurrentPage = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        mPageOffset = 0;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
