/*
 * Draws adapter items as centred text rows, the current item in the middle cell between two lines.
 * Touch moves feed doScroll, which keeps scrollingOffset under one cell by moving currentItem. On
 * release, either a Scroller fling starts or justify snaps; animationStep replays the Scroller
 * position into doScroll each frame. A fling ends in justify, and justify ends in finishScrolling,
 * which clears the offset and sends the scroll-finished callback paired with startScrolling.
 */
package com.challenge.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: 竖直排列 adapter 的条目, 中间一格为当前条目. 手指拖动或甩动滚动, 松手后停在整格上.
 * 当前条目变化时通知 OnWheelChangedListener, 滚动开始和结束时通知 OnWheelScrollListener.
 */
public class WheelView extends View {

	/** 默认可见条目数 */
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	/** 松手后对齐到整格的时间 */
	private static final int JUSTIFY_DURATION = 300;
	/** 动画每帧间隔 */
	private static final int FRAME_DELAY = 16;

	private static final int ITEM_COLOR = 0xFF999999;
	private static final int CENTER_COLOR = 0xFF333333;
	private static final int LINE_COLOR = 0xFFDDDDDD;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private boolean isCyclic = false;

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	/** 没有布局高度时一格的高度 */
	private final int defaultItemHeight;

	// 条目相对静止位置向下移动的像素, 绝对值小于一格
	private int scrollingOffset;
	/**
	 * True from the first movement of a gesture until finishScrolling, so scroll listeners get one
	 * start and one finish per gesture.
	 */
	private boolean isScrollingPerformed;
	/**
	 * Marks the snap phase, so animationStep knows whether the animation that ended was a fling
	 * still needing justify or the final snap.
	 */
	private boolean isJustifying;
	/**
	 * Last touch Y used for drag deltas; it is advanced by the whole-pixel delta only, so
	 * fractions carry into the next move.
	 */
	private float lastTouchY;
	/**
	 * Scroller Y already applied, so each frame passes only the difference to doScroll.
	 */
	private int lastScrollY;
	private VelocityTracker velocityTracker;
	private final Scroller scroller;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float itemTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				context.getResources().getDisplayMetrics());
		itemPaint.setTextSize(itemTextSize);
		itemPaint.setColor(ITEM_COLOR);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setTextSize(itemTextSize * 1.15f);
		centerPaint.setColor(CENTER_COLOR);
		centerPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(LINE_COLOR);
		// One dp in pixels, but never below one pixel.
		linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
		// One cell is 2.5 times the text size; for example 16sp at density 2 gives 32px text and
		// 80px cells.
		defaultItemHeight = (int) (itemTextSize * 2.5f);

		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		currentItem = 0;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设为当前条目 (不滚动). 循环滚轮把越界的下标折回, 不循环的滚轮忽略越界下标.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			// Folds any index into range; for example -1 with 24 items gives ((-1 % 24) + 24) % 24
			// = 23.
			index = ((index % count) + count) % count;
		}
		// Clearing the offset here is why doScroll saves the offset before calling this and
		// restores it afterwards.
		scrollingOffset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Listeners fire only on an actual change, with the old and new index.
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** 一格的高度: 布局后为视图高度除以可见条目数 */
	private int getItemHeight() {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height > 0) {
			// For example 250px of content with 5 visible items gives 50px cells; the max with 1
			// keeps doScroll and justify from dividing by zero.
			return Math.max(1, height / visibleItems);
		}
		return defaultItemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float maxWidth = 0;
		int count = getItemsCount();
		for (int i = 0; i < count; i++) {
			String item = adapter.getItem(i);
			if (item != null) {
				maxWidth = Math.max(maxWidth, centerPaint.measureText(item));
			}
		}
		// Width fits the widest item measured with the larger centre paint, plus padding and half
		// a default cell of margin; height gives each visible item one default cell.
		int width = (int) maxWidth + getPaddingLeft() + getPaddingRight() + defaultItemHeight / 2;
		int height = visibleItems * defaultItemHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;

		// 中间一格的上下两条线
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

		// One extra row beyond each edge is drawn so rows sliding in during a scroll already
		// appear; with 5 visible items i runs from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float itemCenterY = centerY + i * itemHeight + scrollingOffset;
			// The row within half a cell of the centre uses the larger centre paint, so the
			// highlight passes from row to row as the offset moves.
			Paint paint = Math.abs(itemCenterY - centerY) < itemHeight / 2f ? centerPaint : itemPaint;
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Subtracting half of ascent plus descent puts the glyphs' vertical centre on
			// itemCenterY.
			canvas.drawText(text, centerX, itemCenterY - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			// The event is consumed even when nothing can scroll.
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			// Stops any fling or snap in progress but keeps the current offset, so the drag
			// continues from where the wheel stopped.
			stopAnimation();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				startScrolling();
				doScroll(delta);
				lastTouchY += delta;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity is in pixels per second, capped at the system maximum fling speed.
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			float velocityY = velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// Only an ACTION_UP faster than the minimum fling speed flings; slower releases and
			// every cancel snap with justify.
			if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(velocityY) > minFlingVelocity) {
				startScrolling();
				isJustifying = false;
				lastScrollY = 0;
				// The fling starts at 0 with practically unbounded Y limits; the list edges are
				// enforced in doScroll instead.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				handler.post(animationStep);
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	/**
	 * 条目向下移动 delta 像素; 每移过一整格, 当前条目减一 (向上移则加一).
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		int itemHeight = getItemHeight();
		scrollingOffset += delta;

		// With 50px cells, currentItem 3 and an offset of 120, steps is 2, the item becomes 1 and
		// the offset 20; an offset of -70 gives steps -1 (division truncates toward zero), item 4
		// and offset -20.
		int steps = scrollingOffset / itemHeight;
		int pos = currentItem - steps;
		boolean atEdge = false;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			steps = currentItem;
			pos = 0;
			atEdge = true;
		} else if (pos >= count) {
			steps = currentItem - count + 1;
			pos = count - 1;
			atEdge = true;
		}

		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		}
		scrollingOffset = offset - steps * itemHeight;

		// 不循环的滚轮停在第一项和最后一项, 不再往外滚
		if (!isCyclic && ((currentItem == 0 && scrollingOffset > 0)
				|| (currentItem == count - 1 && scrollingOffset < 0))) {
			scrollingOffset = 0;
			atEdge = true;
		}
		if (atEdge && !isJustifying) {
			// At an edge a running fling is stopped, so the next animation frame goes on to
			// justify; a snap is allowed to finish.
			scroller.forceFinished(true);
		}
		invalidate();
	}

	/** 滚到最近的整格 */
	private void justify() {
		int itemHeight = getItemHeight();
		int offset = scrollingOffset;
		// Offsets beyond half a cell snap to the neighbouring cell: with 50px cells an offset of
		// 30 becomes -20, and scrolling by +20 lets doScroll step to the previous item with offset
		// 0.
		if (Math.abs(offset) > itemHeight / 2) {
			offset = offset > 0 ? offset - itemHeight : offset + itemHeight;
		}
		if (offset != 0) {
			isJustifying = true;
			lastScrollY = 0;
			// The Scroller moves by minus the remaining offset, bringing the total back to zero
			// over JUSTIFY_DURATION ms.
			scroller.startScroll(0, 0, 0, -offset, JUSTIFY_DURATION);
			handler.post(animationStep);
		} else {
			finishScrolling();
		}
	}

	private final Runnable animationStep = new Runnable() {
		@Override
		public void run() {
			boolean running = scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// Another frame follows about every FRAME_DELAY ms while the Scroller runs; once it
			// ends, a fling goes on to justify and a finished snap ends the scroll.
			if (running && !scroller.isFinished()) {
				handler.postDelayed(this, FRAME_DELAY);
			} else if (!isJustifying) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	private void stopAnimation() {
		handler.removeCallbacks(animationStep);
		scroller.forceFinished(true);
		// The snap flag is cleared but isScrollingPerformed stays set, so the drag that follows
		// sends no second start callback.
		isJustifying = false;
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		isJustifying = false;
		// The offset is forced to 0 so the wheel rests exactly on a cell.
		scrollingOffset = 0;
		invalidate();
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
