/*
 * Sends profile changes to user/modify: birthday, nickname, signature, sex and avatar file name,
 * each under its own key.
 */
package com.solririo.pioneer.usercenter;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

/**
 * 修改个人资料，sex：1 男，2 女；换头像时带图片文件名
 */
public class ModifyUserInfoRequest extends BaseRequestEntity {

	@RequestParam(key="birth")
	String birthday;

	@RequestParam(key="name")
	String nickName;

	@RequestParam(key="signature")
	String signature;

	/**
	 * Has no plain setter; setGender is the only way to fill it, and it stays null until then.
	 */
	@RequestParam(key="sex")
	String sex;

	/**
	 * Null unless setImageName is called, which is only needed when the avatar changes.
	 */
	@RequestParam(key="imgname")
	String imageName;

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSex() {
		return sex;
	}

	/**
	 * Maps true to "1" and false to "2".
	 */
	public void setGender(boolean isMale) {
		sex = isMale ? "1" : "2";
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	@Override
	public String getRequestUrl() {
		return Config.HOST_URL+"user/modify?";
	}

}
