// Stand-in for the WeChat SDK's IWXAPI: app registration and the installed check.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppInstalled();
}
