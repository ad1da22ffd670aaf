package com.valmezo.rhtx.wpzs.util;

import java.util.Arrays;
import java.util.List;

/**
 * 媒体类型工具类
 */
public class MediaUtils {

	private static final List<String> PHOTO = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
	private static final List<String> AUDIO = Arrays.asList("mp3", "amr", "wav", "aac", "ogg", "m4a");
	private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "mkv", "wmv");

	/**
	 * 根据扩展名返回媒体类型：photo、audio、video，其他返回""
	 */
	public static String getContentType(String fileFormat) {
		String format = fileFormat == null ? "" : fileFormat.toLowerCase();
		if (PHOTO.contains(format)) {
			return "photo";
		} else if (AUDIO.contains(format)) {
			return "audio";
		} else if (VIDEO.contains(format)) {
			return "video";
		}
		return "";
	}
}
