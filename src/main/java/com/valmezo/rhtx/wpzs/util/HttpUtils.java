package com.valmezo.rhtx.wpzs.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片下载工具类
 */
public class HttpUtils {

	private static final int TIMEOUT = 15 * 1000;

	/**
	 * 下载图片，失败返回null
	 */
	public static Bitmap getBitmap(String url) {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoInput(true);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.d("WPZS_UI", "HttpUtils getBitmap response " + conn.getResponseCode() + " " + url);
				return null;
			}
			is = conn.getInputStream();
			return BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			LogUtil.e("WPZS_UI", "HttpUtils getBitmap exception " + url, e);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					LogUtil.e("WPZS_UI", e);
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 下载图片并转为Drawable，失败返回null
	 */
	public static Drawable loadImageFromUrl(String url) {
		Bitmap bitmap = getBitmap(url);
		return bitmap == null ? null : new BitmapDrawable(bitmap);
	}
}
