/*
 * Paged list of CommentInfo whose setCommentType stamps one type onto every loaded comment.
 */
package com.solririo.pioneer.comment;

import com.solririo.pioneer.datacenter.ListPageAble;
import com.solririo.pioneer.datacenter.TemplateClass;

/*
 * 评论列表
 */
@TemplateClass(Class = CommentInfo.class)
public class CommentSheet extends ListPageAble<CommentInfo> {
	public void setCommentType(int commentType) {
		if(this.getSize()>0)
			for (CommentInfo commentInfo : this) {
				commentInfo.setCommentType(commentType);
			}
	}
}
