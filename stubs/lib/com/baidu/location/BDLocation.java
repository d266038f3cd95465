/*
 * Stand-in for the Baidu location SDK (a location device, not served by any registry):
 * one fix as the app reads it.
 */
package com.baidu.location;

public class BDLocation {

	/** GPS定位结果 */
	public static final int TypeGpsLocation = 61;
	/** 网络定位结果 */
	public static final int TypeNetWorkLocation = 161;
	/** 无法获取有效定位依据 */
	public static final int TypeCriteriaException = 62;

	private final int locType;
	private final double longitude;
	private final double latitude;
	private final String addrStr;

	public BDLocation(int locType, double longitude, double latitude, String addrStr) {
		this.locType = locType;
		this.longitude = longitude;
		this.latitude = latitude;
		this.addrStr = addrStr;
	}

	public int getLocType() {
		return locType;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
