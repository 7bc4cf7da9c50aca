/*
 * Maps one trace line from the JSON keys time, content, action and type, plus a flag for whether
 * its divider is drawn.
 */
package com.solririo.pioneer.usercenter;

import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.JSONField;

/**
 * 积分/退款记录的一条
 */
public class TraceInfo extends BaseInfo {

	@JSONField(key="time")
	String time;

	@JSONField(key="content")
	String content;

	@JSONField(key="action")
	String action;

	@JSONField(key="type")
	String type;

	/**
	 * Not tagged with a JSONField key; it starts false and changes only through setDividerShow.
	 */
	boolean isDividerShow = false;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isDividerShow() {
		return isDividerShow;
	}

	public void setDividerShow(boolean isDividerShow) {
		this.isDividerShow = isDividerShow;
	}
}
