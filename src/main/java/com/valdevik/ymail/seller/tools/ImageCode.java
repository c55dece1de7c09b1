package com.valdevik.ymail.seller.tools;

import java.util.Random;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** Temporary, owned by login: a picture of a random 4-character code. */
public class ImageCode {
	private static final ImageCode instance = new ImageCode();
	private final Random random = new Random();
	private String code = "";

	public static ImageCode getInstance() {
		return instance;
	}

	public Bitmap createBitmap() {
		StringBuilder b = new StringBuilder();
		String chars = "23456789abcdefghjkmnpqrstuvwxyz";
		for (int i = 0; i < 4; i++)
			b.append(chars.charAt(random.nextInt(chars.length())));
		code = b.toString();
		Bitmap bitmap = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setTextSize(28);
		canvas.drawText(code, 10, 30, paint);
		return bitmap;
	}

	public String getCode() {
		return code;
	}
}
