/*
 * Serializable settings bean for the sitting reminder: a start and end time, per-weekday switches
 * and an interval, all with plain accessors and no validation. No serialVersionUID is declared, so
 * changing the fields makes instances serialized earlier unreadable.
 */
package com.renvedor.hiband_zet.model;

import java.io.Serializable;

/**
 * 久坐提醒（时间段、间隔、星期）
 */
public class SitClock implements Serializable {

	/**
	 * Times are split into hour and minute strings, and nothing here checks that the end comes
	 * after the start.
	 */
	private String startHour;
	private String startMinute;
	private String endHour;
	private String endMinute;
	/**
	 * One int per weekday, starting with Sunday, stored exactly as given.
	 */
	private int sunday;
	private int monday;
	private int tuesday;
	private int wednesday;
	private int thursday;
	private int friday;
	private int saturday;
	/**
	 * circle is an int here, while ClockM keeps its field of the same name as a String.
	 */
	private int circle;

	public String getStartHour() {
		return startHour;
	}

	public void setStartHour(String startHour) {
		this.startHour = startHour;
	}

	public String getStartMinute() {
		return startMinute;
	}

	public void setStartMinute(String startMinute) {
		this.startMinute = startMinute;
	}

	public String getEndHour() {
		return endHour;
	}

	public void setEndHour(String endHour) {
		this.endHour = endHour;
	}

	public String getEndMinute() {
		return endMinute;
	}

	public void setEndMinute(String endMinute) {
		this.endMinute = endMinute;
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

	public int getCircle() {
		return circle;
	}

	public void setCircle(int circle) {
		this.circle = circle;
	}
}
