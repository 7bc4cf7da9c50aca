/*
 * A BaseInfo that also carries an integer type, a view-holder type and an untyped data payload,
 * each read and written through plain getters and setters.
 */
package com.solririo.pioneer.usercenter;

import com.solririo.pioneer.datacenter.BaseInfo;

/**
 * 可以指定Type的对象
 */
public class AbstractObject extends BaseInfo {
	int Type;
	int ViewHolderType;
	Object data;
	
	public int getType() {
		return Type;
	}
	public void setType(int type) {
		Type = type;
	}
	public int getViewHolderType() {
		return ViewHolderType;
	}
	public void setViewHolderType(int viewHolderType) {
		ViewHolderType = viewHolderType;
	}
	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}
}
