// Temporary, owned by the products area: the member InforFillFragment calls.
package com.valdevik.ymail.seller.tools;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 把图片保存为JPEG文件
 */
public class PictureUtils {

	public static File saveBitmap(Bitmap bitmap, String path) {
		File file = new File(path + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
}
