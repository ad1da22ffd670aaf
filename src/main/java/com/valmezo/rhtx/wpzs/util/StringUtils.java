package com.valmezo.rhtx.wpzs.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.text.DecimalFormat;

/**
 * 字符串工具类
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 按分隔符中的任一字符拆分，连续分隔符视为一个，不返回空串；null返回null
	 */
	public static String[] split(String str, String separatorChars) {
		return org.apache.commons.lang.StringUtils.split(str, separatorChars);
	}

	/**
	 * 消费金额显示格式，带千分位，如 "12345" -> "12,345.00"；空或非数字按0处理
	 */
	public static String consumeFormat(String amount, int scale) {
		BigDecimal value = toBigDecimal(amount);
		if (value == null) {
			value = BigDecimal.ZERO;
		}
		StringBuilder pattern = new StringBuilder("#,##0");
		if (scale > 0) {
			pattern.append('.');
			for (int i = 0; i < scale; i++) {
				pattern.append('0');
			}
		}
		return new DecimalFormat(pattern.toString()).format(value.setScale(scale, RoundingMode.HALF_UP));
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	public static String escapeDBChar(String str) {
		if (str == null) {
			return null;
		}
		return str.replace("'", "''");
	}

	/**
	 * 按指定小数位（四舍五入）格式化，如 (37.5, 2) -> "37.50"
	 */
	public static String formatDecimalString(BigDecimal value, int scale) {
		if (value == null) {
			return "";
		}
		return value.setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 将数字字符串按指定小数位（四舍五入）格式化；空或非数字返回""
	 */
	public static String formatNumericString(String str, int scale) {
		BigDecimal value = toBigDecimal(str);
		if (value == null) {
			return "";
		}
		return formatDecimalString(value, scale);
	}

	/**
	 * 字符串的GBK字节数是否超过maxBytes（汉字按2字节计）
	 */
	public static boolean isOutofMaxBytes(String str, int maxBytes) {
		if (str == null) {
			return false;
		}
		return str.getBytes(Charset.forName("GBK")).length > maxBytes;
	}

	/**
	 * double转普通字符串（不用科学计数法），保留指定小数位
	 */
	public static String parseDouble2Str(double value, int scale) {
		return formatDecimalString(BigDecimal.valueOf(value), scale);
	}

	private static BigDecimal toBigDecimal(String str) {
		if (isBlank(str)) {
			return null;
		}
		try {
			return new BigDecimal(str.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
