package com.valmezo.rhtx.wpzs.common;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.valmezo.rhtx.wpzs.bean.CustomHttpResult;
import com.valmezo.rhtx.wpzs.biz.WpzsApplication;
import com.valmezo.rhtx.wpzs.config.BaikuConfig;
import com.valmezo.rhtx.wpzs.sync.SyncAction;
import com.valmezo.rhtx.wpzs.util.LogUtil;

/**
 * Uploads a picture as multipart part "imgFile" to baiku-config's upload_baiku_image_url. The
 * reply is {"returnCode":"00","mediumImageUrl":...}; anything else throws.
 */
public class CustomHttpClient {

	@SuppressWarnings("deprecation")
	public static CustomHttpResult PostFile(String path) throws Exception {
		String url = BaikuConfig.getInstance(WpzsApplication.getInstance()).uploadBaikuImageUrl;
		LogUtil.d("WPZS_UI", "CustomHttpClient PostFile url:" + url);
		File file = InfoHelper.getImageFile(800, 800, path);
		DefaultHttpClient client = new DefaultHttpClient();
		SyncAction.setConnectionTimeOut(client);
		HttpPost post = new HttpPost(url);
		MultipartEntity entity = new MultipartEntity();
		entity.addPart("imgFile", new FileBody(file));
		post.setEntity(entity);
		try {
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new Exception("HTTP status " + response.getStatusLine().getStatusCode());
			}
			String body = EntityUtils.toString(response.getEntity());
			LogUtil.d("WPZS_UI", "CustomHttpClient PostFile 返回结果:" + body);
			JSONObject json = new JSONObject(body);
			if (!"00".equals(json.optString("returnCode"))) {
				throw new Exception(json.optString("returnMsg", "upload failed"));
			}
			CustomHttpResult result = new CustomHttpResult();
			result.setMediumImageUrl(json.getString("mediumImageUrl"));
			return result;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
