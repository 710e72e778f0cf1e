/*
 * Decodes a live activity reply into steps, calorie, distance and sports time. When the step count
 * is zero, none of the later slots are read and those fields are left unset.
 */
package com.renvedor.hiband_zet.ble.youhong;

/**
 * 读取实时运动数据
 * 
 * 
 */

public class ProGetRealTimeSports extends Protocol {

	public ProGetRealTimeSports() {
		super(Config.COMMAND.BOOT_STEP);
	}

	public static DataAdapter prease(byte[] bytes) {
		byte CMD = bytes[0];
		DataAdapter data = new DataAdapter(CMD);
		if (CMD == Config.COMMAND.BOOT_STEP_FAIL) {
			data.isSuccess = false;
		} else {
			data.isSuccess = true;
			int[] show = toInt(bytes);
			int steps0 = show[1];
			int steps1 = show[2];
			int steps2 = show[3];

			// Three slots combine with weights 16^4 and 16^2, so each slot acts as two hex digits:
			// slots 0x01, 0x02, 0x03 give 65536 + 512 + 3 = 66051.
			int steps = steps0 * 16 * 16 * 16 * 16 + steps1 * 16 * 16 + steps2;
			// 步数为0时不填充运动数据
			if (steps != 0) {
				data.DATA_STEPS = steps;

				// Slots 4 to 6 are skipped; calorie starts at slot 7, distance at 10 and time at
				// 13.
				int calorie0 = show[7];
				int calorie1 = show[8];
				int calorie2 = show[9];

				int calorie = calorie0 * 16 * 16 * 16 * 16 + calorie1 * 16 * 16
						+ calorie2;
				data.DATA_CALORIE = calorie;

				int distance0 = show[10];
				int distance1 = show[11];
				int distance2 = show[12];

				int distance = distance0 * 16 * 16 * 16 * 16 + distance1 * 16 * 16
						+ distance2;
				data.DATA_DISTANCE = distance;

				int time0 = show[13];
				int time1 = show[14];

				// Time uses only two slots, so it has a smaller range than the three-slot counts.
				int time = time0 * 16 * 16 + time1;
				data.DATA_SPORTS_TIME = time;
			}
		}
		return data;
	}
}
