package com.baidu.location;

/** Stand-in for the Baidu location SDK's options (stubs/): it keeps what the caller sets. */
public class LocationClientOption {
	boolean openGps;
	String serviceName;
	boolean poiExtraInfo;
	String addrType;
	int priority;
	int poiNumber;
	boolean cacheDisabled;

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public void setServiceName(String name) {
		serviceName = name;
	}

	public void setPoiExtraInfo(boolean extra) {
		poiExtraInfo = extra;
	}

	public void setAddrType(String type) {
		addrType = type;
	}

	public void setPriority(int p) {
		priority = p;
	}

	public void setPoiNumber(int n) {
		poiNumber = n;
	}

	public void disableCache(boolean disable) {
		cacheDisabled = disable;
	}
}
