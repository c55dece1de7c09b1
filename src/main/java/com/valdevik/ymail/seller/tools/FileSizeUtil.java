/*
 * Reports how big a file is, or the summed length of every file under a folder, as text with two
 * decimals and a unit.
 */
package com.valdevik.ymail.seller.tools;

import java.io.File;
import java.text.DecimalFormat;

/** A file's or folder's size, as B, KB, MB or GB. */
public class FileSizeUtil {

	public static String getAutoFileOrFilesSize(String filePath) {
		double size = sizeOf(new File(filePath));
		String[] units = { "B", "KB", "MB", "GB" };
		int u = 0;
		// Divides by 1024 until the value drops below 1024 or GB is reached: 1536 bytes gives
		// 1.50KB.
		while (size >= 1024 && u < units.length - 1) {
			size /= 1024;
			u++;
		}
		return new DecimalFormat("#.00").format(size) + units[u];
	}

	private static long sizeOf(File f) {
		if (!f.isDirectory())
			return f.length();
		long size = 0;
		File[] files = f.listFiles();
		// A folder whose listing fails adds nothing to the sum.
		if (files != null)
			for (File c : files)
				size += sizeOf(c);
		return size;
	}
}
