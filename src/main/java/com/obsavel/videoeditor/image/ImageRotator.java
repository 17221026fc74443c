package com.obsavel.videoeditor.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** Bitmap rotation helper. */
public class ImageRotator {

	/**
	 * Rotates a bitmap clockwise.
	 *
	 * @param degrees
	 *            rotation in degrees
	 * @param bitmap
	 *            source bitmap
	 * @param recycle
	 *            whether the source is recycled once the rotated copy is made
	 * @return the rotated copy, or the source itself when no turn is needed
	 */
	public static Bitmap rotate(int degrees, Bitmap bitmap, boolean recycle) {
		if (degrees % 360 == 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.setRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		if (recycle && rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}
}
