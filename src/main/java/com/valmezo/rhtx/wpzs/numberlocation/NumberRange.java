/*
 * Static lookup tables from codes to Chinese names: carrier codes 1 to 3, two-digit province
 * codes, and three-character area-code prefixes that map to cities. The maps are filled once in
 * the static initializer and are only read afterwards, through three lookups that report a missing
 * key differently.
 */
package com.valmezo.rhtx.wpzs.numberlocation;

import java.util.HashMap;
import java.util.Map;

/**
 * 号段类，辅助号码归属地查询
 */
public class NumberRange {
	private static Map<Integer, String> operator = new HashMap<Integer, String>();
	private static Map<Integer, String> province= new HashMap<Integer, String>();
	private static Map<String, String> spaciel_code = new HashMap<String, String>();
	static
	{
		operator.put(1, "移动");
		operator.put(2, "联通");
		operator.put(3, "电信");
	
		
		province.put(11, "北京");
		province.put(12, "天津");
		province.put(13, "河北");
		province.put(14, "山西");
		province.put(15, "内蒙古");
		province.put(21, "辽宁");
		province.put(22, "吉林");
		province.put(23, "黑龙江");
		province.put(31, "上海");
		province.put(32, "江苏");
		province.put(33, "浙江");
		province.put(34, "安徽");
		province.put(35, "福建");
		province.put(36, "江西");
		province.put(37, "山东");
		province.put(41, "河南");
		province.put(42, "湖北");
		province.put(43, "湖南");
		province.put(44, "广东");
		province.put(45, "广西");
		province.put(46, "海南");
		province.put(50, "重庆");
		province.put(51, "四川");
		province.put(52, "贵州");
		province.put(53, "云南");
		
		spaciel_code.put("010", "北京");
		spaciel_code.put("020", "广州");
		spaciel_code.put("021", "上海");
		spaciel_code.put("022", "天津");
		spaciel_code.put("023", "重庆");
		spaciel_code.put("024", "沈阳");
		spaciel_code.put("025", "南京");
		spaciel_code.put("027", "武汉");
		spaciel_code.put("028", "成都");
		spaciel_code.put("029", "西安");
	}
	
	/**
	 * Unknown codes give "" rather than null; for example, getOperatorName(4) returns "".
	 */
	public static String getOperatorName(int operator_code){
	    String temp = operator.get(operator_code);
		if(temp == null)
		{
			temp="";
		}
		return temp;
	}
	
	/**
	 * Returns null for codes not in the table; for example, 16.
	 */
	public static String getProvinceName(int province_code){
		return province.get(province_code);
	}
	
	/**
	 * Keys match exactly as strings, so "010" finds the Beijing entry while "10" or a longer
	 * prefix returns null.
	 */
	public static String getSpacielAreaName(String pre_number){
		return spaciel_code.get(pre_number);
	}
}
