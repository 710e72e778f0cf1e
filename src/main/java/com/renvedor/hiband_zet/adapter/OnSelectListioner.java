package com.renvedor.hiband_zet.adapter;

/**
 * 闹钟列表的回调（ID 为行号）
 */
public interface OnSelectListioner {

	/** 点了编辑行 */
	void onSelect(int ID, int alarmflag);

	/** 开关：flag 1 开，0 关 */
	void onCheck(int flag, int ID, int alarmflag);
}
