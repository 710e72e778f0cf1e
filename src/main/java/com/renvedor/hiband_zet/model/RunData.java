/*
 * Holds one run record: an id, a time string, time spent, distance and a JSON text field,
 * runLatLngsJson, through plain accessors with no parsing or checks.
 */
package com.renvedor.hiband_zet.model;

public class RunData {
	private String runId ;
	private String  runTime;
	private long runTimespend;
	private float runDistance;
	private String runLatLngsJson;

	/**
	 * The no-arg constructor leaves the strings null and the numbers zero until the setters run.
	 */
	public RunData(){

	}
	public String getRunId() {
		return runId;
	}
	public void setRunId(String runId) {
		this.runId = runId;
	}
	public String getRunTime() {
		return runTime;
	}
	public void setRunTime(String runTime) {
		this.runTime = runTime;
	}
	public long getRunTimespend() {
		return runTimespend;
	}
	public void setRunTimespend(long runTimespend) {
		this.runTimespend = runTimespend;
	}
	public float getRunDistance() {
		return runDistance;
	}
	public void setRunDistance(float runDistance) {
		this.runDistance = runDistance;
	}
	
	public String getRunLatLngsJson() {
		return runLatLngsJson;
	}
	public void setRunLatLngsJson(String runLatLngsJson) {
		this.runLatLngsJson = runLatLngsJson;
	}
	
	
}
