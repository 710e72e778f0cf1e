/*
 * Serializable holder for one track point's latitude and longitude as doubles. Each is 0.0 until
 * set, and no range check is made.
 */
package com.renvedor.hiband_zet.model;

import java.io.Serializable;

/**
 * 轨迹上的一个点（以 JSON 保存）
 */
public class MyLatLng implements Serializable {

	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
