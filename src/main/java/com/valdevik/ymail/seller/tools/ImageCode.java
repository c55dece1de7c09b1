package com.valdevik.ymail.seller.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/** Temporary (owned by the login area): a picture captcha of four characters. */
public class ImageCode {
	private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyz";
	private static final ImageCode instance = new ImageCode();
	private final Random random = new Random();
	private String code = "";

	public static ImageCode getInstance() {
		return instance;
	}

	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		code = sb.toString();
		Bitmap bitmap = Bitmap.createBitmap(120, 48, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(32);
		canvas.drawText(code, 12, 36, paint);
		return bitmap;
	}

	public String getCode() {
		return code;
	}
}
