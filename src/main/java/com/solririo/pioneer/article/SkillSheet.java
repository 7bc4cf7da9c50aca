/*
 * A paged list of ArticleBaseInfo items that also carries the topic header parsed from the same
 * JSON object.
 */
package com.solririo.pioneer.article;

import com.solririo.pioneer.datacenter.ListPageAble;
import com.solririo.pioneer.datacenter.TemplateClass;

import org.json.JSONObject;

@TemplateClass(Class = ArticleBaseInfo.class)
public class SkillSheet extends ListPageAble<ArticleBaseInfo> {

	SkillTopicBaseInfo topicBaseInfo;

	public SkillTopicBaseInfo getTopicBaseInfo() {
		return topicBaseInfo;
	}

	public void setTopicBaseInfo(SkillTopicBaseInfo topicBaseInfo) {
		this.topicBaseInfo = topicBaseInfo;
	}

	@Override
	public void fromJSONObject(JSONObject src) {
		// The topic fields are read from the response's top level before the superclass parses the
		// list.
		topicBaseInfo = new SkillTopicBaseInfo();
		topicBaseInfo.fromJSONObject(src);
		super.fromJSONObject(src);
	}

	@Override
	public String toString() {
		return topicBaseInfo+super.toString();
	}
}
