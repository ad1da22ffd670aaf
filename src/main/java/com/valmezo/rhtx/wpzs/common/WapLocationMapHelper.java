package com.valmezo.rhtx.wpzs.common;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.content.Context;
import android.text.TextUtils;

import com.valmezo.rhtx.wpzs.sync.CompanyInfoAction;
import com.valmezo.rhtx.wpzs.util.LogUtil;

/**
 * Builds a map-page link that marks the given position (title falls back to the address) and
 * returns its short link from the back end, or the long link when the back end gives none.
 */
public class WapLocationMapHelper {

	private static final String MAP_MARKER_URL = "http://api.map.baidu.com/marker";

	public static String getWapLocationMapUrl(Context context, String longitude, String latitude,
			String address, String title) {
		String content = address == null ? "" : address;
		String name = TextUtils.isEmpty(title) ? content : title;
		try {
			String url = MAP_MARKER_URL + "?location=" + latitude + "," + longitude
					+ "&title=" + URLEncoder.encode(name, "UTF-8")
					+ "&content=" + URLEncoder.encode(content, "UTF-8")
					+ "&output=html";
			String shortUrl = new CompanyInfoAction(context).getShortURL(url);
			return TextUtils.isEmpty(shortUrl) ? url : shortUrl;
		} catch (UnsupportedEncodingException e) {
			LogUtil.e("WPZS_UI", "WapLocationMapHelper getWapLocationMapUrl error", e);
			return "";
		}
	}
}
