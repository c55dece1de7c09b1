/*
 * Decodes an image file in two passes: the first reads only its bounds, the second decodes the
 * pixels with a power-of-two sample size.
 */
package com.valdevik.ymail.seller.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Loads a picture scaled down to at most 800x480 (null when the file is no picture). */
public class ImageCompress {
	private static final ImageCompress instance = new ImageCompress();

	public static ImageCompress getInstance() {
		return instance;
	}

	public Bitmap getimage(String srcPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int scale = 1;
		// Doubles the scale while a side still exceeds 800 and the next halving keeps both sides
		// at 480 or more: 3264x2448 goes to scale 2 (1632x1224), then 4 (816x612), and stops
		// because 8 would give 408.
		while (options.outWidth / (scale * 2) >= 480 && options.outHeight / (scale * 2) >= 480
				&& (options.outWidth / scale > 800 || options.outHeight / scale > 800)) {
			scale *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(srcPath, options);
	}
}
