/*
 * Banner response model whose meidas list is read from the "list" key. getMeidas returns the
 * stored list itself, so changes made through it affect this object.
 */
package com.solririo.pioneer.adv;

import com.solririo.pioneer.datacenter.BaseInfo;
import com.solririo.pioneer.datacenter.JSONField;
import com.solririo.pioneer.datacenter.MediaInfo;

import java.util.ArrayList;

/**
 * 横幅应答：data.list 为 MediaInfo
 */
public class MediaSheet extends BaseInfo {

	@JSONField(key = "list")
	ArrayList<MediaInfo> meidas;

	public ArrayList<MediaInfo> getMeidas() {
		return meidas;
	}

	public void setMeidas(ArrayList<MediaInfo> meidas) {
		this.meidas = meidas;
	}
}
