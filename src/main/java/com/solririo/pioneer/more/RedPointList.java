/*
 * Response holding the CategoryNode entries parsed from the JSON field "list", alongside the
 * fields of BaseInfo.
 */
package com.solririo.pioneer.more;

import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.CategoryNode;
import com.solririo.pioneer.datacenter.JSONField;

import java.util.ArrayList;

public class RedPointList extends BaseInfo{
	@JSONField(key="list")
	ArrayList<CategoryNode> points;

	public ArrayList<CategoryNode> getPoints() {
		return points;
	}

	public void setPoints(ArrayList<CategoryNode> points) {
		this.points = points;
	}

}
