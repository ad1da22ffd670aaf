// Stand-in for ShareSDK's Platform: records the last share and answers the listener on a new thread.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int SHARE_TEXT = 1;
	/** Action code passed to the listener for a share. */
	public static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;
	private volatile ShareParams lastShareParams;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public ShareParams getLastShareParams() {
		return lastShareParams;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		lastShareParams = params;
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		// "Wechat", "WechatMoments" and "WechatFavorite" need the WeChat client, not installed here.
		final boolean wechat = name.startsWith("Wechat");
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (wechat) {
					l.onError(Platform.this, ACTION_SHARE, new IllegalStateException("WeChat client is not installed"));
				} else {
					l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
				}
			}
		}, "ShareSDK-" + name).start();
	}

	public static class ShareParams {
		private String title;
		private String text;
		private int shareType;
		private String url;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public int getShareType() {
			return shareType;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
