package com.valdevik.ymail.seller.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Temporary (owned by the products area): a picture file read at most about 800 px wide. */
public class ImageCompress {
	private static final ImageCompress instance = new ImageCompress();

	public static ImageCompress getInstance() {
		return instance;
	}

	public Bitmap getimage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = Math.max(1, options.outWidth / 800);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
