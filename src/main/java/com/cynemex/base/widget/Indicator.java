/*
 * Draws a row of dot indicators centred on the screen width, plus one highlighted dot whose x
 * position follows the fractional page position passed to move. Every dot uses the same
 * centre-line cy. The first onMeasure replaces the default radius with a density-scaled one.
 * onDraw recomputes the row's start x from screen width, offset, count and radius on every pass,
 * so setCount and setOffset only change inputs. move only stores a pixel shift and requests a
 * redraw.
 */
package com.cynemex.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.baseframe.R;
import com.cynemex.base.utils.ScreenUtils;

/**
 * 自定义viewPager Indicator
 */
public class Indicator extends View {

    /**
     * mPaint fills both the normal dots and the highlighted dot, with its colour switched inside
     * onDraw; mPaintSroke only draws the one-pixel outline ring.
     */
    private Paint mPaint, mPaintSroke;

    /**
     * cy is a fixed pixel height; radius and radiusTop stay at 9 px only until onMeasure sets them
     * to 5 dp.
     */
    private float cx = 50f, cy = 20f,  radius = 9,
            radiusTop = 9, offsetX;

    /**
     * count is the number of dots drawn; offset is subtracted from the centred start x, shifting
     * the whole row left by that many pixels.
     */
    private int count = 4,offset;
    private float density;

    private Context context;

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initX(context);
        initPaint();
    }

    private void initX(Context context) {
        this.cx = ScreenUtils.getScreenWitdh(context)/2-4.5f*radius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Density is never zero on a real display, so this block runs only on the first measure
        // and later measures keep the scaled radii.
        if (density==0) {
            //初始化density
            DisplayMetrics dm = getResources().getDisplayMetrics();
            density = dm.density;
            radius = 5 * density;
            radiusTop = 5 * density;
        }
    }

    private void initPaint() {
        //设置画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        //设置画笔边框
        mPaintSroke = new Paint();
        mPaintSroke.setAntiAlias(true);
        mPaintSroke.setColor(getResources().getColor(R.color.indicator_around));
        mPaintSroke.setStrokeWidth(1);
        mPaintSroke.setStyle(Paint.Style.STROKE);
    }

    /**
     * 设置总个数
     */
    public void setCount(int count) {
        this.count = count;
        this.cx = ScreenUtils.getScreenWitdh(context)/2-offset-(count - 1) * 3 * radius*0.5f;
        invalidate();
    }

    public void setOffset(int offset){
        this.offset=offset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dots are spaced 3 radii apart, so the row spans (count-1)*3*radius and starting half of
        // that left of centre centres it; e.g. width 1080, offset 0, count 4, radius 10 gives
        // 540-45=495, with dots at 495, 525, 555 and 585.
        this.cx = ScreenUtils.getScreenWitdh(context)/2-offset-(count - 1) * 3 * radius*0.5f;
        mPaint.setColor(getResources().getColor(R.color.indicator_in));
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(cx + radius * 3 * i, cy, radius, mPaint);
            canvas.drawCircle(cx + radius * 3 * i, cy, radius, mPaintSroke);
        }
        mPaint.setColor(getResources().getColor(R.color.indicator_color));
        // Drawn after the row so it covers the dot it sits on.
        canvas.drawCircle(cx + offsetX, cy, radiusTop, mPaint);
    }

    /**
     * 移动
     */
    public void move(int offset, float positionOffset) {
        // Uses the same 3-radius spacing as onDraw; e.g. page 1 with positionOffset 0.5 and radius
        // 10 gives 45 px, halfway between the second and third dots.
        offsetX = (offset + positionOffset) * radius * 3;
        invalidate();
    }
}
