/*
 * Tests the version check that MainAty runs when it starts. The @BeforeClass server lives for the
 * whole class, so any test that changes the version it reports must restore it. The first test
 * runs the whole update: dialog, UpdateService start, download to Config.saveFileName, then the
 * installer intent. It cleans up the file, the static URL and only the directories the download
 * created. The second test checks that the current version leaves no dialog.
 */
package com.challenge.main.ui;

import static com.challenge.TestSupport.server;
import static com.challenge.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.challenge.R;
import com.challenge.TestSupport;
import com.challenge.update.utils.Config;
import com.challenge.update.utils.UpdateService;
import com.cynemex.base.config.Urls;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The version check as MainAty starts, and the update that UpdateService downloads. */
@RunWith(RobolectricTestRunner.class)
public class MainAtyTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	@Test
	public void aNewerVersionIsOfferedAndItsUpdateDownloaded() throws Exception {
		// Records whether the apk's directory and that directory's parent existed, so the finally
		// block deletes only what the download made.
		File apk = new File(Config.saveFileName), dir = apk.getParentFile();
		boolean dirExisted = dir.exists(), parentExisted = dir.getParentFile().exists();
		// Makes the server report version 2, which produces the offer; the finally block sets it
		// back to 1 because the other test expects no offer.
		server().setVersionNo(2);
		try {
			final MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
			waitFor("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("软件升级", shadowOf(dialog).getTitle().toString());
			assertEquals("发现新版本,建议立即更新使用.", shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// Runs the work that the button click posted, so that the service start is recorded
			// before it is read.
			shadowOf(Looper.getMainLooper()).idle();

			Intent update = shadowOf(main).getNextStartedService();
			assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
			assertEquals(R.string.app_name, update.getIntExtra("titleId", 0));
			// loadUrl is a static field that outlives the test, so the finally block clears it.
			assertEquals(Urls.APP_URL_DOMAIN + "/download/challenge-1.0.apk", UpdateService.loadUrl);
			// Starts the service by hand with flags 0 and start id 1, since Robolectric records
			// the start intent but does not run the service.
			Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
			// The installer is started from the application context, so it is looked for on the
			// application's shadow, not on MainAty's.
			waitFor("the installer", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals(apk.getAbsolutePath(), install.getData().getPath());
			assertTrue(apk.length() > 0);
		} finally {
			server().setVersionNo(1);
			UpdateService.loadUrl = null;
			apk.delete();
			if (!dirExisted) {
				dir.delete();
			}
			if (!parentExisted) {
				dir.getParentFile().delete();
			}
		}
	}

	@Test
	public void theCurrentVersionOffersNothing() throws Exception {
		Robolectric.buildActivity(MainAty.class).setup();
		// Several rounds of settle give any pending version check time to finish and show its
		// dialog before the assertion that none appeared.
		for (int i = 0; i < 4; i++) {
			TestSupport.settle();
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
