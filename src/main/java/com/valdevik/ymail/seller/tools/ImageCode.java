// Temporary, owned by the login area: the members MyEditCommon calls.
package com.valdevik.ymail.seller.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：每次生成新的验证码和它的图片
 */
public class ImageCode {
	private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
	private static ImageCode instance;
	private final Random random = new Random();
	private String code = "";

	public static ImageCode getInstance() {
		if (instance == null) {
			instance = new ImageCode();
		}
		return instance;
	}

	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		code = sb.toString();
		Bitmap bitmap = Bitmap.createBitmap(120, 48, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(32);
		canvas.drawText(code, 12, 36, paint);
		return bitmap;
	}

	public String getCode() {
		return code;
	}
}
