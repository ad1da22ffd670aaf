// Stand-in for ShareSDK's WXMediaMessage: a message from WeChat (plain bean).
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
	public String title;
	public String description;
}
