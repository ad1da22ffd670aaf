/*
 * Holds the codes, display texts, default times and placeholders for hang-up SMS templates. The
 * sending-policy codes and the call-outcome codes each have a lookup method that turns a code into
 * its label by equals comparison and returns an empty string when nothing matches. The label
 * constants are declared after the methods, but they are compile-time constants, so their position
 * causes no ordering problem.
 */
package com.valmezo.rhtx.wpzs.constant;

/**    
 * 挂机模板常量
 */
public class HangUpSMSConstant {

	public final static String SMS_POLICY_NO_LIMIT = "-1";//无限制
	public final static String SMS_POLICY_NO_REPEAT = "1";//同用户不允许发送重复内容
	public final static String SMS_POLICY_SEND_DAY = "2";//同用户每日发送一次
	public final static String SMS_POLICY_SEND_WEEK = "3";//同用户每周发送一次
	public final static String SMS_POLICY_SEND_MONTH = "4";//同用户每月发送一次
	
	/**
	 * equals is called on the constant and never on type, so a null argument falls through every
	 * branch and yields "". Example: "3" matches SMS_POLICY_SEND_WEEK and returns the weekly text.
	 */
	public static String getSmsPolicyText(String type){
		String rtn = "";
		if(SMS_POLICY_NO_LIMIT.equals(type)){
			rtn = SMS_POLICY_NO_LIMIT_VALUE;
		}else if(SMS_POLICY_NO_REPEAT.equals(type)){
			rtn = SMS_POLICY_NO_REPEAT_VALUE;
		}else if(SMS_POLICY_SEND_DAY.equals(type)){
			rtn = SMS_POLICY_SEND_DAY_VALUE;
		}else if(SMS_POLICY_SEND_WEEK.equals(type)){
			rtn = SMS_POLICY_SEND_WEEK_VALUE;
		}else if(SMS_POLICY_SEND_MONTH.equals(type)){
			rtn = SMS_POLICY_SEND_MONTH_VALUE;
		}
		return rtn;
	}
	public final static String SMS_POLICY_NO_LIMIT_VALUE = "无限制";
	public final static String SMS_POLICY_NO_REPEAT_VALUE = "同用户不允许发送重复内容";
	public final static String SMS_POLICY_SEND_DAY_VALUE = "同用户每日发送一次";
	public final static String SMS_POLICY_SEND_WEEK_VALUE = "同用户每周发送一次";
	public final static String SMS_POLICY_SEND_MONTH_VALUE = "同用户每月发送一次";
	
	
	public final static String SMS_TYPE_ALL = "0";//全部
	public final static String SMS_TYPE_RECIVE_HANG = "1";//接通
	public final static String SMS_TYPE_NO_RECIVE_HANG = "2";//未接通
	
	/**
	 * Checks "0", then "2", then "1"; the order is harmless because the codes are distinct. "5" or
	 * null returns "".
	 */
	public static String getSmsTypeText(String type){
		String rtn = "";
		if(SMS_TYPE_ALL.equals(type)){
			rtn = SMS_TYPE_ALL_VALUE;
		}else if(SMS_TYPE_NO_RECIVE_HANG.equals(type)){
			rtn = SMS_TYPE_NO_RECIVE_HANG_VALUE;
		}else if(SMS_TYPE_RECIVE_HANG.equals(type)){
			rtn = SMS_TYPE_RECIVE_HANG_VALUE;
		}
		return rtn;
	}
	public final static String SMS_TYPE_ALL_VALUE = "全部";
	public final static String SMS_TYPE_RECIVE_HANG_VALUE = "接通";
	public final static String SMS_TYPE_NO_RECIVE_HANG_VALUE = "未接通";
	
	
	//下面是一些内容
	public final static String CALL_WING_LETTER_CONSTANT = "来电e推广";//挂机短信中，来电e推广
	
	public final static String HANG_UP_SMS_CONSTANT = "挂机短信";
	
	/**
	 * The default sending window is given as HH:mm strings, with the start before the end.
	 */
	public final static String HANG_UP_SMS_DEFOUT_START_TIME = "09:00";
	public final static String HANG_UP_SMS_DEFOUT_END_TIME = "17:00";
	
	/**
	 * These dollar-wrapped placeholders share the name and phone tokens with SMSConstant. Gender
	 * and date differ ("$性别$" vs "$客户性别$", "$电话挂断时间$" vs "$发送日期$"), so each template kind must be
	 * filled with its own set.
	 */
	public final static String HANG_UP_SMS_CUST_NAME = "$客户姓名$";
	public final static String HANG_UP_SMS_CUST_GENDER = "$性别$";
	public final static String HANG_UP_SMS_CUST_PHONE = "$目标号码$";
	public final static String HANG_UP_SMS_CUST_DATE = "$电话挂断时间$";
}
