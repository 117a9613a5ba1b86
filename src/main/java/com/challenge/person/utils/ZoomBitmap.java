/*
 * Writes a Bitmap to the given path as a JPEG at quality 100, first creating any missing parent
 * directories. The absolute path comes back on success and null when opening or writing the stream
 * throws; the finally block closes the stream on both paths.
 */
package com.challenge.person.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ZoomBitmap {

	/**
	 * 把图片存为 JPEG 文件.
	 * 
	 * @param filePath 文件路径 (SelectImageUtils.getImageName())
	 * @return 文件路径, 保存失败时为 null
	 */
	public static String bitmap2FilePath(Bitmap bitmap, String filePath) {
		File file = new File(filePath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
