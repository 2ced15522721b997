package com.baidu.location;

/** Stand-in for the Baidu location SDK's position (stubs/): only the province it lies in. */
public class BDLocation {
	private final String province;

	public BDLocation(String province) {
		this.province = province;
	}

	public String getProvince() {
		return province;
	}
}
