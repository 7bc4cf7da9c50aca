// Stand-in for the Baidu location SDK's LocationClientOption: the stand-in's fix is a setting, so the options change nothing.
package com.baidu.location;

public class LocationClientOption {
	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}
}
