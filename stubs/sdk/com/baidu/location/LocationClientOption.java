// Stand-in for the Baidu location SDK's LocationClientOption: GPS use, coordinate type, repeat interval.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps = false;
	String coorType;
	int scanSpan = 0;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Milliseconds between fixes while started; 0 for one fix. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
