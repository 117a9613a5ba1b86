// Stand-in for xUtils 2.x com.lidroid.xutils.BitmapUtils (the SDK is not served by any registry).
// display() loads the image at the uri (http/https through HttpURLConnection on a background thread,
// or a local file path) into the view: an ImageView's image, the background of any other view. The
// loading image shows until the load ends; the callback runs on the main thread. Downloads are kept
// in a disk cache under the path given to the constructor, decoded bitmaps in a memory cache.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class BitmapUtils {

	private static final int TIMEOUT = 15 * 1000;

	private final Context context;
	private final File diskCacheDir;
	private final BitmapDisplayConfig defaultDisplayConfig = new BitmapDisplayConfig();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private int threadPoolSize = 3;
	private ExecutorService executor;
	private boolean diskCacheEnabled = true;
	private boolean memoryCacheEnabled = true;
	private final LruCache<String, Bitmap> memoryCache;

	// The load each view is waiting for (main thread only): a view that was given another uri
	// meanwhile, such as a reused list item, ignores the earlier load.
	private final WeakHashMap<View, Object> pendingLoads = new WeakHashMap<View, Object>();

	public BitmapUtils(Context context, String diskCachePath) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.diskCacheDir = new File(diskCachePath);
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public BitmapUtils configThreadPoolSize(int threadPoolSize) {
		if (threadPoolSize > 0) {
			this.threadPoolSize = threadPoolSize;
		}
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		defaultDisplayConfig.setBitmapConfig(config);
		return this;
	}

	public BitmapUtils configDiskCacheEnabled(boolean enabled) {
		diskCacheEnabled = enabled;
		return this;
	}

	public BitmapUtils configMemoryCacheEnabled(boolean enabled) {
		memoryCacheEnabled = enabled;
		if (!enabled) {
			memoryCache.evictAll();
		}
		return this;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		defaultDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(resId));
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		defaultDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(resId));
		return this;
	}

	/**
	 * The downloaded file of the uri, or null when it is not in the disk cache.
	 */
	public File getBitmapFileFromDiskCache(String uri) {
		if (!diskCacheEnabled || TextUtils.isEmpty(uri)) {
			return null;
		}
		File file = diskCacheFile(uri);
		return file.exists() ? file : null;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(final T container, final String uri, BitmapLoadCallBack<T> callBack) {
		if (container == null) {
			return;
		}
		final BitmapLoadCallBack<T> loadCallBack = callBack != null ? callBack : new DefaultBitmapLoadCallBack<T>();
		final BitmapDisplayConfig config = defaultDisplayConfig;

		if (TextUtils.isEmpty(uri)) {
			pendingLoads.remove(container);
			loadCallBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
			return;
		}

		Bitmap cached = memoryCacheEnabled ? memoryCache.get(uri) : null;
		if (cached != null) {
			pendingLoads.remove(container);
			loadCallBack.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}

		final Object token = new Object();
		pendingLoads.put(container, token);
		if (config.getLoadingDrawable() != null) {
			setDrawable(container, config.getLoadingDrawable());
		}
		final boolean useDiskCache = diskCacheEnabled;
		final boolean useMemoryCache = memoryCacheEnabled;
		final Bitmap.Config bitmapConfig = config.getBitmapConfig();
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				BitmapLoadFrom from = BitmapLoadFrom.URI;
				Bitmap bitmap = null;
				try {
					// The image is decoded at full size here, while xUtils samples it down to a
					// maximum size before display.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = bitmapConfig;
					if (isHttp(uri)) {
						File file = diskCacheFile(uri);
						if (useDiskCache && file.exists()) {
							from = BitmapLoadFrom.DISK_CACHE;
							bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
						} else {
							byte[] data = download(uri);
							if (useDiskCache) {
								saveToDiskCache(file, data);
							}
							bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
						}
					} else {
						bitmap = BitmapFactory.decodeFile(uri, options);
					}
				} catch (IOException e) {
					bitmap = null;
				}
				if (bitmap != null && useMemoryCache) {
					memoryCache.put(uri, bitmap);
				}
				final Bitmap result = bitmap;
				final BitmapLoadFrom loadFrom = from;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (pendingLoads.get(container) != token) {
							return;
						}
						pendingLoads.remove(container);
						if (result != null) {
							loadCallBack.onLoadCompleted(container, uri, result, config, loadFrom);
						} else {
							loadCallBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
						}
					}
				});
			}
		});
	}

	private synchronized ExecutorService getExecutor() {
		if (executor == null) {
			final AtomicInteger count = new AtomicInteger();
			executor = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "BitmapUtils #" + count.incrementAndGet());
					thread.setDaemon(true);
					return thread;
				}
			});
		}
		return executor;
	}

	private static boolean isHttp(String uri) {
		return uri.startsWith("http://") || uri.startsWith("https://");
	}

	private static byte[] download(String uri) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			if (conn.getResponseCode() >= 300) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + uri);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	private void saveToDiskCache(File file, byte[] data) {
		// Written to a temporary name first so a reader never sees half a file.
		diskCacheDir.mkdirs();
		File tmp = new File(file.getPath() + ".tmp" + Thread.currentThread().getId());
		try {
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			if (!tmp.renameTo(file)) {
				tmp.delete();
			}
		} catch (IOException e) {
			tmp.delete();
		}
	}

	private File diskCacheFile(String uri) {
		return new File(diskCacheDir, md5(uri));
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(text.hashCode());
		}
	}

	private static void setBitmap(View container, Bitmap bitmap) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageBitmap(bitmap);
		} else {
			container.setBackgroundDrawable(new BitmapDrawable(container.getResources(), bitmap));
		}
	}

	private static void setDrawable(View container, Drawable drawable) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		} else {
			container.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Used when display() gets no callback: shows the bitmap, or the load-failed image.
	 */
	private static class DefaultBitmapLoadCallBack<T extends View> extends BitmapLoadCallBack<T> {

		@Override
		public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			setBitmap(container, bitmap);
		}

		@Override
		public void onLoadFailed(T container, String uri, Drawable drawable) {
			if (drawable != null) {
				setDrawable(container, drawable);
			}
		}
	}
}
