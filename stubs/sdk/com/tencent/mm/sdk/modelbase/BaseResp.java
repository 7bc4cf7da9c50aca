// Stand-in for the WeChat SDK's BaseResp: the WeChat app's answer to a request (error code 0 done, -1 failed, -2 cancelled).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
	public String errStr;
	public String transaction;
	public String openId;

	/** The kind of request answered (5: pay). */
	public abstract int getType();
}
