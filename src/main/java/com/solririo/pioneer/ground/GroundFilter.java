/*
 * Holds the three option lists the filter screen offers as tabs: categories, labels and sort
 * orders, each a list of CategoryNode under its JSON key. GroundFilterDlg receives it from a
 * GroundFilter data load and checks each list for null before enabling its tab.
 */
package com.solririo.pioneer.ground;

import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.CategoryNode;
import com.solririo.pioneer.datacenter.JSONField;

import java.util.ArrayList;

public class GroundFilter extends BaseInfo {
	@JSONField(key="category")
	ArrayList<CategoryNode> categorys;
	@JSONField(key="label")
	ArrayList<CategoryNode> labels;
	@JSONField(key="sort")
	ArrayList<CategoryNode> sortTypes;

	public ArrayList<CategoryNode> getCategorys() {
		return categorys;
	}

	public void setCategorys(ArrayList<CategoryNode> categorys) {
		this.categorys = categorys;
	}

	public ArrayList<CategoryNode> getLabels() {
		return labels;
	}

	public void setLabels(ArrayList<CategoryNode> labels) {
		this.labels = labels;
	}

	public ArrayList<CategoryNode> getSortTypes() {
		return sortTypes;
	}

	public void setSortTypes(ArrayList<CategoryNode> sortTypes) {
		this.sortTypes = sortTypes;
	}

}
