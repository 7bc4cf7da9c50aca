/*
 * Submits a new fishing ground with its name, contact person, phone and coordinates. The URL is
 * built from the current Config.HOST_URL.
 */
package com.solririo.pioneer.ground;

import com.solririo.pioneer.Config;
import com.solririo.pioneer.datacenter.BaseRequestEntity;
import com.solririo.pioneer.datacenter.RequestParam;

/**
 * 提交新钓场（DataType 64）。钓场位置用 groundlat/groundlng，lat/lng 是本机位置。
 */
public class CommitGroundRequest extends BaseRequestEntity {
	@RequestParam(key = "name")
	String name;
	@RequestParam(key = "contact")
	String contact;
	@RequestParam(key = "phone")
	String phone;
	/**
	 * The fields lat and lng are sent as groundlat and groundlng. As doubles they default to 0.0,
	 * so a request built without setLat and setLng holds 0.0 coordinates.
	 */
	@RequestParam(key = "groundlat")
	double lat;
	@RequestParam(key = "groundlng")
	double lng;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	@Override
	public String getRequestUrl() {
		// The StringBuilder gives the same result as plain concatenation: HOST_URL read at call
		// time followed by "ground/add?".
		return new StringBuilder().append(Config.HOST_URL).append("ground/add?").toString();
	}
}
