/*
 * Sets the server and the device location first, then builds GuideAty through create, start and
 * resume and settles the main looper. It then lays out and draws the window into a 720 by 1280
 * bitmap written as PNG, and walks the view tree to print its texts. The location and city come
 * from system properties and fall back to TestSupport's defaults.
 */
package com.challenge;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.challenge.main.ui.GuideAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (not part of the test suite): runs the stand-in server, then the launcher through the
 * app's own Application under Robolectric; saves the first screen as target/start.png and prints
 * the texts that it shows. Where the device is: -Ddevice.location=LAT,LNG and -Ddevice.city=CITY
 * (default: 深圳市福田区, beside the seed's first net cafe).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.server();
		// The property is split at the comma, so -Ddevice.location=22.5,114.0 gives at[0] 22.5 and
		// at[1] 114.0; a value without a comma fails when at[1] is read.
		String[] at = System.getProperty("device.location", TestSupport.LAT + "," + TestSupport.LNG).split(",");
		TestSupport.placeDevice(Double.parseDouble(at[0]), Double.parseDouble(at[1]),
				System.getProperty("device.city", TestSupport.CITY));
		Activity activity = Robolectric.buildActivity(GuideAty.class).setup().get();
		TestSupport.settle();
		View root = activity.getWindow().getDecorView();
		// The decor view gets an exact 720 by 1280 size and layout here, so that draw fills the
		// bitmap of the same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen: " + activity.getClass().getSimpleName() + ", saved as " + png.getAbsolutePath());
		printTexts(root);
	}

	/**
	 * Walks the tree depth first. A view that is not VISIBLE is skipped together with all its
	 * children, so texts inside a hidden group are never printed.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
