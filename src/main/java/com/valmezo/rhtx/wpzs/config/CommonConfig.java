/*
 * Reads customer-service contact details and feature switches from one of several bundled
 * common-config XML assets, taking each field from the value attribute of a named element.
 * getInstance chooses the asset from the carrier in PlatformConfig and the stored login platform,
 * then caches that one instance. The constructor can also be called directly with any asset path.
 */
package com.valmezo.rhtx.wpzs.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import com.valmezo.rhtx.wpzs.action.LoginAction;
import com.valmezo.rhtx.wpzs.util.AppPreferencesUtil;
import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.xml.XMLElement;
import com.valmezo.rhtx.wpzs.util.xml.XMLReader;

public class CommonConfig {

	private static CommonConfig config = null;

	public String aboutSitetel = "";
	public String aboutSiteQQ = "";
	public String websiteAddress = "";
	public String isShowCsQQ = "";
	public String useZcbCalllog = "";
	public String useHangupSms = "";
	public String useFeedbackWap = "";
	/**
	 * Default hang-up SMS label. The constructor replaces it only when cd is "ZJ", and it is never
	 * read from the XML.
	 */
	public String hangUpSMSconfig = "挂机短信";

	public CommonConfig(Context context, String configPath, String cd) {

		InputStream in = null;
		try {
			// The label is set before the asset is opened, so it holds even when reading the file
			// fails.
			if ("ZJ".equals(cd)) {
				hangUpSMSconfig = "来电e推广";
			}
			XMLReader reader = new XMLReader();

			in = context.getAssets().open(configPath);
			reader.parseXML(in);
			XMLElement root = reader.getRootElement();
			aboutSitetel = root.element("about_sitetel").attributeValue(
					"value");
			aboutSiteQQ = root.element("about_siteQQ").attributeValue("value");
			websiteAddress = root.element("about_website_address")
					.attributeValue("value");
			isShowCsQQ=root.element("show_cs_qq").attributeValue("value");
			useHangupSms=root.element("use_hangup_sms").attributeValue("value");
			useZcbCalllog=root.element("use_zcb_calllog").attributeValue("value");
			useFeedbackWap=root.element("use_feedback_wap").attributeValue("value");
		} catch (Exception e) {
			// A failed read leaves the remaining fields as empty strings, so flag fields such as
			// isShowCsQQ then hold "" instead of a value from the file.
			LogUtil.e("WPZS_UI", "CommonConfig error", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogUtil.e("WPZS_UI", "CommonConfig error", e);
				}
			}
		}
	}

	/**
	 * The first result is cached, so a later change of carrier or login platform does not switch
	 * files. Unicom picks HN, HLJ or the default by loginPlatform. Telecom picks JS, SH, the default
	 * with "ZJ", or the plain default. Any other carrier uses the default.
	 */
	public static CommonConfig getInstance(Context context) {

		if (config == null) {
			// Unlike SyncConfig, this reads the key without a login-number suffix.
			String loginPlatform = AppPreferencesUtil.getStringByKey(
					"key_login_platform", context);
			// Reading the carrier builds and caches PlatformConfig if it does not exist yet.
			String carrier = PlatformConfig.getInstance(context).carrier;
			if ("China Unicom".equals(carrier)) {
				if ("203.0.113.10:8080".equals(loginPlatform)) {
					config = new CommonConfig(context, "common-config_HN.xml",
							null);
				} else if ("203.0.113.20:8080".equals(loginPlatform)) {
					config = new CommonConfig(context, "common-config_HLJ.xml",
							null);
				} else {
					config = new CommonConfig(context, "common-config.xml",
							null);
				}

			} else if ("China Telecom".equals(carrier)) {

				if ("203.0.113.30:8080".equals(loginPlatform)) {
					config = new CommonConfig(context, "common-config_JS.xml",
							null);
				} else if ("portal-a.example".equals(loginPlatform)) {
					LoginAction.getLoginUser(context).getAdId();
					config = new CommonConfig(context, "common-config_SH.xml",
							null);

				} else if ("portal-b.example".equals(loginPlatform)) {
					// Uses the same asset as the default branch; only the "ZJ" code differs, and
					// it changes hangUpSMSconfig alone.
					config = new CommonConfig(context, "common-config.xml",
							"ZJ");
				} else {
					config = new CommonConfig(context, "common-config.xml",
							null);
				}

			} else {
				config = new CommonConfig(context, "common-config.xml", null);

			}
		}
		return config;
	}

}
