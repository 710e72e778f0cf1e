/*
 * Serializable per-quarter sports record: a quarter index plus step, distance and calorie counts
 * as ints. Accessors store values unchanged, and no units or ranges are enforced here.
 */
package com.renvedor.hiband_zet.model;

import java.io.Serializable;

/**
 * 一刻钟的运动数据
 */
public class Smartband_sportsitem implements Serializable {

	private int quarter;
	/**
	 * Every count is 0 until set.
	 */
	private int steps;
	private int distance;
	private int calorie;

	public int getQuarter() {
		return quarter;
	}

	public void setQuarter(int quarter) {
		this.quarter = quarter;
	}

	public int getSteps() {
		return steps;
	}

	public void setSteps(int steps) {
		this.steps = steps;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getCalorie() {
		return calorie;
	}

	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}
}
