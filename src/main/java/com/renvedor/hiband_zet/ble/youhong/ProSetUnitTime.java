/*
 * Builds the set-unit-time request packet, with the flag as its only data byte. It also turns a
 * device reply into a DataAdapter whose success depends only on the reply's first byte.
 */
package com.renvedor.hiband_zet.ble.youhong;

public class ProSetUnitTime extends Protocol{

    public ProSetUnitTime(int flag){
        super(Config.COMMAND.SET_UNIT_TIME);
        // Only the low 8 bits of flag are kept. For example, 256 is sent as 0.
        DATA[0]=(byte)flag;
    }

    public static DataAdapter prease(byte[] protocol){
        byte command = protocol[0];
        DataAdapter adapter = new DataAdapter(command);
        if(command == Config.COMMAND.SET_UNIT_TIME_FAIL){
            //设置失败。
            adapter.isSuccess = false;
        }else {
            //设置成功
            adapter.isSuccess = true;
        }
        return  adapter;
    }
}
