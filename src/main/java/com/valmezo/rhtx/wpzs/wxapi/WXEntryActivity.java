/*
 * Receives WeChat callbacks through ShareSDK's WechatHandlerActivity; both message hooks are
 * overridden with empty bodies, so requests and messages from WeChat are ignored.
 */
package com.valmezo.rhtx.wpzs.wxapi;

import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

	/**
	 * 处理微信发出的向第三方应用请求app message
	 * <p>
	 * 在微信客户端中的聊天页面有“添加工具”，可以将本应用的图标添加到其中，
	 * 此后点击图标会调用此方法。这里不做任何处理
	 */
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	/**
	 * 处理微信向第三方应用发起的消息
	 * <p>
	 * 此处用来接收从微信发送过来的消息。这里不做任何处理
	 */
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
    	
}
