/*
 * Builds server endpoint URLs from the bundled sync-config.xml, joining most relative paths onto a
 * base address held in the static sdmUrl. The constructor reads sdmUrl, so getInstance and
 * newInstance set it first. getInstance takes the base from the login platform stored for the
 * current login number and rebuilds its cached instance whenever that value changes. newInstance
 * builds an uncached instance for an explicit platform.
 */
package com.valmezo.rhtx.wpzs.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.xml.XMLElement;
import com.valmezo.rhtx.wpzs.util.xml.XMLReader;

public class SyncConfig {

	private static SyncConfig config = null;

	/**
	 * Holds the platform the cached instance was built for; it is compared on every getInstance
	 * call.
	 */
	private static String oldPlatform = "";

	private static String sdmUrl = "http://203.0.113.30:8080/";

	public String authAndLoginUrl = "";
	public String feedBackUrl = "";
	public String udbLoginUrl = "";
	public String specifiedEntInfoUrl = "";
	public String webMigrateUrl = "";
	public String exceptionCollectUrl = "";
	public String sendResetAuthenticodeUrl = "";
	public String resetPasswordUrl = "";
	public String queryServerConfigUrl = "";
	public String createBaikuLogUrl = "";
	public String sendCallInActionUrl = "";
	public String submitCdrActionUrl = "";
	public String supportSignatureConfigUrl = "";
	public String secutiryWapUrl = "";

	public SyncConfig(Context context) {

		InputStream in = null;
		try {
			XMLReader reader = new XMLReader();
			in = context.getAssets().open("sync-config.xml");

			reader.parseXML(in);
			XMLElement root = reader.getRootElement();
			authAndLoginUrl = sdmUrl
					+ root.element("authAndLogin").attributeValue("url");
			feedBackUrl = sdmUrl
					+ root.element("feedback").attributeValue("url");
			udbLoginUrl = sdmUrl
					+ root.element("udblogin").attributeValue("url");
			specifiedEntInfoUrl = sdmUrl
					+ root.element("specified_ent_info")
							.attributeValue("url");
			webMigrateUrl = sdmUrl
					+ root.element("web_migrate_url").attributeValue("url");
			exceptionCollectUrl = sdmUrl
					+ root.element("exception_collect").attributeValue("url");
			sendResetAuthenticodeUrl = sdmUrl
					+ root.element("sendResetAuthenticode").attributeValue("url");
			resetPasswordUrl = sdmUrl 
					+ root.element("resetPasswordNew").attributeValue("url");
			queryServerConfigUrl = sdmUrl
					+ root.element("queryServerConfigUrl").attributeValue("url");
			createBaikuLogUrl=sdmUrl
					+ root.element("createBaikuLogUrl").attributeValue("url");
			// These last three entries are taken as written in the XML, without the sdmUrl prefix.
			sendCallInActionUrl=root.element("sendCallInActionUrl").attributeValue("url");
		  
			submitCdrActionUrl=root.element("submitCdrActionUrl").attributeValue("url");
			secutiryWapUrl=root.element("secutiryWapUrl").attributeValue("url");
		} catch (Exception e) {
			LogUtil.e("WPZS_UI", "SyncConfig error", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogUtil.e("WPZS_UI", "SyncConfig close error", e);
				}
			}
		}
	}

	public static SyncConfig getInstance(Context context) {
		String loginNumber = AppPreferencesUtil.getStringByKey("loginNumber",
				context);
		String platform = AppPreferencesUtil.getStringByKey(
				"key_login_platform" + loginNumber, context);

		// Rebuild when the stored platform of the current login has changed
		if (config == null || !platform.equals(oldPlatform)) {
			// The stored platform value becomes the base prefix as it is.
			sdmUrl = platform;

			oldPlatform = platform;
			config = new SyncConfig(context);
		}
		return config;
	}
	
	public static SyncConfig newInstance(Context context,String platform){
		// This also changes the shared sdmUrl but leaves the cached config and oldPlatform alone.
		// A later getInstance rebuild resets the base, while a direct constructor call in between
		// would use this one.
		sdmUrl = platform;
		return new SyncConfig(context);
	} 

}
