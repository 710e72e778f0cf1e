package com.renvedor.hiband_zet.ble.youhong;

public class ProStopLove extends Protocol{

    public ProStopLove(){
        super((byte)0x6a);
    }

    public static DataAdapter prease(byte[] protocol){
        byte command = protocol[0];
        DataAdapter adapter = new DataAdapter(command);
        //解析数据
        if(command == (byte)0xea){
            adapter.isSuccess = false;
        }else {
            adapter.isSuccess = true;
        }
        return  adapter;
    }

}
