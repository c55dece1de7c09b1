// Temporary, owned by the products area: the member InforFillFragment calls.
package com.valdevik.ymail.seller.tools;

import java.io.File;

/**
 * 文件大小的文字表示
 */
public class FileSizeUtil {

	public static String getAutoFileOrFilesSize(String filePath) {
		long size = new File(filePath).length();
		if (size < 1024) {
			return size + "B";
		}
		return String.format("%.2fKB", size / 1024.0);
	}
}
