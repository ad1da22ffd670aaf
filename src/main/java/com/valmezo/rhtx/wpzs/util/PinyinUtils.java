package com.valmezo.rhtx.wpzs.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音工具类（非汉字字符原样保留）
 */
public class PinyinUtils {

	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * 全拼，如 "张三" -> "zhangsan"
	 */
	public static String getPinYin(String str) {
		return getFullAndShortPinYin(str)[0];
	}

	/**
	 * 返回 {全拼, 首字母}，如 "张三a" -> {"zhangsana", "zsa"}
	 */
	public static String[] getFullAndShortPinYin(String str) {
		StringBuilder full = new StringBuilder();
		StringBuilder first = new StringBuilder();
		if (str != null) {
			for (char c : str.toCharArray()) {
				String py = toPinyin(c);
				if (py != null && py.length() > 0) {
					full.append(py);
					first.append(py.charAt(0));
				} else {
					full.append(c);
					first.append(c);
				}
			}
		}
		return new String[] { full.toString(), first.toString() };
	}

	private static String toPinyin(char c) {
		try {
			String[] pys = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			return pys == null || pys.length == 0 ? null : pys[0];
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			LogUtil.e("WPZS_UI", "PinyinUtils toPinyin exception", e);
			return null;
		}
	}
}
