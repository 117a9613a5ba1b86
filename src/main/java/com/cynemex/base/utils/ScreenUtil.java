package com.cynemex.base.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout.LayoutParams;

/**
 * 屏幕尺寸工具
 *
 */
public final class ScreenUtil {
	
	/**
	 * Fallback used when the reported density is 0.
	 */
	private static float defaultDensity = 1.5f;
	
	private ScreenUtil() {
	}

	/**
	 * 获取屏幕宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenWitdh(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 获取屏幕高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
	 * 
	 * @param dpValue
	 *            设置的像素
	 * @param context
	 *            上下文
	 * @return int 返回对应手机分辨率的像素
	 */
	public static int dip2px(float dpValue, Context context) {
		int px;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
		// example, 11dp at density 1.5 gives 16.5 + 0.5 = 17. Negative inputs get truncated toward
		// zero instead.
		float scale = context.getResources().getDisplayMetrics().density;
		if (scale == 0)
			px = (int) (dpValue * defaultDensity + 0.5f);
		else
			px = (int) (dpValue * scale + 0.5f);
		return px;
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 * 
	 * @param pxValue
	 * @param context
	 * @return
	 */
	public static int px2dip(float pxValue, Context context) {
		int dp;
		float scale = context.getResources().getDisplayMetrics().density;
		// For example, 100px at density 3 gives 33.33 + 0.5, which casts to 33.
		if (scale == 0)
			dp = (int) (pxValue / defaultDensity + 0.5f);
		else
			dp = (int) (pxValue / scale + 0.5f);
		return dp;
	}

	/**
	 * 按照屏幕百分比获取合适的宽度
	 * 
	 * @param context
	 * @param per
	 * @return
	 */
	public static int getWidth(Context context, int per) {

		int width = getScreenWitdh(context);
		// Multiplying before dividing keeps the integer result exact enough. For example, 1080 *
		// 50 / 100 = 540, whereas 50 / 100 alone would be 0. A per above 100 exceeds the screen.
		return width * per / 100;
	}

	/**
	 * 按照屏幕百分比获取合适的高度
	 * 
	 * @param context
	 * @param per
	 * @return
	 */
	public static int getHeight(Context context, int per) {
		int height = getScreenHeight(context);
		return height * per / 100;
	}

	/**
	 * 获取对应百分比宽度的布局参数
	 * 
	 * @param context
	 * @param per
	 * @return
	 */
	public static LayoutParams getWidthParam(Context context, int per) {
		int width = getScreenWitdh(context);
		LayoutParams param = new LayoutParams(width * per / 100,
				LayoutParams.WRAP_CONTENT);
		// The gravity only takes effect inside a LinearLayout parent.
		param.gravity = Gravity.CENTER_HORIZONTAL;
		return param;
	}

	/**
	 * 获取对应百分比高度的布局参数
	 * 
	 * @param context
	 * @param per
	 * @return
	 */
	public static LayoutParams getHeightParam(Context context, int per) {
		int height = getScreenHeight(context);
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
				height * per / 100);
		param.gravity = Gravity.CENTER_VERTICAL;
		return param;
	}

}
