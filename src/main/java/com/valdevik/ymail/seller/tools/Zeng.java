/*
 * Builds a store's QR code. It appends the store id to the given url, encodes that text into a
 * 400x400 matrix, and copies the matrix cell by cell into a bitmap set on the given ImageView.
 */
package com.valdevik.ymail.seller.tools;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * The store's QR code: the store page's address with its store_id, drawn into an ImageView.
 */
public class Zeng {
	private static final int SIZE = 400;
	private static final Zeng instance = new Zeng();

	public static Zeng getInstance() {
		return instance;
	}

	public void initialization(String url, String storeId, ImageView imageView) {
		try {
			// The id is joined with & and not ?, so the url must already carry a query string.
			BitMatrix matrix = new QRCodeWriter().encode(url + "&store_id=" + storeId, BarcodeFormat.QR_CODE, SIZE, SIZE);
			int[] pixels = new int[SIZE * SIZE];
			for (int y = 0; y < SIZE; y++) {
				for (int x = 0; x < SIZE; x++) {
					// Pixels are row-major: index y*400+x, black where the matrix has a set
					// module.
					pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			imageView.setImageBitmap(Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
}
