/*
 * Holds one picked place: longitude and latitude as doubles, plus province, city and street
 * address as text. It implements Serializable, so a whole instance can travel as an Intent extra;
 * the map screen hands one back under the key "location", and AccountTest reads it there.
 */
package com.hc.layerfind.entity;

import java.io.Serializable;

/** 律所位置 */
public class LocationInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 5481407794407684823L;
	private double longitude;
	private double latitude;
	private String province;
	private String city;
	private String address;

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
