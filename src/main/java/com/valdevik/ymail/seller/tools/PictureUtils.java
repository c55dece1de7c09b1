package com.valdevik.ymail.seller.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;

/** Writes a bitmap as a JPEG next to the picture it came from ("…_small.jpg"). */
public class PictureUtils {

	public static File saveBitmap(Bitmap bitmap, String picturePath) {
		File file = new File(picturePath.replaceAll("\\.[^./]*$", "") + "_small.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}
}
