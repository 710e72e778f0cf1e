/*
 * Builds the set-alarm-clock packet from a string array. The first eleven entries are parsed as
 * hexadecimal into DATA bytes 0 to 10, and the twelfth is parsed as decimal into type. A reply
 * fails only when its command is SET_ALARM_CLOCK_FAIL.
 */
package com.renvedor.hiband_zet.ble.youhong;

public class SetAlarmClock extends Protocol{

    public SetAlarmClock(String[] date){
        super(Config.COMMAND.SET_ALARM_CLOCK);
        // Each parsed value is cut to its low byte, so "1FF" gives 0xFF. A non-hex entry throws
        // NumberFormatException, and fewer than twelve entries throws
        // ArrayIndexOutOfBoundsException.
        DATA[0]=(byte)Integer.parseInt(date[0],16);
        DATA[1]=(byte)Integer.parseInt(date[1],16);
        DATA[2]=(byte)Integer.parseInt(date[2],16);
        DATA[3]=(byte)Integer.parseInt(date[3],16);
        DATA[4]=(byte)Integer.parseInt(date[4],16);
        DATA[5]=(byte)Integer.parseInt(date[5],16);
        DATA[6]=(byte)Integer.parseInt(date[6],16);
        DATA[7]=(byte)Integer.parseInt(date[7],16);
        DATA[8]=(byte)Integer.parseInt(date[8],16);
        DATA[9]=(byte)Integer.parseInt(date[9],16);
        DATA[10]=(byte)Integer.parseInt(date[10],16);
        type = Integer.parseInt(date[11]);
    }

    public static DataAdapter prease(byte[] protocol){
        byte command = protocol[0];
        DataAdapter adapter = new DataAdapter(command);
        //解析数据

        if(command == Config.COMMAND.SET_ALARM_CLOCK_FAIL){
            //设置闹钟失败
            adapter.isSuccess = false;
        }else {
            //设置闹钟成功

            adapter.isSuccess = true;
        }

        return  adapter;
    }

    private static int type;

}
