/*
 * Downloads the file at the static loadUrl on a background thread and mirrors the transfer in one
 * notification with id NOTIFY_ID. onStartCommand builds that notification and starts the thread.
 * download posts progress, success or failure back through the main-looper handler, so after setup
 * builder and notificationManager are only touched on the UI thread. Success opens the package
 * installer and failure marks the notification as failed; both paths end with stopSelf.
 */
package com.challenge.update.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.challenge.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本：把loadUrl下载到Config.saveFileName，在通知栏显示进度（标题是titleId），
 * 下载完成后打开安装界面，然后停止服务。
 */
public class UpdateService extends Service {

	/** 新版本的下载地址，启动服务前设置 */
	public static String loadUrl;

	private static final int NOTIFY_ID = 1;
	private NotificationManager notificationManager;
	private NotificationCompat.Builder builder;
	/**
	 * Bound to the main looper, so Runnables posted from the download thread run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Highest percentage already shown; it only grows, which limits notification updates to about
	 * one per percent.
	 */
	private int lastProgress;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String title = getString(intent.getIntExtra("titleId", R.string.app_name));
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(title)
				.setContentText("正在下载 0%")
				.setProgress(100, 0, false)
				.setOngoing(true);
		notificationManager.notify(NOTIFY_ID, builder.build());
		// The static URL is copied before the thread starts, so a later change to loadUrl does not
		// affect this download.
		final String url = loadUrl;
		new Thread(new Runnable() {
			@Override
			public void run() {
				download(url);
			}
		}).start();
		// START_NOT_STICKY: if the system kills the service it is not recreated, so an interrupted
		// download is not resumed.
		return START_NOT_STICKY;
	}

	/**
	 * 在后台线程下载，进度和结果交给主线程
	 */
	private void download(String url) {
		try {
			File dir = new File(Config.savePath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// getContentLength gives -1 when the server sends no length; total is then not
			// positive and no progress is posted, only the final result.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(Config.saveFileName);
			byte[] buffer = new byte[4096];
			int count = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				count += len;
				if (total > 0) {
					// The multiplication is done in long so large files cannot overflow int; for
					// example 1,500,000 of 3,000,000 bytes gives 150,000,000 / 3,000,000 = 50.
					final int progress = (int) (count * 100L / total);
					if (progress > lastProgress) {
						lastProgress = progress;
						handler.post(new Runnable() {
							@Override
							public void run() {
								showProgress(progress);
							}
						});
					}
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			handler.post(new Runnable() {
				@Override
				public void run() {
					downloadFinished();
				}
			});
		} catch (IOException e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					downloadFailed();
				}
			});
		}
	}

	private void showProgress(int progress) {
		builder.setContentText("正在下载 " + progress + "%").setProgress(100, progress, false);
		notificationManager.notify(NOTIFY_ID, builder.build());
	}

	/**
	 * 通知栏改为“下载完成，点击安装”，同时打开安装界面
	 */
	private void downloadFinished() {
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(new File(Config.saveFileName)),
				"application/vnd.android.package-archive");
		// FLAG_ACTIVITY_NEW_TASK is needed because the installer is started from a Service
		// context, not an Activity.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, install,
				PendingIntent.FLAG_IMMUTABLE);
		// setProgress(0, 0, false) removes the bar; clearing ongoing and enabling auto-cancel lets
		// the user dismiss it, and tapping it reopens the installer through pendingIntent.
		builder.setContentText("下载完成，点击安装").setProgress(0, 0, false)
				.setOngoing(false).setAutoCancel(true).setContentIntent(pendingIntent);
		notificationManager.notify(NOTIFY_ID, builder.build());
		startActivity(install);
		stopSelf();
	}

	private void downloadFailed() {
		builder.setContentText("下载失败").setProgress(0, 0, false)
				.setOngoing(false).setAutoCancel(true);
		notificationManager.notify(NOTIFY_ID, builder.build());
		stopSelf();
	}
}
