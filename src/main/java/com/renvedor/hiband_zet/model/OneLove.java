/*
 * Serializable record of one heart-rate reading: user id, device id, date and time as strings, and
 * the reading as an int. Accessors store values unchanged, and getuId/setuId keep the lowercase u
 * of the field name.
 */
package com.renvedor.hiband_zet.model;

import java.io.Serializable;

/**
 * 一次心率测量（t_onelove）
 */
public class OneLove implements Serializable {

	private int uId;
	private int deviceid;
	private String date;
	private String time;
	private int love;

	public int getuId() {
		return uId;
	}

	public void setuId(int uId) {
		this.uId = uId;
	}

	public int getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(int deviceid) {
		this.deviceid = deviceid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getLove() {
		return love;
	}

	public void setLove(int love) {
		this.love = love;
	}
}
