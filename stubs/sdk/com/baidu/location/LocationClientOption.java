// Stand-in for the Baidu location SDK's LocationClientOption: coordinate type and scan span of a LocationClient.
package com.baidu.location;

public class LocationClientOption {
	String coorType = "gcj02";
	int scanSpan;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
