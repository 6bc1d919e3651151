package com.dratevo.include.utility;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Photo helpers for the sell forms: the file behind a picked Uri, a scaled-down decode and the
 * Base64 text that is uploaded.
 */
public class ImageUtil {

	/** Decoded photos are scaled down by powers of two until no side exceeds this. */
	private static final int MAX_SIZE = 1024;

	/**
	 * The file path of a file Uri, or the MediaStore DATA column of a content Uri; null when the
	 * Uri names no file.
	 */
	public static String getPath(Uri uri, Activity activity) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (column >= 0)
					return cursor.getString(column);
			}
		} catch (Exception ignored) {
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/** Decodes the image file, scaled down to at most MAX_SIZE pixels a side; null on failure. */
	public static Bitmap decodeFile(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);

		int scale = 1;
		while (bounds.outWidth / scale > MAX_SIZE || bounds.outHeight / scale > MAX_SIZE)
			scale *= 2;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}

	/** The bitmap as JPEG, Base64 encoded. */
	public static String getBitmapToBase64String(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}
}
