package com.valmezo.rhtx.wpzs.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.valmezo.rhtx.wpzs.util.LogUtil;

/**
 * Static helpers for picture files on the SD card: paths, free space and scaled decoding.
 */
public class InfoHelper {

	private static final double MB = 1024 * 1024;

	/** Path of a file:// uri; null for any other kind (callers then ask the MediaStore). */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		if (uri != null && "file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/** Folder for camera pictures, ending with "/". */
	public static String getCameraPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/ZCB/camera/";
	}

	/** Free space on the SD card in whole MB. */
	public static int freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (int) (((double) stat.getAvailableBlocks() * (double) stat.getBlockSize()) / MB);
	}

	/**
	 * Power-of-two sample size so the decoded image has at most maxNumOfPixels pixels and its
	 * shorter side is not below minSideLength; -1 disables either limit.
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128
				: (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
		int initialSize;
		if (upperBound < lowerBound) {
			initialSize = lowerBound;
		} else if (maxNumOfPixels == -1 && minSideLength == -1) {
			initialSize = 1;
		} else if (minSideLength == -1) {
			initialSize = lowerBound;
		} else {
			initialSize = upperBound;
		}
		int sampleSize = 1;
		while (sampleSize < initialSize) {
			sampleSize <<= 1;
		}
		return sampleSize;
	}

	/** Decodes path scaled down to fit width x height; null if it is not a readable image. */
	public static Bitmap getScaleBitmap(int width, int height, String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = computeSampleSize(options, -1, width * height);
		options.inJustDecodeBounds = false;
		Bitmap decoded = BitmapFactory.decodeFile(path, options);
		if (decoded == null) {
			return null;
		}
		float scale = Math.min((float) width / decoded.getWidth(), (float) height / decoded.getHeight());
		if (scale >= 1f) {
			return decoded;
		}
		Bitmap scaled = Bitmap.createScaledBitmap(decoded, Math.max(1, Math.round(decoded.getWidth() * scale)),
				Math.max(1, Math.round(decoded.getHeight() * scale)), true);
		if (scaled != decoded) {
			decoded.recycle();
		}
		return scaled;
	}

	/**
	 * JPEG copy of path scaled to fit width x height, in the camera folder; the original file when
	 * it already fits or cannot be decoded.
	 */
	public static File getImageFile(int width, int height, String path) {
		File original = new File(path);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= width && options.outHeight <= height) {
			return original;
		}
		Bitmap bitmap = getScaleBitmap(width, height, path);
		if (bitmap == null) {
			return original;
		}
		File dir = new File(getCameraPath());
		dir.mkdirs();
		File scaled = new File(dir, "upload_temp.jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(scaled);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			return scaled;
		} catch (IOException e) {
			LogUtil.e("WPZS_UI", "InfoHelper getImageFile error", e);
			return original;
		} finally {
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LogUtil.e("WPZS_UI", "InfoHelper getImageFile close error", e);
				}
			}
		}
	}
}
