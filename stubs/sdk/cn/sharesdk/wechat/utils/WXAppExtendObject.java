// Stand-in for ShareSDK's WXAppExtendObject: an app-message media object with its extra info.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
	public String extInfo;
}
