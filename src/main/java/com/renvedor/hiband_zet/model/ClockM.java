/*
 * Serializable bean for one alarm: a time, per-weekday switches and a name. Plain accessors store
 * and return values unchanged, with no validation and no defaults beyond Java's zero and null. No
 * serialVersionUID is declared, so the runtime derives one from the class shape. Adding, removing
 * or retyping a field makes instances serialized earlier unreadable.
 */
package com.renvedor.hiband_zet.model;

import java.io.Serializable;

/**
 * 闹钟（t_alarm，手环的3个闹钟之一）
 */
public class ClockM implements Serializable {

	/**
	 * id stays 0 until it is set.
	 */
	private int id;
	private int alarmflag;
	private int type;
	/**
	 * zchour, circle, hour and minute are held as strings, while the weekday fields are ints, so
	 * callers convert each kind differently.
	 */
	private String zchour;
	private String circle;
	private String hour;
	private String minute;
	/**
	 * One int per weekday, starting with Sunday, and nothing here enforces a range.
	 */
	private int sunday;
	private int monday;
	private int tuesday;
	private int wednesday;
	private int thursday;
	private int friday;
	private int saturday;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAlarmflag() {
		return alarmflag;
	}

	public void setAlarmflag(int alarmflag) {
		this.alarmflag = alarmflag;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getZchour() {
		return zchour;
	}

	public void setZchour(String zchour) {
		this.zchour = zchour;
	}

	public String getCircle() {
		return circle;
	}

	public void setCircle(String circle) {
		this.circle = circle;
	}

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public int getSunday() {
		return sunday;
	}

	public void setSunday(int sunday) {
		this.sunday = sunday;
	}

	public int getMonday() {
		return monday;
	}

	public void setMonday(int monday) {
		this.monday = monday;
	}

	public int getTuesday() {
		return tuesday;
	}

	public void setTuesday(int tuesday) {
		this.tuesday = tuesday;
	}

	public int getWednesday() {
		return wednesday;
	}

	public void setWednesday(int wednesday) {
		this.wednesday = wednesday;
	}

	public int getThursday() {
		return thursday;
	}

	public void setThursday(int thursday) {
		this.thursday = thursday;
	}

	public int getFriday() {
		return friday;
	}

	public void setFriday(int friday) {
		this.friday = friday;
	}

	public int getSaturday() {
		return saturday;
	}

	public void setSaturday(int saturday) {
		this.saturday = saturday;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
