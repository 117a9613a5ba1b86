// Stand-in for the Baidu map view. It has no map tiles: it shows the point it is given as a
// marker in its centre with the coordinates written under it.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);
	private final TextView tvPoint;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LatLng point;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE8E4D8);
		setWillNotDraw(false);
		tvPoint = new TextView(context);
		tvPoint.setTextColor(0xFF333333);
		tvPoint.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		lp.topMargin = (int) (72 * getResources().getDisplayMetrics().density);
		addView(tvPoint, lp);
	}

	public BaiduMap getMap() {
		return map;
	}

	void showPoint(LatLng latLng) {
		point = latLng;
		tvPoint.setText("纬度 " + latLng.latitude + "\n经度 " + latLng.longitude);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (point == null) {
			return;
		}
		float d = getResources().getDisplayMetrics().density;
		float x = getWidth() / 2f;
		float y = getHeight() / 2f;
		paint.setColor(Color.RED);
		canvas.drawCircle(x, y - 24 * d, 12 * d, paint);
		paint.setStrokeWidth(4 * d);
		canvas.drawLine(x, y - 24 * d, x, y, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(x, y - 24 * d, 4 * d, paint);
	}

	/**
	 * These lifecycle calls are empty here; the real MapView pauses, resumes and releases its map
	 * rendering in them.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}
}
