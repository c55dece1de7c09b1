// Temporary, owned by the products area: the members its callers use.
package com.valdevik.ymail.seller.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按路径读取并缩小图片
 */
public class ImageCompress {
	private static final ImageCompress instance = new ImageCompress();

	public static ImageCompress getInstance() {
		return instance;
	}

	public Bitmap getimage(String srcPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 2;
		return BitmapFactory.decodeFile(srcPath, options);
	}
}
