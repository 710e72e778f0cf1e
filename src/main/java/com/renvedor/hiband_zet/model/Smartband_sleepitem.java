/*
 * Serializable sample for one quarter index that holds eight int values, FF through MM, each with
 * a plain accessor that stores and returns it unchanged.
 */
package com.renvedor.hiband_zet.model;

import java.io.Serializable;

/**
 * 一刻钟的睡眠采样（FF..MM 为8个活动量）
 */
public class Smartband_sleepitem implements Serializable {

	/**
	 * quarter is stored as given, and nothing here bounds it.
	 */
	private int quarter;
	/**
	 * Because the field names are uppercase, the accessors are getFF, setFF and so on, rather than
	 * the usual camel case.
	 */
	private int FF;
	private int GG;
	private int HH;
	private int II;
	private int JJ;
	private int KK;
	private int LL;
	private int MM;

	public int getQuarter() {
		return quarter;
	}

	public void setQuarter(int quarter) {
		this.quarter = quarter;
	}

	public int getFF() {
		return FF;
	}

	public void setFF(int FF) {
		this.FF = FF;
	}

	public int getGG() {
		return GG;
	}

	public void setGG(int GG) {
		this.GG = GG;
	}

	public int getHH() {
		return HH;
	}

	public void setHH(int HH) {
		this.HH = HH;
	}

	public int getII() {
		return II;
	}

	public void setII(int II) {
		this.II = II;
	}

	public int getJJ() {
		return JJ;
	}

	public void setJJ(int JJ) {
		this.JJ = JJ;
	}

	public int getKK() {
		return KK;
	}

	public void setKK(int KK) {
		this.KK = KK;
	}

	public int getLL() {
		return LL;
	}

	public void setLL(int LL) {
		this.LL = LL;
	}

	public int getMM() {
		return MM;
	}

	public void setMM(int MM) {
		this.MM = MM;
	}
}
