/*
 * Checks the photo picker of SelectImageUtils inside a bare Activity: selectedImage shows a sheet,
 * choose() taps one of its rows by text, and the activity's recorded startActivityForResult shows
 * what that row launched and with which request code. The crop and save tests call doCropPhoto and
 * ZoomBitmap.bitmap2FilePath directly, without the sheet, and the last test checks getPath on a
 * file Uri.
 */
package com.challenge.person.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The avatar flow of PerfectAty, PersonDataAty, CreateAty and EditAty rests on these request codes
 * and extras: 1 camera (photo at getImagePathName), 2 album, 5003 crop with the Bitmap in "data",
 * then ZoomBitmap saves it where getImageName says.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectImageUtilsTest {

	private Activity activity;

	@Before
	public void setUp() {
		// A fresh activity for each test, so started activities recorded in one test cannot be
		// read by the next.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * Depth-first search of the view tree for a TextView whose text equals the string exactly;
	 * null when none does.
	 */
	private static TextView findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens the sheet and taps the row with the given text. */
	private void choose(String item) {
		SelectImageUtils.selectedImage(activity);
		// getLatestDialog returns the sheet that selectedImage has just shown.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		TextView row = findText(dialog.getWindow().getDecorView(), item);
		assertNotNull("the sheet offers " + item, row);
		row.performClick();
		// Idling the main looper runs any work the click queued, such as the dismissal, before the
		// sheet is checked closed.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse("a choice closes the sheet", dialog.isShowing());
	}

	@Test
	public void cameraWritesThePhotoWhereGetImagePathNameSays() {
		choose("拍照");
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera must write its photo to the exact path getImagePathName returns.
		assertEquals(SelectImageUtils.getImagePathName(), output.getPath());
	}

	@Test
	public void albumPicksAnImage() {
		choose("从相册选择");
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(2, started.requestCode);
		assertEquals(Intent.ACTION_PICK, started.intent.getAction());
		assertEquals("image/*", started.intent.getType());
	}

	@Test
	public void cancelStartsNothing() {
		choose("取消");
		// Cancel only closes the sheet; no activity is started for a result.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void cropReturnsTheBitmapAsData() {
		File photo = new File(activity.getFilesDir(), "photo.jpg");
		SelectImageUtils.doCropPhoto(activity, photo);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(5003, started.requestCode);
		assertEquals(Uri.fromFile(photo), started.intent.getData());
		// return-data asks for the cropped Bitmap to come back inside the result rather than as a
		// file.
		assertTrue(started.intent.getBooleanExtra("return-data", false));
	}

	@Test
	public void theCroppedBitmapIsSavedForUpload() {
		SelectImageUtils.doCropPhoto(activity, new File(activity.getFilesDir(), "photo.jpg"));
		// Any non-empty bitmap serves; this 200 by 200 ARGB image is written through ZoomBitmap
		// under the upload name.
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		String path = ZoomBitmap.bitmap2FilePath(bitmap, SelectImageUtils.getImageName());
		// bitmap2FilePath returns the absolute path of the file named by getImageName, and a
		// written image makes that file non-empty.
		assertEquals(new File(SelectImageUtils.getImageName()).getAbsolutePath(), path);
		assertTrue(new File(path).length() > 0);
	}

	@Test
	public void aFileUriFromTheAlbumIsItsPath() {
		// A Uri with the file scheme resolves to its own path part.
		assertEquals("/sdcard/DCIM/a.jpg", SelectImageUtils.getPath(activity, Uri.parse("file:///sdcard/DCIM/a.jpg")));
	}
}
