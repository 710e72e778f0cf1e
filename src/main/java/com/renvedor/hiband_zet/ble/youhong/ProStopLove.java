/*
 * Builds the stop-love request packet, which carries no data beyond the command byte. It also
 * turns a reply into a DataAdapter that fails only when the command is STOP_LOVE_FAIL.
 */
package com.renvedor.hiband_zet.ble.youhong;

public class ProStopLove extends Protocol{

    public ProStopLove(){
        super(Config.COMMAND.STOP_LOVE);
    }

    public static DataAdapter prease(byte[] protocol){
        byte command = protocol[0];
        DataAdapter adapter = new DataAdapter(command);
        //解析数据
        if(command == Config.COMMAND.STOP_LOVE_FAIL){
            adapter.isSuccess = false;
        }else {
            adapter.isSuccess = true;
        }
        return  adapter;
    }

}
