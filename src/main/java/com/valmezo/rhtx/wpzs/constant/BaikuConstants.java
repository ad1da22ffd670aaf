/*
 * Holds string constants for Baiku requests and company data: field keys, request-code values,
 * user types and status values. Every value is a String, including the numeric-looking codes, so
 * comparisons with them need equals, not numeric checks.
 */
package com.valmezo.rhtx.wpzs.constant;

public class BaikuConstants {
    
    //表示是拿北酷的图标去填充的
    public final static String VALUE_OPT_ICON_NO = "0";
    //表示是拿公司自己的图片去填充的
    public final static String VALUE_OPT_ICON_YES = "1";
	/**
	 * The info.-prefixed keys form one naming group. reqcode, reqinfo, url and usertype are
	 * unprefixed, and the key_ ones use a third style.
	 */
	public final static String KEY_ADDRESS = "info.address";
    public final static String KEY_ADDRESS_ICON = "info.address_icon";
	public final static String KEY_BAIKU_ID = "key_baiku_id";
	public final static String KEY_BAIKU_PASSWORD = "key_baiku_password";
	public final static String KEY_BUSINESSHOURS = "info.businessHours";
	public final static String KEY_COMPANY_ADDRESS = "key_company_info";
	public final static String KEY_COMPANY_DESPLAY = "key_company_desplay";
	public final static String KEY_COMPANY_NICKNAME = "key_company_nickname";
	public final static String KEY_COMPANY_PROFILE_ICON = "key_company_profile_icon";
	public final static String KEY_COMPANY_SHORTNAME = "key_company_shortname";
	public final static String KEY_DESC = "info.desc";
	public final static String KEY_LATITUDE = "info.latitude";
	public final static String KEY_LOGO = "info.logo";
	public final static String KEY_LONGITUDE = "info.longitude";
	public final static String KEY_NAME = "info.name";
	public final static String KEY_REQCODE = "reqcode";
	public final static String KEY_REQINFO = "reqinfo";
	public final static String KEY_SHORT_NAME = "info.short_name";
	public final static String KEY_TEL = "info.tel";
	public final static String KEY_THEME = "info.theme";
	public final static String KEY_TRADEID = "info.tradeID";
	public final static String KEY_URL = "url";
	public final static String KEY_USER_TYPE = "usertype";
	public final static String KEY_WEBSITE = "info.webSite";
	/**
	 * This is compared as text, so "-02" does not match "-2".
	 */
	public final static String SELECT_BAIKUID_FAILL_RETURN_STATUS = "-02";
	public final static String VALUE_APPID_CRM = "crm";
	public final static String VALUE_BAIKU_RESPONSE_OK = "1";
	/**
	 * The request-code values in this class are "0", "2", "3", "4", "12" and "100", all distinct.
	 */
	public final static String VALUE_REQCODE_ADD_USER = "4";
	public final static String VALUE_REQCODE_MODIFY_ENTINFO = "12";
	public final static String VALUE_REQCODE_QUERY_COMPANYDATA = "3";
	public final static String VALUE_REQCODE_QUERY_ENTINFO = "2";
	public final static String VALUE_REQCODE_QUERY_SALESPROEXTEND = "0";
	
	//发布营销推广产品
	public final static String VALUE_REQCODE_PUBLISH_SALESPROEXTEND="100";
	/**
	 * The page size is kept as the string "10", not as an int.
	 */
	public final static String VALUE_SALES_PAGESIZE = "10";
	public final static String VALUE_USER_TYPE_ENT = "1";
	public final static String VALUE_USER_TYPE_NORMAL = "0";
	
}
