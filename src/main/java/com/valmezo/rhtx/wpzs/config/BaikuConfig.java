/*
 * Loads a set of service URLs from the bundled asset baiku-config.xml into public string fields.
 * Each value comes from the url attribute of a named child of the root element. All reading
 * happens in the constructor, and any field that is not read keeps its empty-string default.
 */
package com.valmezo.rhtx.wpzs.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import com.valmezo.rhtx.wpzs.util.LogUtil;
import com.valmezo.rhtx.wpzs.util.xml.XMLElement;
import com.valmezo.rhtx.wpzs.util.xml.XMLReader;

public class BaikuConfig {
	private static BaikuConfig config = null;

	public String baikuUrl = "";
	
	public String uploadBaikuImageUrl = "";
	
	public String baiduMapApiStaticImageUrl = "";
	
	public String wapBaikuUrl = "";
	
	public String promotionBaikuUrl = "";
	
	public String baikuCompanyHostUrl = "";
	
	public String shortLinkUrl = "";
	public BaikuConfig(Context context) {
		InputStream in = null;
		try {
			XMLReader reader = new XMLReader();
			in = context.getAssets().open("baiku-config.xml");
			reader.parseXML(in);
			XMLElement root = reader.getRootElement();
			baikuUrl = root.element("baiku_url").attributeValue("url");
			uploadBaikuImageUrl = root.element("upload_baiku_image_url").attributeValue("url");
			baiduMapApiStaticImageUrl = root.element("baiduMapApiStaticImageUrl").attributeValue("url");
			wapBaikuUrl = root.element("wapBaikuUrl").attributeValue("url");
			promotionBaikuUrl = root.element("promotion_baiku_url").attributeValue("url");			
			shortLinkUrl = root.element("short_link_url").attributeValue("url");
			baikuCompanyHostUrl = root.element("baikuCompanyHostUrl").attributeValue("url");
		} catch (Exception e) {
			// An exception while opening or parsing stops the reads at that point. Fields after
			// the failing element stay empty strings, and the caller gets a partly filled object
			// instead of an error.
			LogUtil.e("WPZS_UI", "BaikuConfig error", e);
		} finally {
			// in is still null if opening the asset failed, so only a stream that was actually
			// opened gets closed.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogUtil.e("WPZS_UI", "BaikuConfig close error", e);
				}
			}
		}
	}

	// Builds a fresh instance whenever none is cached; the result is not stored.
	public static BaikuConfig getInstance(Context context) {
		return config == null ? new BaikuConfig(context) : config;

	}

	
}
