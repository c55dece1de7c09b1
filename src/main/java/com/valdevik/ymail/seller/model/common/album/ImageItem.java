package com.valdevik.ymail.seller.model.common.album;

import java.io.Serializable;

/** One image of the device (MediaStore). */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String imageId;
	public String imagePath;
}
