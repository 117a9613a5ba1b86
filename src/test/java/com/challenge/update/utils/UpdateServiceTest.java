/*
 * Runs UpdateService against the local NetcafeServer: the static UpdateService.loadUrl tells the
 * service what to fetch, start() builds and starts it, and the tests poll the main looper until it
 * opens the installer or stops itself. The success test first asks the server's version endpoint
 * as an old version would, downloads the same address itself for comparison, and then checks the
 * saved apk, the install intent and the single notification. setUp and tearDown delete the apk and
 * any download folders the run created, and reset loadUrl.
 */
package com.challenge.update.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.challenge.R;
import com.cynemex.base.config.Urls;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import netcafe.NetcafeServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

	private Application app;
	/**
	 * The service writes the download to Config.saveFileName inside the folder Config.savePath.
	 */
	private File apk = new File(Config.saveFileName);
	private File dir = new File(Config.savePath);
	private boolean dirExisted;
	/**
	 * Recorded before each test, so tearDown removes only folders that the run itself created.
	 */
	private boolean parentExisted;

	@BeforeClass
	public static void server() {
		NetcafeServer.shared();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		parentExisted = dir.getParentFile().exists();
		dirExisted = dir.exists();
		// Deleting any old apk first means the file checked later can only come from this run.
		apk.delete();
	}

	@After
	public void tearDown() {
		apk.delete();
		if (!dirExisted) {
			// File.delete only removes an empty folder, which holds once the apk is gone.
			dir.delete();
		}
		if (!parentExisted) {
			dir.getParentFile().delete();
		}
		UpdateService.loadUrl = null;
	}

	@Test
	public void downloadsTheNewVersionAndOffersTheInstall() throws Exception {
		// The address MainAty gets from the version check of an old version
		String answer = read(Urls.APP_URL_DOMAIN
				+ "/api/common/version?platform=android&versionNo=0&versionName=");
		assertTrue(JSON.parseObject(answer).getJSONObject("data").getBooleanValue("update"));
		UpdateService.loadUrl = JSON.parseObject(answer).getJSONObject("data").getString("updUrl");
		// The same bytes are fetched here, so the saved apk can be compared with exactly what the
		// server serves.
		byte[] served = readBytes(UpdateService.loadUrl);
		assertTrue(served.length > 0);

		UpdateService service = start();
		// The download runs off the main thread; waitForStartedActivity idles the main looper
		// until the install intent appears or 10 seconds pass.
		Intent install = waitForStartedActivity();

		assertNotNull("the installer was not opened", install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		Notification notification = lastNotification();
		assertEquals(app.getString(R.string.app_name),
				notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("下载完成，点击安装", notification.extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(notification.contentIntent);
		// After a finished download the service stops itself.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void aFailedDownloadSaysSoAndInstallsNothing() throws Exception {
		// A file the server does not have makes the download fail.
		UpdateService.loadUrl = Urls.APP_URL_DOMAIN + "/download/no-such-file.apk";

		UpdateService service = start();
		long end = System.currentTimeMillis() + 10000;
		// Polls for up to 10 seconds, idling the main looper so the service's posted work runs,
		// until it stops itself.
		while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}

		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals("下载失败", lastNotification().extras.getString(Notification.EXTRA_TEXT));
		assertNull(shadowOf(app).getNextStartedActivity());
		// Either no apk or an empty one is left, and no installer was opened.
		assertFalse(apk.exists() && apk.length() > 0);
	}

	private UpdateService start() {
		Intent intent = new Intent(app, UpdateService.class);
		// titleId gives the notification its title, which the success test expects to be the app
		// name.
		intent.putExtra("titleId", R.string.app_name);
		ServiceController<UpdateService> controller = Robolectric.buildService(UpdateService.class, intent);
		// startCommand(0, 1) passes no flags and start id 1.
		return controller.create().startCommand(0, 1).get();
	}

	private Intent waitForStartedActivity() throws InterruptedException {
		Intent started = null;
		long end = System.currentTimeMillis() + 10000;
		while (started == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity consumes the recorded intent, so each call yields a newer
			// start or null.
			started = shadowOf(app).getNextStartedActivity();
			Thread.sleep(20);
		}
		return started;
	}

	private Notification lastNotification() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The progress, the end and the failure all update one notification
		assertEquals(1, shadowOf(manager).getAllNotifications().size());
		return shadowOf(manager).getAllNotifications().get(0);
	}

	private static String read(String url) throws Exception {
		// The version answer is decoded as UTF-8 before it is parsed as JSON.
		return new String(readBytes(url), "UTF-8");
	}

	private static byte[] readBytes(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// Reads in 4096-byte chunks until the stream ends, so a response of any size is kept
		// whole.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toByteArray();
	}
}
