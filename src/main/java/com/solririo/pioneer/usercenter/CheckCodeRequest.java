/*
 * Asks user/checkcode to send an SMS code to a phone number, with the purpose given in type.
 */
package com.solririo.pioneer.usercenter;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

/**
 * 获取短信验证码，type：1 注册，2 找回密码
 */
public class CheckCodeRequest extends BaseRequestEntity {

	@RequestParam(key="phone")
	String phone;

	/**
	 * Kept as text, so the purpose codes go in as strings such as "1".
	 */
	@RequestParam(key="type")
	String type;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getRequestUrl() {
		return Config.HOST_URL+"user/checkcode?";
	}

}
