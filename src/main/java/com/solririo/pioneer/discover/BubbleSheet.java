/*
 * A paged list of Bubble items. TemplateClass names Bubble as the element type of the ListPageAble
 * base. It adds one newreply string read from the response.
 */
package com.solririo.pioneer.discover;

import com.solririo.pioneer.datacenter.JSONField;
import com.solririo.pioneer.datacenter.ListPageAble;
import com.solririo.pioneer.datacenter.TemplateClass;

@TemplateClass(Class = Bubble.class)
public class BubbleSheet extends ListPageAble<Bubble>{
	/**
	 * BubbleSheetFragment shows this text in its new-message banner when it is non-empty and hides
	 * the banner otherwise.
	 */
	@JSONField(key = "newreply")
	private String newreply;

	public String getNewreply() {
		return newreply;
	}

	public void setNewreply(String newreply) {
		this.newreply = newreply;
	}
	
}
