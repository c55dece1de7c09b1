package com.valdevik.ymail.seller.tools;

import java.io.File;

/** Temporary (owned by the products area): a file's size as text. */
public class FileSizeUtil {
	public static String getAutoFileOrFilesSize(String path) {
		long size = new File(path).length();
		return size < 1024 ? size + "B" : String.format("%.2fKB", size / 1024.0);
	}
}
