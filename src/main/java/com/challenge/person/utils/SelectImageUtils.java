/*
 * Drives the avatar flow in steps that the calling activity links together in onActivityResult: a
 * menu to choose the camera or the gallery, path lookup for a gallery result, and a square crop.
 * The last photo path and the last crop path are kept in static fields, so every caller shares
 * them and only the most recent request is remembered. The Uri-to-path helpers read the media data
 * column through the content resolver and return null when nothing is found.
 */
package com.challenge.person.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * 选头像: 拍照 (requestCode 1) 或从相册选 (requestCode 2), 再裁剪 (requestCode 5003, 裁剪结果在
 * 返回 Intent 的 extras "data" 中, 为 Bitmap). 调用者在 onActivityResult 中按这三个请求码处理.
 */
public class SelectImageUtils {

	/**
	 * The caller matches these codes in onActivityResult, so they must differ from any other
	 * request codes that activity uses.
	 */
	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_ALBUM = 2;
	public static final int REQUEST_CROP = 5003;

	/** 最近一次拍照的照片路径 */
	private static String imagePathName;
	/** 最近一次裁剪结果要保存的路径 */
	private static String imageName;

	/**
	 * 弹出菜单让用户选择拍照或从相册选择.
	 */
	public static void selectedImage(final Activity activity) {
		// The sheet can be closed with back or an outside tap, and then no request is started.
		new ActionSheetDialog(activity).builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Dark,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// The name uses the current time in milliseconds, so each tap gets
								// a new file; the path is stored before the camera starts so the
								// caller can read it with getImagePathName when REQUEST_CAMERA
								// returns.
								imagePathName = new File(getImageDir(activity),
										"IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePathName)));
								activity.startActivityForResult(intent, REQUEST_CAMERA);
							}
						})
				.addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Dark,
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Lets the user pick one image from the external images
								// collection; the returned Uri is turned into a path with getPath
								// or getAbsoluteImagePath.
								Intent intent = new Intent(Intent.ACTION_PICK);
								intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
								activity.startActivityForResult(intent, REQUEST_ALBUM);
							}
						})
				.show();
	}

	/**
	 * @return 最近一次拍照的照片路径
	 */
	public static String getImagePathName() {
		// Null until the camera option has been chosen once in this process.
		return imagePathName;
	}

	/**
	 * 把图片裁剪成正方形, 结果以 Bitmap 放在返回 Intent 的 "data" 中.
	 */
	public static void doCropPhoto(Activity activity, File file) {
		// imageName only records a path where the caller can save the bitmap; the intent asks for
		// the bitmap itself in the result.
		imageName = new File(getImageDir(activity), "CROP_" + System.currentTimeMillis() + ".jpg")
				.getAbsolutePath();
		// If no installed app handles this action, startActivityForResult throws
		// ActivityNotFoundException.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(file), "image/*");
		intent.putExtra("crop", "true");
		// An aspect of 1 to 1 fixes a square frame, and outputX and outputY scale the result to
		// 200 by 200 pixels.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		// Asks for the cropped bitmap in the returned extras under data, which keeps the output
		// size small.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * @return 保存裁剪结果的文件路径 (交给 ZoomBitmap.bitmap2FilePath)
	 */
	public static String getImageName() {
		// Null until doCropPhoto has run.
		return imageName;
	}

	/**
	 * 相册返回的 Uri 对应的文件路径 (Android 4.3 及以下), 查不到时为 null.
	 */
	public static String getAbsoluteImagePath(Activity activity, Uri uri) {
		// Queries the Uri directly with no selection, which suits plain content Uris from the
		// media provider.
		return getDataColumn(activity, uri, null, null);
	}

	/**
	 * 相册返回的 Uri 对应的文件路径 (Android 4.4 起, 含文档 Uri), 查不到时为 null.
	 */
	public static String getPath(Context context, Uri uri) {
		// A document id has the form type:value and is split on the colon, e.g. image:42 gives
		// split[0] image and split[1] 42.
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				// Only the primary volume is mapped, to the external storage root plus the
				// relative part; other volumes fall through to null.
				if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
					return Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				// For media documents only the image type is handled, looked up by _ID in the
				// external images table.
				if ("image".equals(split[0]) && split.length > 1) {
					return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							MediaStore.Images.Media._ID + "=?", new String[] { split[1] });
				}
			}
			// Document Uris from any other authority, or with no part after the colon, give null.
			return null;
		}
		// Content Uris that are not documents are queried directly, and file Uris already hold the
		// path.
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return getDataColumn(context, uri, null, null);
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		String[] projection = { MediaStore.Images.Media.DATA };
		// A null cursor gives null instead of an exception.
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
		if (cursor == null) {
			return null;
		}
		try {
			int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			// A missing data column (index -1) and an empty result both give null; only the first
			// row is read.
			if (index >= 0 && cursor.moveToFirst()) {
				return cursor.getString(index);
			}
			return null;
		} finally {
			// Closed in finally so the cursor is released on every return path.
			cursor.close();
		}
	}

	/** 照片和裁剪结果放在应用自己的图片目录 */
	private static File getImageDir(Context context) {
		// getExternalFilesDir returns null when external storage is unavailable, so a pictures
		// folder in the app's internal files directory is used instead.
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = new File(context.getFilesDir(), "pictures");
		}
		// mkdirs returns false both when the directory already exists and when it cannot be made,
		// so its result is not checked.
		dir.mkdirs();
		return dir;
	}
}
