package com.BrileDor.PipCamera.tool;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Bitmap scaling, rotation and flipping for the editor.
 */
public class ImageTools {

	private static final int MAX_SIDE = 1280;

	/**
	 * Turns a photo upright by the EXIF orientation of the file at path (when it has one) and
	 * scales it down so that neither side exceeds MAX_SIDE, keeping its aspect ratio.
	 */
	public static Bitmap scaleToFit(Bitmap bitmap, String path) {
		Matrix matrix = new Matrix();
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				matrix.postRotate(90);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				matrix.postRotate(180);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				matrix.postRotate(270);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		matrix.postScale(scale, scale);
		if (matrix.isIdentity()) {
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap rotate(float degrees, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * mode 2 flips top to bottom, mode 3 left to right; other modes return the bitmap unchanged.
	 */
	public static Bitmap flip(Bitmap bitmap, int mode) {
		Matrix matrix = new Matrix();
		if (mode == 2) {
			matrix.preScale(1f, -1f);
		} else if (mode == 3) {
			matrix.preScale(-1f, 1f);
		} else {
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
