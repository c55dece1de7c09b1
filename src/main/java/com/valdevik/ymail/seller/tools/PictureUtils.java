package com.valdevik.ymail.seller.tools;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Temporary (owned by the products area): saves a picture as JPEG beside its source file. */
public class PictureUtils {
	public static File saveBitmap(Bitmap bitmap, String path) {
		File source = new File(path);
		File file = new File(source.getParentFile(), "small_" + source.getName());
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
}
