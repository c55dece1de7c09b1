package com.valdevik.ymail.seller.tools;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Temporary, owned by settings: shows the store's picture for the URL. */
public class Zeng {
	private static final Zeng instance = new Zeng();

	public static Zeng getInstance() {
		return instance;
	}

	public void initialization(String url, String store_id, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
