package com.valmezo.rhtx.wpzs.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */
public class MD5Util {

	/**
	 * 返回UTF-8字节的MD5值（32位小写十六进制）
	 */
	public static String md5(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e("WPZS_UI", "MD5Util md5 exception", e);
		} catch (UnsupportedEncodingException e) {
			LogUtil.e("WPZS_UI", "MD5Util md5 exception", e);
		}
		return "";
	}
}
