/*
 * Stores one day's band summary for a user and device: step, distance and calorie totals plus
 * sports and sleep times, as a Serializable bean whose getters and setters hold no logic.
 */
package com.renvedor.hiband_zet.model;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 手环数据 时间实体
 * 
 */
public class DayData implements Serializable {

	/**
	 * getDate returns and setDate stores this same Calendar instance, so changing that Calendar
	 * anywhere changes this object's date too.
	 */
	private Calendar date;

	private int id;
	private String uid;
	private int deviceid;
	/**
	 * Java serialization records field names, so renaming the Totle fields would stop earlier
	 * serialized DayData from restoring their values.
	 */
	private int stepsTotle;
	private int distanceTotle;
	private int calorieTotle;

	private int sportsTime;
	private int sleepsTime;

	public int getSportsTime() {
		return sportsTime;
	}

	public void setSportsTime(int sportsTime) {
		this.sportsTime = sportsTime;
	}

	public int getSleepsTime() {
		return sleepsTime;
	}

	public void setSleepsTime(int sleepsTime) {
		this.sleepsTime = sleepsTime;
	}

	public int getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(int deviceid) {
		this.deviceid = deviceid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

	public int getStepsTotle() {
		return stepsTotle;
	}

	public void setStepsTotle(int stepsTotle) {
		this.stepsTotle = stepsTotle;
	}

	public int getDistanceTotle() {
		return distanceTotle;
	}

	public void setDistanceTotle(int distanceTotle) {
		this.distanceTotle = distanceTotle;
	}

	public int getCalorieTotle() {
		return calorieTotle;
	}

	public void setCalorieTotle(int calorieTotle) {
		this.calorieTotle = calorieTotle;
	}

	
}
