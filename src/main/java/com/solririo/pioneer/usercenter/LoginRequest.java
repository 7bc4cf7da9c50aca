/*
 * Sends a phone number and a password to user/login.
 */
package com.solririo.pioneer.usercenter;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

/**
 * 登录请求，密码为MD5摘要
 */
public class LoginRequest extends BaseRequestEntity {

	@RequestParam(key="phone")
	String phone;

	/**
	 * Stored exactly as given, so the digest must be made before setPassword, for example with
	 * DataConverter.getMD5 on the password bytes.
	 */
	@RequestParam(key="password")
	String password;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public String getRequestUrl() {
		return Config.HOST_URL+"user/login?";
	}

}
