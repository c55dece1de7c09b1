/*
 * Plain serializable holder for one image album, with public fields for its image count (starting
 * at 0), name and list of ImageItem.
 */
package com.valdevik.ymail.seller.model.common.album;

import java.io.Serializable;
import java.util.List;

public class ImageBucket implements Serializable{

	private static final long serialVersionUID = 1L;
	public int count = 0;// 图片的数量
	public String bucketName; // 图片命
	public List<ImageItem> imageList;// 图片集
}
