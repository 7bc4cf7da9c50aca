/*
 * Reply holding a user's grounds, parsed from the JSON "list" key into GroundDetailInfo entries
 * through the BaseInfo parsing.
 */
package com.solririo.pioneer.usercenter;

import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.JSONField;
import com.solririo.pioneer.ground.GroundDetailInfo;

import java.util.ArrayList;

public class UserGroundSheet extends BaseInfo {
	@JSONField(key="list")
	ArrayList<GroundDetailInfo> grounds;

	public ArrayList<GroundDetailInfo> getGrounds() {
		return grounds;
	}

	public void setGrounds(ArrayList<GroundDetailInfo> grounds) {
		this.grounds = grounds;
	}
	
}
