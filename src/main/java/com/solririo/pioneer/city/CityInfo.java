/*
 * Plain holder for one region entry with id, name and an int type; unlike the response models
 * around it, it carries no JSONField annotations.
 */
package com.solririo.pioneer.city;

/**
 * 地区（省或市）列表项
 */
public class CityInfo {
	String id;
	String name;
	int type;

	public CityInfo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
