/*
 * A paged list of ArticleBaseInfo items, with the element type also named in its TemplateClass
 * annotation.
 */
package com.solririo.pioneer.usercenter;

import com.solririo.pioneer.article.ArticleBaseInfo;
import com.solririo.pioneer.datacenter.ListPageAble;
import com.solririo.pioneer.datacenter.TemplateClass;

@TemplateClass(Class=ArticleBaseInfo.class)
public class FavSheet extends ListPageAble<ArticleBaseInfo> {

}
