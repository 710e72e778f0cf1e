/*
 * Holds the settings of one band device, keyed by id and MAC, with int flags such as hand, isBand
 * and isOpenLoss, a step goal and two unit fields, all behind plain getters and setters with no
 * other logic.
 */
package com.renvedor.hiband_zet.model;

public class Device {

	private int id;
	private int powerNoti;
	private String mac;
	/**
	 * hand, isBand and isOpenLoss are set to 0 explicitly, the same value Java gives the other int
	 * fields, so a new Device reads 0 from every int and null from mac and hardwareVersion.
	 */
	private int hand = 0;
	private int isBand = 0;
	private String hardwareVersion;
	private int isOpenLoss = 0;
	private int goalSteps;
	private int unit_time;
	private int unit_inch;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getPowerNoti() {
		return powerNoti;
	}
	public void setPowerNoti(int powerNoti) {
		this.powerNoti = powerNoti;
	}
	public String getMac() {
		return mac;
	}
	public void setMac(String mac) {
		this.mac = mac;
	}
	public int getHand() {
		return hand;
	}
	public void setHand(int hand) {
		this.hand = hand;
	}
	public int getIsBand() {
		return isBand;
	}
	public void setIsBand(int isBand) {
		this.isBand = isBand;
	}
	public String getHardwareVersion() {
		return hardwareVersion;
	}
	public void setHardwareVersion(String hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}
	public int getIsOpenLoss() {
		return isOpenLoss;
	}
	public void setIsOpenLoss(int isOpenLoss) {
		this.isOpenLoss = isOpenLoss;
	}
	public int getGoalSteps() {
		return goalSteps;
	}
	public void setGoalSteps(int goalSteps) {
		this.goalSteps = goalSteps;
	}
	public int getUnit_time() {
		return unit_time;
	}
	public void setUnit_time(int unit_time) {
		this.unit_time = unit_time;
	}
	public int getUnit_inch() {
		return unit_inch;
	}
	public void setUnit_inch(int unit_inch) {
		this.unit_inch = unit_inch;
	}
	
}
