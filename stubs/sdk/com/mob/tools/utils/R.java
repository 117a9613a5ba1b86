// Stand-in for MobTools' com.mob.tools.utils.R (the SDK is not served by any registry): the app's
// cache folder for shared files, ending with a separator.
package com.mob.tools.utils;

import android.content.Context;

import java.io.File;

public class R {

	private R() {
	}

	public static String getCachePath(Context context, String category) {
		File dir = new File(context.getCacheDir(), "Mob");
		if (category != null) {
			dir = new File(dir, category);
		}
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
