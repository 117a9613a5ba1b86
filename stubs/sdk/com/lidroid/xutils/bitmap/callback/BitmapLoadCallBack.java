// Stand-in for xUtils 2.x com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack (the SDK is not served
// by any registry). BitmapUtils calls it on the main thread; a callback given to display() replaces
// the default one, so it decides itself what to show in the view.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Unlike xUtils, there are no onPreLoad, onLoadStarted or onLoading hooks.
 */
public abstract class BitmapLoadCallBack<T extends View> {

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from);

	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
