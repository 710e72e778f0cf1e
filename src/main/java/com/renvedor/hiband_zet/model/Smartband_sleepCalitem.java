/*
 * Serializable sleep segment. MYHistogram_sleepday reads timeStart and timeEnd through TimeUtil
 * and colors the bar by sleepQualityAvg.
 */
package com.renvedor.hiband_zet.model;

import java.io.Serializable;

/**
 * 一段睡眠（开始、结束、质量）
 */
public class Smartband_sleepCalitem implements Serializable {

	private String timeStart;
	private String timeEnd;
	/**
	 * The chart skips any segment whose value falls outside 1 to 3.
	 */
	private int sleepQualityAvg;

	public String getTimeStart() {
		return timeStart;
	}

	public void setTimeStart(String timeStart) {
		this.timeStart = timeStart;
	}

	public String getTimeEnd() {
		return timeEnd;
	}

	public void setTimeEnd(String timeEnd) {
		this.timeEnd = timeEnd;
	}

	public int getSleepQualityAvg() {
		return sleepQualityAvg;
	}

	public void setSleepQualityAvg(int sleepQualityAvg) {
		this.sleepQualityAvg = sleepQualityAvg;
	}
}
