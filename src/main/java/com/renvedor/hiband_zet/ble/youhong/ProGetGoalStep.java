/*
 * Requests the target step count. A successful reply carries it big-endian in bytes 1 to 3; for
 * example, 0x00 0x1F 0x40 gives 8000, which is stored in GOAL_STEPS.
 */
package com.renvedor.hiband_zet.ble.youhong;

/*
 * 获取目标步数
 */
public class ProGetGoalStep extends Protocol{

	public ProGetGoalStep() {
		super(Config.COMMAND.GET_TARGET_STEP);
	}

	public static DataAdapter prease(byte[] tempDatas) {
		DataAdapter dataAdapter = new DataAdapter(tempDatas[0]);
		if(tempDatas[0] == Config.COMMAND.GET_TARGET_STEP_FAIL){
			dataAdapter.isSuccess = false;
		}else{
			dataAdapter.isSuccess = true;
			int[] datas = toInt(tempDatas);
			
			int step_value = datas[1];
			step_value = (step_value << 16) + (datas[2] << 8) + datas[3] ;
			
			dataAdapter.GOAL_STEPS = step_value;
		}
		return dataAdapter;
	}

}
