/*
 * Keeps one shared captcha. createBitmap picks a new four-character code from a set that omits 0,
 * 1, i, l and o, stores it, and draws it on a light grey 160x60 bitmap with rotated letters in
 * dark colors and four noise lines. getCode returns the code of the bitmap drawn last, so any
 * check has to run against the picture currently shown.
 */
package com.valdevik.ymail.seller.tools;

import java.util.Random;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 图形验证码：每次 createBitmap() 生成新的随机码并画出来，getCode() 返回当前的码（小写）
 */
public class ImageCode {
	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyz".toCharArray();
	private static final int LENGTH = 4, WIDTH = 160, HEIGHT = 60, LINES = 4;
	private static ImageCode imageCode;
	private final Random random = new Random();
	/**
	 * Before the first createBitmap call, getCode returns this initial value.
	 */
	private String code = "";

	public static synchronized ImageCode getInstance() {
		if (imageCode == null) {
			imageCode = new ImageCode();
		}
		return imageCode;
	}

	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(HEIGHT * 0.6f);
		paint.setFakeBoldText(true);
		for (int i = 0; i < LENGTH; i++) {
			paint.setColor(randomColor());
			// Integer arithmetic spreads the letters over the width less 10 pixels on each side:
			// with 160 and 4, x is 10, 45, 80 and 115.
			float x = 10 + i * (WIDTH - 20) / LENGTH;
			// The baseline is 60*0.65 = 39 plus 0 to 11, so it falls between 39 and 50.
			float y = HEIGHT * 0.65f + random.nextInt(HEIGHT / 5);
			// save and restore keep each rotation to its own letter; without them the turns would
			// add up from letter to letter.
			canvas.save();
			canvas.rotate(random.nextInt(40) - 20, x, y);
			canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
			canvas.restore();
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINES; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}

	private int randomColor() {
		// Channels stay below 150, so text and lines are darker than the 238 grey background.
		return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
	}
}
