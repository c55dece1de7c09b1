// Temporary, owned by the settings area: the member ShowPicDialog calls.
package com.valdevik.ymail.seller.tools;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 店铺二维码图片
 */
public class Zeng {
	private static final Zeng instance = new Zeng();

	public static Zeng getInstance() {
		return instance;
	}

	public void initialization(String url, String storeId, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url + storeId, imageView);
	}
}
