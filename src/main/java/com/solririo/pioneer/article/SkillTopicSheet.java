package com.solririo.pioneer.article;

import com.solririo.pioneer.datacenter.ListPageAble;
import com.solririo.pioneer.datacenter.TemplateClass;

/**
 * 功能: 干货话题列表
 * */
@TemplateClass(Class = SkillTopicBaseInfo.class)
public class SkillTopicSheet extends ListPageAble<SkillTopicBaseInfo> {

}
