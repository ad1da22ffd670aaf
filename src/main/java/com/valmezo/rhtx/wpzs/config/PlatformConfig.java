/*
 * Reads platform-wide settings (database version code, carrier, domain names and several URLs)
 * from the bundled platform-config.xml and keeps one cached instance. CommonConfig reads carrier
 * from it to pick its own asset.
 */
package com.valmezo.rhtx.wpzs.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.xml.XMLElement;
import com.valmezo.rhtx.wpzs.util.xml.XMLReader;

public class PlatformConfig {
	private static PlatformConfig config = null;

	public String dataBaseNewVersion = "";

	public String carrier = "";
	
	public String domainNames = "";
	
	public String orderBizUrl = "";
	
	public String wapExtendUrl = "";
	
	public String unifyLoginActionUrl = "";
	public PlatformConfig(Context context) {
		InputStream in = null;
		try {
			XMLReader reader = new XMLReader();
			in = context.getAssets().open("platform-config.xml");
			reader.parseXML(in);
			XMLElement root = reader.getRootElement();
			// get data-base update config
			XMLElement dataBaseConfig = root.element("database_update");
			dataBaseNewVersion = dataBaseConfig.attributeValue("version-code");
			carrier=root.element("carrier").attributeValue("value");
			domainNames=root.element("domain_names").attributeValue("value");
			orderBizUrl = root.element("order_biz_url").attributeValue("value");
			// Unlike its neighbours, this entry is read from the url attribute, not value.
			wapExtendUrl = root.element("wapExtend").attributeValue("url"); 
			unifyLoginActionUrl = root.element("unify_login_url").attributeValue("value");
		} catch (Exception e) {
			LogUtil.e("WPZS_UI", "PlatformConfig error", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogUtil.e("WPZS_UI", "PlatformConfig close error", e);
				}
			}
		}
	}

	public static PlatformConfig getInstance(Context context) {
		if (config == null) {
			// The instance is cached even when parsing failed, so any fields left empty stay empty
			// for every later caller.
			config = new PlatformConfig(context);
		}
		return config;

	}

}
