package com.valmezo.rhtx.wpzs.util;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * 取文件扩展名（小写，不含点），无扩展名时返回""
	 */
	public static String getFileFormat(String path) {
		if (path == null) {
			return "";
		}
		int dot = path.lastIndexOf('.');
		if (dot < 0 || dot < path.lastIndexOf('/')) {
			return "";
		}
		return path.substring(dot + 1).toLowerCase();
	}
}
