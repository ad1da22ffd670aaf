/*
 * Hands out one shared Collator for the China locale, created when the class loads.
 */
package com.valmezo.rhtx.wpzs.util;

import java.text.Collator;
import java.util.Locale;

public class CollatorUtil {
	private static Collator collator=Collator.getInstance(Locale.CHINA);
	
	/**
	 * 获取中国语言的比较方式
	 * @return
	 */
	public static Collator getCollatorInstance(){
		return collator;
	}
}
