// Stand-in for ShareSDK's WXMediaMessage: a message from the WeChat app, carrying a media object.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
	public Object mediaObject;
}
