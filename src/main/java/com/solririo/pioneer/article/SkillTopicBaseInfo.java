/*
 * Skill topic model, extending ImageAble, with id, title and description read from JSON keys of
 * the same names.
 */
package com.solririo.pioneer.article;

import com.solririo.pioneer.datacenter.ImageAble;
import com.solririo.pioneer.datacenter.JSONField;

/**
 * 干货话题
 */
public class SkillTopicBaseInfo extends ImageAble {

	@JSONField(key = "id")
	String id;
	@JSONField(key = "title")
	String title;
	@JSONField(key = "description")
	String description;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
