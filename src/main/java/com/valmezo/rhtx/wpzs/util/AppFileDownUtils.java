package com.valmezo.rhtx.wpzs.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本安装包下载线程。通过Handler通知状态(msg.what)：1 下载中，2 下载完成（data中SaveFilePath为文件路径），3 下载失败
 */
public class AppFileDownUtils extends Thread {

	public static final int STATE_DOWNLOADING = 1;
	public static final int STATE_SUCCESS = 2;
	public static final int STATE_FAILURE = 3;

	private static final int TIMEOUT = 30 * 1000;

	private Context context;
	private Handler handler;
	private String downUrl;

	public AppFileDownUtils(Context context, Handler handler, String downUrl) {
		this.context = context;
		this.handler = handler;
		this.downUrl = downUrl;
	}

	@Override
	public void run() {
		handler.sendEmptyMessage(STATE_DOWNLOADING);
		File saveFile = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			File dir = context.getExternalFilesDir(null);
			if (dir == null) {
				dir = context.getFilesDir();
			}
			dir.mkdirs();
			String name = downUrl.substring(downUrl.lastIndexOf('/') + 1);
			if (name.indexOf('?') >= 0) {
				name = name.substring(0, name.indexOf('?'));
			}
			if (name.length() == 0) {
				name = "wpzs.apk";
			}
			saveFile = new File(dir, name);
			conn = (HttpURLConnection) new URL(downUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("response code " + conn.getResponseCode());
			}
			is = conn.getInputStream();
			os = new FileOutputStream(saveFile);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
			os.close();
			os = null;
			LogUtil.d("WPZS_UI", "AppFileDownUtils download finished " + saveFile.getAbsolutePath());
			Message msg = handler.obtainMessage(STATE_SUCCESS);
			Bundle data = new Bundle();
			data.putString("SaveFilePath", saveFile.getAbsolutePath());
			msg.setData(data);
			handler.sendMessage(msg);
		} catch (Exception e) {
			LogUtil.e("WPZS_UI", "AppFileDownUtils download exception " + downUrl, e);
			if (saveFile != null) {
				saveFile.delete();
			}
			handler.sendEmptyMessage(STATE_FAILURE);
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				LogUtil.e("WPZS_UI", e);
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
