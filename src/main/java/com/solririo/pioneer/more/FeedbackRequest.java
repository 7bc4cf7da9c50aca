/*
 * Sends the user's contact details and feedback text to the app/feedback path.
 */
package com.solririo.pioneer.more;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

/**
 * 意见反馈，content已做URL编码
 */
public class FeedbackRequest extends BaseRequestEntity {

	@RequestParam(key="contact")
	String contact;

	/**
	 * setContent stores the text unchanged, so any encoding must happen before the call.
	 * DataConverter.urlEncode is one way to do it, and it turns a space into "+".
	 */
	@RequestParam(key="content")
	String content;

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String getRequestUrl() {
		return Config.HOST_URL+"app/feedback?";
	}

}
