/*
 * Reads and writes app settings in one private SharedPreferences file whose name comes from the
 * appPreferences string resource. Each typed getter and setter has a SharedPreferences form and a
 * Context form; the Context form opens that same file and delegates, so both forms see the same
 * data. Getters fall back to "", 0 or false for absent keys, and setters commit at once. On top of
 * plain keys it derives a login state from the stored and current app versions, keeps one notice
 * per company under keys suffixed with the company ID, and keeps one set of company attributes
 * parsed from a JSON reply.
 */
package com.valmezo.rhtx.wpzs.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.valmezo.rhtx.wpzs.R;
import com.valmezo.rhtx.wpzs.bean.CompanyOtherAttribute;
import com.valmezo.rhtx.wpzs.bean.NoticeInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;

/**
 * 
* <p>Title: 提供应用程序设置数据的保存和读取方法</p>
 */
public class AppPreferencesUtil {
	
	public static final String KEY_TOKEN_ID = "loginTokenId";
	
	public static final String KEY_IMSI = "imsiCode";
	
	public static final String KEY_JSESSION_ID = "key_jsession_id";
	
	public static final String KEY_CELLNUMBER = "cellNumber";
	
	public static final String KEY_NEW_VERSION = "newVersion";
	
	public static final String KEY_NEW_VERSION_URL = "newVersionUrl";
	
	public static final String KEY_NEEDUPDATE = "needUpdate";
	
	public static final String KEY_UPDATE_CHECKED = "key_update_checked";
	
	/**
	 * Holds one of the two VALUE_LOGIN_TYPE_ codes below; no method in this class reads or writes
	 * it, so callers choose the value.
	 */
	public static final String KEY_LOGIN_TYPE = "key_login_type";
	public static final int VALUE_LOGIN_TYPE_UDB = 1;
	public static final int VALUE_LOGIN_TYPE_ACCOUNT = 2;
	
	/**
	 * 存储第一次进入app时是udb还是帐号登录， 如果是udb登陆，直接进入app，否则还需要进入登陆界面
	 */
	public static final String KEY_FIRST_LOGIN_TYPE = "key_first_login_type";
	public static final int VALUE_FIRST_LOGIN_TYPE_UDB = 1;
    public static final int VALUE_FIRST_LOGIN_TYPE_ACCOUNT = 2;
	
	/**
	 * 登录平台
	 */
	public static final String KEY_LOGIN_PLATFORM = "key_login_platform";
	
	/**
	 * 存储公告时间
	 */
	public static final String KEY_NOTICE_TIMESTAMP = "notice_timestamp";
	
	/**
	 * key-登录状态
	 */
	public static final String KEY_LOGIN_STATE="key_login_state";
	
	/**
	 * 第一次登陆
	 */
	public static final int VALUE_LOGIN_STATE_FIRST = 1;
	
	/**
	 * 升级后登陆
	 */
	public static final int VALUE_LOGIN_STATE_UPDATE = 2;
	
	/**
	 * 正常登陆
	 */
	public static final int VALUE_LOGIN_STATE_NORMAL = 3;
	
	public static final String KEY_IS_LOGIN_NUMBER_CHANGE = "key_is_login_number_change";
	
	public static final String KEY_LAST_VERSION_NOTICE_NO = "KEY_LAST_VERSION_NOTICE_NO";
	
	public static final String KEY_LAST_VERSION_NOTICE_TIME = "KEY_LAST_VERSION_NOTICE_TIME";
	
	public static final String KEY_IS_REFRESH_COMPANY="key_is_refresh_company";
	
	/**
	 * Version string that getLoginState compares with the running version; when it is absent, the
	 * state is first login.
	 */
	public static final String KEY_LAST_LOGIN_VERSION="key_last_login_version";
	
	public static final String KEY_WARN_ENTINFO="key_warn_entinfo";//上次是否检测过未加入公司贝壳休眠
	
	/**
	 * 登录贝壳kkVersion区分贝壳版本
	 */
	public static final String KEY_IS_FULL_VERSION = "key_is_full_version";
	
	/**
	 * 公司号码状态是否更新，更新发群发短信
	 */
	public static final String   KEY_SAVE_SEND_SMS_STATUS_IS_REFRESH="key_save_send_sms_status_is_refresh";
	/**
	 * 公司ID
	 */
	public static final String   KEY_ENTID= "entId";
	
	/**
	 * 公司号码
	 */
	public static final String   KEY_ENTNUMBER= "entNumber";
	
	/**
	 * 贝壳登陆号码
	 */
	public static final String   KEY_LOGINNUMBER= "loginNumber";
	
	/**
	 * 隐藏刷新公司贝壳时请稍后再试
	 */
	public static final String   KEY_SAVE_HIDE_INVITE_ACTIVITY="key_save_hide_invite_activity";
	
	/**
	 * 公司开了群发短信权限并且该公司有号码
	 */
	public static final String   KEY_IS_SMSEXPORT_ENABLED="key_is_smsexport_enabled";
	
	/**
	 * 公司手机账户上是否有短信
	 */
	public static final String   KEY_IS_SEND_SMS_BY_PHONE_ENABLED="key_is_send_sms_by_phone_enabled";
	
	/**短信获取时间间隔*/
	public static final String KEY_GET_SMS_TIME_INTERVAL="key_get_sms_time_interval";
	
	/**
	 * 保存贝壳公司主页短链
	 */
	public static final String KEY_SAVE_BAIKU_COMPANY_HOST_SHORT_LINK="key_save_baiku_company_host_short_link";
	
	/**
	 * 保存贝壳公司分页短链集合
	 */
	public static final String KEY_SAVE_SHORP_ADDRESS_SHORT_LINK="key_save_shorp_address_short_link";
	/**
	 * 保存同步模板的最后一条is_Success状态
	 */
	public static final String  KEY_SAVE_SMS_TEMPLATE_SYNCSTAT="key_save_sms_template_syncstat";
	
	/**
	 * 保存当前贝壳显示的状态
	 */
	public static final String KEY_SAVE_INVITE_STATUS="key_save_invite_status";
	
	
	/**手机CELLNUMBER_ENT的集合的size*/
	public static final String KEY_CELLNUMBER_ENT_SIZE="key_cellnumber_ent_size";
	
	/**登陆用户对应的公司号码的集合的size*/
	public static final String KEY_LOGINENT_ENTNUMBER_SIZE="key_loginent_entnumber_size";
	
	
	/**
	 * 同步类型设置
	 */
	public static final String KEY_SYNC_TYPE_SETTING="key_sync_type_setting";
	
	/**默认发送短信策略*/
	public static final String KEY_SMS_SEND_STRATEGY="key_sms_send_strategy";






	
	
	/**
	 * 获取存在SharedPreferences中的字符串类型值
	 * 
	 * @param key
	 * @param app
	 * @return
	 */
	public static String getStringByKey(String key,
			SharedPreferences app) {
		// An absent key yields the empty string, which getLoginState treats as no earlier login.
		return app.getString(key, "");
	}
	
	/**
	 * 获取存在SharedPreferences中的字符串类型值
	 * 
	 * @param key
	 * @param context
	 * @return
	 */
	public static String getStringByKey(String key,
			Context context) {
		SharedPreferences app = context.getSharedPreferences(
				context.getString(R.string.appPreferences),
				Context.MODE_PRIVATE);
		return getStringByKey(key, app);
	}
	
	/**
	 * 获取存在SharedPreferences中的整型类型值
	 * 
	 * @param key
	 * @param context
	 * @return
	 */
	public static int getIntByKey(String key, Context context){
		SharedPreferences app = context.getSharedPreferences(
					context.getString(R.string.appPreferences),
					Context.MODE_PRIVATE);
		
		return getIntByKey(key, app);
	}
	
	public static void setIntByKey(String key,
			int value, SharedPreferences app){
		// commit() writes synchronously and returns a success flag, which is discarded here.
		app.edit().putInt(key, value).commit();
	}
	
	/**
	 * 把字符串类型的值保存到SharedPreferences中
	 * 
	 * @param key
	 * @param value
	 * @param app
	 */
	public static void setStringByKey(String key,
			String value, SharedPreferences app) {
		app.edit().putString(key, value).commit();
	}

	/**
	 * 把字符串类型的值保存到SharedPreferences中
	 * 
	 * @param key
	 * @param value
	 * @param context
	 */
	public static void setStringByKey(String key,
			String value, Context context) {
		SharedPreferences app = context.getSharedPreferences(
				context.getString(R.string.appPreferences),
				Context.MODE_PRIVATE);
		setStringByKey(key, value, app);
	}
	
	/**
	 * 获取存在SharedPreferences中的布尔类型值
	 * 
	 * @param key
	 * @param app
	 * @return 
	 */
	public static boolean getBooleanByKey(String key,
			SharedPreferences app){
		// Absent keys read as false, so a flag that was never set cannot be told apart from one
		// set to false.
		return app.getBoolean(key, false);
	}
	
	/**
	 * 获取存在SharedPreferences中的布尔类型值
	 * 
	 * @param key
	 * @param context
	 * @return 
	 */
	public static boolean getBooleanByKey(String key,
			Context context){
		SharedPreferences app = context.getSharedPreferences(
				context.getString(R.string.appPreferences),
				Context.MODE_PRIVATE);
		return getBooleanByKey(key, app);
	}
	
	public static void setIntByKey(String key,
			int value,Context context ){
		SharedPreferences app = context.getSharedPreferences(
				context.getString(R.string.appPreferences),
				Context.MODE_PRIVATE);
		setIntByKey(key, value, app);
	}
	
	public static int getIntByKey(String key, SharedPreferences app){
		// Absent keys read as 0, which matches none of the VALUE_ constants in this class (they
		// are 1 to 3), so 0 means nothing was stored; the Context overload delegates here.
		return app.getInt(key, 0);
	}
	
	public static void setBooleanByKey(String key,
			boolean value, SharedPreferences app){
		app.edit().putBoolean(key, value).commit();
	}
	
	
	/**
	 * 把boolean类型的值保存到SharedPreferences中
	 * 
	 * @param key
	 * @param value
	 * @param context
	 */
	public static void setBooleanByKey(String key,
			boolean value,Context context){
		SharedPreferences app = context.getSharedPreferences(
				context.getString(R.string.appPreferences),
				Context.MODE_PRIVATE);
		setBooleanByKey(key, value, app);
	}
	
	/**
	 * 把SharedPreferences中的数据删除
	 * 
	 * @param key
	 * @param app
	 */
	public static void removeItemByKey(String key, SharedPreferences app){
		// Removing a key that is not present still commits; afterwards the getters return their
		// defaults for it.
		app.edit().remove(key).commit();
	}
	
	/**
	 * 把SharedPreferences中的数据删除
	 * 
	 * @param key
	 * @param context
	 */
	public static void removeItemByKey(String key,Context context){
		SharedPreferences app = context.getSharedPreferences(
				context.getString(R.string.appPreferences),
				Context.MODE_PRIVATE);
		// Same removal as the SharedPreferences overload, done inline rather than by delegating.
		app.edit().remove(key).commit();
	}
	
	/**
	 * 判断登录状态
	 * @param context
	 * @return 1为第一次登录，2为升级后登录，3为正常登录
	 */
	public static int getLoginState(Context context){
		// Reads the last login version from the preferences and the running version from
		// CommonUtil, then defers to the string overload. It does not store the current version,
		// so the result stays the same until a caller writes KEY_LAST_LOGIN_VERSION.
		SharedPreferences app = context.getSharedPreferences(
				context.getString(R.string.appPreferences),
				Context.MODE_PRIVATE);
		String lastLoginVersion = getStringByKey(AppPreferencesUtil.KEY_LAST_LOGIN_VERSION,app);
		String curVersion = CommonUtil.getCurrentVersion(context);
		return getLoginState(lastLoginVersion, curVersion);
	}
	
	/**
	 * 获取版本更新状态
	 * @param lastLoginVersion
	 * @param curVersion
	 * @return
	 */
	public static int getLoginState(String lastLoginVersion, String curVersion){
		// The Context overload passes "" when the key was never saved, so this branch means no
		// login was recorded.
		if(lastLoginVersion.length() == 0){
			return VALUE_LOGIN_STATE_FIRST;
		}
		// Versions compare component by component, numerically where both parts are digits.
		// "1.9" against "1.10" gives UPDATE. An equal or greater stored version gives NORMAL.
		if(compareVersion(lastLoginVersion, curVersion) < 0){
			return VALUE_LOGIN_STATE_UPDATE;
		}
		else{
			return VALUE_LOGIN_STATE_NORMAL;
		}
	}
	
	/**
	 * Returns a negative, zero or positive value in the manner of Comparable. Both strings are
	 * split on dots, and the shorter side is padded with "0", so "1.0" and "1" compare equal and
	 * "2.0.1" is greater than "2.0". Parts made only of digits compare as BigInteger, so long
	 * numbers cannot overflow and leading zeros are ignored: "01" equals "1".
	 */
	static int compareVersion(String a, String b){
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		int n = Math.max(pa.length, pb.length);
		for(int i = 0; i < n; i++){
			String sa = i < pa.length ? pa[i] : "0";
			String sb = i < pb.length ? pb[i] : "0";
			int c;
			if(sa.matches("\\d+") && sb.matches("\\d+")){
				c = new BigInteger(sa).compareTo(new BigInteger(sb));
			}else{
				// Any pair where either part has a non-digit compares by characters. "1a" is less
				// than "1b", and "10" sorts before "9a".
				c = sa.compareTo(sb);
			}
			if(c != 0){
				return c;
			}
		}
		return 0;
	}
	
	/**
	 * Rebuilds the notice stored for one company; every key is a fixed prefix plus entId, so entId
	 * "42" reads "noticeId42". With nothing saved, the strings come back empty, the new-info flag
	 * true and the read flag false.
	 */
	public static NoticeInfo getNoticeInfo(Context context,String entId){
		NoticeInfo info = new NoticeInfo();
		SharedPreferences app = context.getSharedPreferences(
				context.getString(R.string.appPreferences),
				Context.MODE_PRIVATE);
		
		info.setId(app.getString("noticeId"+entId, ""));
		info.setTitle(app.getString("noticeTitle"+entId, ""));
		info.setContent(app.getString("noticeContent"+entId, ""));
		info.setUrl(app.getString("noticeUrl"+entId, ""));
		info.setReminderType(app.getString("noticeReminderType"+entId, ""));
		info.setShowDetail(app.getString("noticeShowDetail"+entId, ""));
		info.setCreateTime(app.getString("noticeCreateTime"+entId, ""));
		info.setValidateTimeStart(app.getString("noticeValidateTimeStart"+entId, ""));
		info.setValidateTimeEnd(app.getString("noticeValidateTimeEnd"+entId, ""));
		info.setNewInfo(app.getBoolean("noticeIsNewInfo"+entId, true));
		info.setReadEd(app.getBoolean("noticeHasRead"+entId, false));
		return info;
	}
	
	/**
	 * Writes all eleven fields in a single commit under the same prefix-plus-entId keys that
	 * getNoticeInfo reads, so a later save replaces that company's whole notice.
	 */
	public static void saveNoticeInfo(Context context, NoticeInfo info,String entId){
		SharedPreferences app = context.getSharedPreferences(
				context.getString(R.string.appPreferences),
				Context.MODE_PRIVATE);
		app.edit()
				.putString("noticeId"+entId, info.getId())
				.putString("noticeTitle"+entId, info.getTitle())
				.putString("noticeContent"+entId, info.getContent())
				.putString("noticeUrl"+entId, info.getUrl())
				.putString("noticeReminderType"+entId, info.getReminderType())
				.putString("noticeShowDetail"+entId, info.getShowDetail())
				.putString("noticeCreateTime"+entId, info.getCreateTime())
				.putString("noticeValidateTimeStart"+entId, info.getValidateTimeStart())
				.putString("noticeValidateTimeEnd"+entId, info.getValidateTimeEnd())
				.putBoolean("noticeIsNewInfo"+entId, info.isNewInfo())
				.putBoolean("noticeHasRead"+entId, info.hasRead())
				.commit();
	}
	
	/**
	 * Changes only the new-info flag under the same key saveNoticeInfo uses, and leaves that
	 * company's other stored fields untouched.
	 */
	public static void setNoticeInfoNew(Context context, String entId, boolean isNewInfo){
		SharedPreferences app = context.getSharedPreferences(
				context.getString(R.string.appPreferences),
				Context.MODE_PRIVATE);
		app.edit()
		.putBoolean("noticeIsNewInfo"+entId, isNewInfo)
		.commit();
	}
	
	/**
	 * Works like setNoticeInfoNew, but for the read flag.
	 */
	public static void setNoticeInfoHasRead(Context context, String entId, boolean hasRead){
		SharedPreferences app = context.getSharedPreferences(
				context.getString(R.string.appPreferences),
				Context.MODE_PRIVATE);
		app.edit()
		.putBoolean("noticeHasRead"+entId, hasRead)
		.commit();
	}
	
	/**
	 * 保存当前公司贝壳页面上的非共享的属性
	 * @param context
	 * @param result
	 */
	public static void saveCompanyOtherAttribute(Context context,String result){
		SharedPreferences app = context.getSharedPreferences(
				context.getString(R.string.appPreferences),
				Context.MODE_PRIVATE);
		try {
			// The reply must be a JSON object whose "result" member is itself an object; otherwise
			// a JSONException is thrown before the editor is opened and nothing is stored.
			JSONObject jsonObject=new JSONObject(result);
			JSONObject obj=jsonObject.getJSONObject("result");
			// optString yields "" for a missing member, so each absent field overwrites its stored
			// value with an empty string. The keys are not per company: each call replaces the
			// single stored set. Several JSON names differ from the stored keys, for example
			// "logo" goes to "icons" and "short_name" to "introduction".
			app.edit()
			.putString("icons",obj.optString("logo"))
			.putString("nickname",obj.optString("name"))
			.putString("introduction",obj.optString("short_name"))
			.putString("description",obj.optString("desc"))
			.putString("address",obj.optString("address"))
			.putString("latitude",obj.optString("latitude"))
			.putString("longitude",obj.optString("longitude"))
			.putString("addressIcon",obj.optString("address_icon"))
			.putString("tel",obj.optString("tel"))
			.putString("baikuHomeUrl",obj.optString("baikuHomeUrl"))
			.putString("baikuId",obj.optString("baikuId"))
			.putString("baikuPwd",obj.optString("baikuPwd"))
			.putString("businessHours",obj.optString("businessHours"))
			.putString("theme",obj.optString("theme"))
			.putString("tradeID",obj.optString("tradeID"))
			.putString("webSite",obj.optString("webSite"))
			.putString("checkStatus",obj.optString("checkStatus"))
			.commit();
		} catch (JSONException e) {
			// A parse error is only printed; the caller gets no signal that nothing was saved.
			e.printStackTrace();
		}		
	}

    /**
     * 获取当前公司非共享属性
     * @param context
     * @return
     */
	public static CompanyOtherAttribute getCompanyOtherAttribute(Context context){
		// Reads back the keys that saveCompanyOtherAttribute writes, each defaulting to "", so
		// before any save every attribute is empty.
		CompanyOtherAttribute companyOtherAttribute=new CompanyOtherAttribute();
		SharedPreferences app = context.getSharedPreferences(
				context.getString(R.string.appPreferences),
				Context.MODE_PRIVATE);
		companyOtherAttribute.setIcons(app.getString("icons",""));
		companyOtherAttribute.setNickname(app.getString("nickname",""));
		companyOtherAttribute.setIntroduction(app.getString("introduction",""));
		companyOtherAttribute.setDescription(app.getString("description",""));
		companyOtherAttribute.setAddress(app.getString("address",""));
		companyOtherAttribute.setLatitude(app.getString("latitude",""));
		companyOtherAttribute.setLongitude(app.getString("longitude",""));
		companyOtherAttribute.setAddressIcon(app.getString("addressIcon",""));
		companyOtherAttribute.setTel(app.getString("tel",""));
		companyOtherAttribute.setBaikuHomeUrl(app.getString("baikuHomeUrl",""));
		companyOtherAttribute.setBaikuId(app.getString("baikuId",""));
		companyOtherAttribute.setBaikuPwd(app.getString("baikuPwd",""));
		companyOtherAttribute.setBusinessHours(app.getString("businessHours",""));
		companyOtherAttribute.setTheme(app.getString("theme",""));
		companyOtherAttribute.setTradeID(app.getString("tradeID",""));
		companyOtherAttribute.setWebSite(app.getString("webSite",""));
		companyOtherAttribute.setCheckStatus(app.getString("checkStatus",""));
		return companyOtherAttribute;
		
		
	}
}
