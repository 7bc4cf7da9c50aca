package com.solririo.pioneer.mission;

import com.solririo.pioneer.article.ArticleBaseInfo;
import com.solririo.pioneer.article.ArticleInfo;
import com.solririo.pioneer.datacenter.ListPageAble;
import com.solririo.pioneer.datacenter.TemplateClass;

/**
 * 推荐的文章Sheet
 */
@TemplateClass(Class = ArticleInfo.class)
public class RecommendSheet extends ListPageAble<ArticleBaseInfo> {

}
