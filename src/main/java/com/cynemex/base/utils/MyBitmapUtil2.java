/*
 * Works like MyBitmapUtil, but with its own loader caching in a different external-storage folder,
 * whose loading and failure images are fixed to loading_img when first built. Every getInstance
 * call re-decodes loading_img into the shared placeholder with the given context, so setBitmap
 * relies on getInstance having run. setBitmap shows that placeholder and then calls
 * setBitmapNoDefault, which loads from the disk-cached file when present and otherwise from the
 * URL, and shows loading_img for an empty URL or a synchronous failure.
 */
package com.cynemex.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baseframe.R;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class MyBitmapUtil2 {

	private static MyBitmapUtil2 instance;

	private static BitmapUtils bitmapUtils;

	/**
	 * Latest disk-cache lookup, exposed through getFile and setFile.
	 */
	private File file;

	private static Bitmap defaultIcon;

	private MyBitmapUtil2() {

	}

	public static MyBitmapUtil2 getInstance(Context context) {
		if (instance == null) {
			synchronized (MyBitmapUtil2.class) {

				if (instance == null) {
					instance = new MyBitmapUtil2();
					bitmapUtils = new BitmapUtils(context,
							Environment.getExternalStorageDirectory()
									+ "/LeaseBitmapCache/");

					bitmapUtils.configThreadPoolSize(5);
					// 默认为ImageView设置缺省图
					bitmapUtils
							.configDefaultLoadingImage(R.drawable.loading_img);
					// 设置最初始失败时的图像显示出去
					bitmapUtils
							.configDefaultLoadFailedImage(R.drawable.loading_img);
					bitmapUtils
							.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
					bitmapUtils.configDiskCacheEnabled(true);
					bitmapUtils.configMemoryCacheEnabled(true);
				}

			}
		}

		// Runs on every call, outside the lock, replacing the placeholder each time.
		InputStream isHos = context.getResources().openRawResource(
				R.drawable.loading_img);

		defaultIcon = BitmapFactory.decodeStream(isHos);
		try {
			isHos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return instance;

	}

	/**
	 * 
	 * 加载图片，设置默认图片
	 */
	public void setBitmap(ImageView imageView, String Url) {
		imageView.setImageBitmap(defaultIcon);
		setBitmapNoDefault(imageView, Url);
	}

	/**
	 * 加载图片到ImageView，不先设置默认图片
	 * 
	 * @param imageView
	 * @param Url
	 */
	public void setBitmapNoDefault(ImageView imageView, String Url) {
		// Null and "" both count as empty here.
		if (!TextUtils.isEmpty(Url)) {

			file = bitmapUtils.getBitmapFileFromDiskCache(Url);
			if (file != null) {

				bitmapUtils.display(imageView, file.toString());
			} else {
				try {
					// BitmapUtils工具类会将数据放倒缓存
					bitmapUtils.display(imageView, Url);

				} catch (Exception e) {

					imageView.setImageResource(R.drawable.loading_img);

				}
			}
		} else {

			imageView.setImageResource(R.drawable.loading_img);
		}

	}

	/**
	 * Null when the most recent lookup missed the disk cache.
	 */
	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getBitmapCachePath(String Url) {
		File f = isLoaded(Url);
		if (f != null) {
			return f.getAbsolutePath();
		} else {
			return null;
		}

	}

	public File isLoaded(String Url) {
		return bitmapUtils.getBitmapFileFromDiskCache(Url);
	}
}
