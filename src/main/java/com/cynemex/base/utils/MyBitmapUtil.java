/*
 * Shows remote images in ImageViews through one shared xUtils BitmapUtils loader that keeps a disk
 * cache in a folder on external storage and a memory cache, runs five loader threads and decodes
 * as RGB_565. getInstance builds that loader once and records the latest Context, which setBitmap
 * and getBitmap use to read resources, so getInstance must be called first. setBitmap picks a
 * placeholder (errorImgId when set, otherwise loading_img), makes it the loader's loading and
 * failure image, shows it, then hands off to setBitmapNoDefault, which prefers the disk-cached
 * file over the URL. getBitmap returns a Bitmap instead of binding a view, and the cache-path
 * helpers expose the disk-cache file for a URL.
 */
package com.cynemex.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baseframe.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 加载网络图片
 */
public class MyBitmapUtil {

	/**
	 * The single instance, created under the class lock by the double-checked test in getInstance.
	 */
	private static MyBitmapUtil instance;

	/**
	 * Static and shared by every caller, so the default loading and failure images that setBitmap
	 * sets on each call carry over to later displays made by any caller.
	 */
	private static BitmapUtils bitmapUtils;

	/**
	 * Result of the latest disk-cache lookup by setBitmapNoDefault or getBitmap; each call
	 * overwrites it.
	 */
	private File file;

	/**
	 * Re-decoded from the chosen placeholder resource on every setBitmap call.
	 */
	private static Bitmap defaultIcon;

	/**
	 * Resource id of a custom placeholder; 0 means loading_img is used in setBitmap and
	 * setBitmapNoDefault.
	 */
	private int errorImgId = 0;

	/**
	 * Replaced on every getInstance call, so resources are read through the most recently passed
	 * Context.
	 */
	private static Context mContext;

	private MyBitmapUtil() {

	}

	public static MyBitmapUtil getInstance(Context context) {
		if (instance == null) {
			synchronized (MyBitmapUtil.class) {

				if (instance == null) {
					instance = new MyBitmapUtil();

					// The context reaches the loader only on the first call; later contexts never
					// reach it.
					bitmapUtils = new BitmapUtils(context,
							Environment.getExternalStorageDirectory()
									+ "/ChallengeBitmapCache/");

					bitmapUtils.configThreadPoolSize(5);
					bitmapUtils
							.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
					bitmapUtils.configDiskCacheEnabled(true);
					bitmapUtils.configMemoryCacheEnabled(true);

				}

			}
		}
		// Outside the null checks so every call refreshes the stored Context, not just the first.
		mContext = context;
		return instance;

	}

	/**
	 * 设置图片到ImageView上<br>
	 * 加载的时候出现默认图片<br>
	 * 对于不能解析的图片，也是默认图片<br>
	 * 如果某个设置默认图片，则必须设置所有图片
	 * 
	 * @param imageView <br>
	 *            需要绑定图片的组件
	 * @param Url<br>
	 *            绑定图片的URL路径
	 */

	public void setBitmap(ImageView imageView, String Url) {
		if (errorImgId == 0) {
			bitmapUtils.configDefaultLoadingImage(R.drawable.loading_img);
			// 设置最初始失败时的图像显示出去
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading_img);

			// Decodes the same resource into a Bitmap for the immediate placeholder; the stream is
			// closed right after, and a close failure is only printed.
			InputStream isHos = mContext.getResources().openRawResource(
					R.drawable.loading_img);

			defaultIcon = BitmapFactory.decodeStream(isHos);
			try {
				isHos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			bitmapUtils.configDefaultLoadingImage(errorImgId);
			bitmapUtils.configDefaultLoadFailedImage(errorImgId);

			InputStream isHos = mContext.getResources().openRawResource(
					errorImgId);

			defaultIcon = BitmapFactory.decodeStream(isHos);
			try {
				isHos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The placeholder shows straight away, before setBitmapNoDefault starts the load.
		imageView.setImageBitmap(defaultIcon);
		setBitmapNoDefault(imageView, Url);

	}

	public int getErrorImgId() {
		return errorImgId;
	}

	public void setErrorImgId(int errorImgId) {
		this.errorImgId = errorImgId;
	}

	/**
	 * 加载图片到ImageView，不会先显示默认图片<br>
	 * URL为空或加载出错时显示默认图片
	 * 
	 * @param imageView
	 *            <br>
	 *            需要绑定图片地组件
	 * @param Url
	 *            <br>
	 *            绑定的url路径
	 */
	public void setBitmapNoDefault(ImageView imageView, String Url) {
		// TextUtils.isEmpty is true for both null and "", so either skips loading and shows the
		// placeholder directly.
		if (!TextUtils.isEmpty(Url)) {

			// On a disk-cache hit the cached file's path is displayed instead of the URL, so the
			// image is read locally.
			file = bitmapUtils.getBitmapFileFromDiskCache(Url);
			if (file != null) {

				bitmapUtils.display(imageView, file.toString());
			} else {
				try {
					// BitmapUtils工具类会将数据放倒缓存
					bitmapUtils.display(imageView, Url);

				} catch (Exception e) {
					// Only exceptions thrown synchronously by display land here; the placeholder
					// follows the same errorImgId rule as for an empty URL.
					if (errorImgId == 0) {
						imageView.setImageResource(R.drawable.loading_img);
					} else {
						imageView.setImageResource(errorImgId);
					}
				}
			}
		} else {
			if (errorImgId == 0) {
				imageView.setImageResource(R.drawable.loading_img);
			} else {
				imageView.setImageResource(errorImgId);
			}
		}

	}

	/**
	 * Instance field rather than a local so the anonymous callback below can write the result; it
	 * keeps its last value between calls.
	 */
	Bitmap bitmap = null;

	/**
	 * 获取图片的Bitmap，缓存中没有时异步加载
	 * 
	 * @param imgUrl
	 *            <br>
	 *            图片的url路径
	 * @param resourceId
	 *            <br>
	 *            加载失败时使用的图片资源
	 */
	public Bitmap getBitmap(String imgUrl, final int resourceId) {

		// Throwaway view that only serves as the display target so the callbacks fire; it is never
		// shown.
		ImageView imageView = new ImageView(mContext);
		if (!TextUtils.isEmpty(imgUrl)) {

			file = bitmapUtils.getBitmapFileFromDiskCache(imgUrl);
			if (file != null) {

				// A disk hit decodes the file synchronously at full size with default options.
				bitmap = BitmapFactory.decodeFile(file.toString());
			} else {
				try {

					// On a cache miss the load runs in the background and this call returns
					// null, unless the memory cache answers at once through onLoadCompleted.
					bitmap = null;
					bitmapUtils.display(
							imageView,
							imgUrl,
							new BitmapLoadCallBack<View>() {
								@Override
								public void onLoadCompleted(View container,
										String uri, Bitmap bitmap,
										BitmapDisplayConfig config,
										BitmapLoadFrom from) {
									// Qualified with MyBitmapUtil.this so the field, not the
									// callback parameter of the same name, receives the result.
									MyBitmapUtil.this.bitmap = bitmap;
								}

								@Override
								public void onLoadFailed(View container,
										String uri, Drawable drawable) {
									bitmap = BitmapFactory.decodeResource(
											mContext.getResources(), resourceId);
								}
							});
				} catch (Exception e) {
					// A synchronous failure returns the caller's fallback resource instead.
					bitmap = BitmapFactory.decodeResource(
							mContext.getResources(), resourceId);
				}
			}
		} else {
			// For an empty URL the caller's resourceId is decoded and returned at once.
			if (errorImgId == 0) {
				bitmap = BitmapFactory.decodeResource(mContext.getResources(),
						resourceId);
			} else {

				bitmap = BitmapFactory.decodeResource(mContext.getResources(),
						resourceId);
			}
		}
		return bitmap;

	}

	/**
	 * 根据缩放比例创建 BitmapOption
	 * 
	 * @param inSampleSize
	 *            缩放比例，2即长宽都为原来的1/2
	 */

	private BitmapFactory.Options getBitmapOption(int inSampleSize) {
		// Requests garbage collection, then builds options whose inSampleSize shrinks each side:
		// with 2, a 400x300 image decodes as 200x150.
		System.gc();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = inSampleSize;
		return options;
	}

	/**
	 * Absolute path of the disk-cached file for the URL, or null when the disk cache has none.
	 */
	public String getBitmapCachePath(String Url) {
		File f = isLoaded(Url);
		if (f != null) {
			return f.getAbsolutePath();
		} else {
			return null;
		}

	}

	/**
	 * Consults only the disk cache, so a URL held only in the memory cache gives null.
	 */
	public File isLoaded(String Url) {
		return bitmapUtils.getBitmapFileFromDiskCache(Url);
	}

}
