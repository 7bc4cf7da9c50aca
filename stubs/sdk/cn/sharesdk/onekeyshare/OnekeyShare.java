// Stand-in for ShareSDK's OnekeyShare: keeps what is to be shared; show() shares on the chosen platform and reports, on the main looper, as Platform.answer says.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {
	static final int ACTION_SHARE = 9;

	final HashMap<String, Object> params = new HashMap<String, Object>();
	PlatformActionListener callback;
	OnekeyShareTheme theme = OnekeyShareTheme.SKYBLUE;

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setPlatform(String platform) {
		params.put("platform", platform);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	/**
	 * The theme is stored, but show() never reads it, since this stub draws no share page.
	 * ShareSDK uses the theme to style that page.
	 */
	public void setTheme(OnekeyShareTheme theme) {
		this.theme = theme;
	}

	/** With no (known) platform chosen the user would pick one; here that ends as a cancel. */
	public void show(Context context) {
		Platform platform = platform(context, (String) params.get("platform"));
		if (callback == null) {
			return;
		}
		// Nothing is shared and the result map is always empty.
		Platform.report(callback, platform, ACTION_SHARE, platform == null ? "cancel" : Platform.answer, new HashMap<String, Object>());
	}

	static Platform platform(Context context, String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		} else if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments(context);
		} else if (QQ.NAME.equals(name)) {
			return new QQ(context);
		} else if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo(context);
		} else if (TencentWeibo.NAME.equals(name)) {
			return new TencentWeibo(context);
		}
		return null;
	}
}
