/*
 * Pairs a sleepIn and a sleepOut string with an int uId through plain accessors; getuId and setuId
 * keep the field's lowercase u.
 */
package com.renvedor.hiband_zet.model;

public class SleepArea {

	private String sleepIn;
	private String sleepOut;
	private int uId;
	public String getSleepIn() {
		return sleepIn;
	}
	public void setSleepIn(String sleepIn) {
		this.sleepIn = sleepIn;
	}
	public String getSleepOut() {
		return sleepOut;
	}
	public void setSleepOut(String sleepOut) {
		this.sleepOut = sleepOut;
	}
	public int getuId() {
		return uId;
	}
	public void setuId(int uId) {
		this.uId = uId;
	}
	
	
}
