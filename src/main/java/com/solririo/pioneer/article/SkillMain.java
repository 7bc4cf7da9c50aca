/*
 * Holds the two topic lists of the skill home data, filled from the JSON keys categoryList and
 * lineList as marked by the JSONField annotations; lineList feeds the recommended topics.
 */
package com.solririo.pioneer.article;

import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.JSONField;

import java.util.ArrayList;

public class SkillMain extends BaseInfo {
	@JSONField(key="categoryList")
	ArrayList<SkillTopicBaseInfo> categoryTopics;
	@JSONField(key="lineList")
	ArrayList<SkillTopicBaseInfo> recommendTopics;
	
	public ArrayList<SkillTopicBaseInfo> getCategoryTopics() {
		return categoryTopics;
	}
	public void setCategoryTopics(ArrayList<SkillTopicBaseInfo> categoryTopics) {
		this.categoryTopics = categoryTopics;
	}
	public ArrayList<SkillTopicBaseInfo> getRecommendTopics() {
		return recommendTopics;
	}
	public void setRecommendTopics(ArrayList<SkillTopicBaseInfo> recommendTopics) {
		this.recommendTopics = recommendTopics;
	}
	
}
