/*
 * Builds the find-band request, with 'U' and 0xAA as its first two payload bytes. Turns a reply
 * into a DataAdapter whose isSuccess is false only for FIND_BRACELET_FAIL.
 */
package com.renvedor.hiband_zet.ble.youhong;

/*
 * 查找手环
 */
public class ProFindBracelet extends Protocol{

	public ProFindBracelet() {
		super(Config.COMMAND.FIND_BRACELET);
		DATA[0] = 'U';
		DATA[1] = (byte)0xAA;
	}

	public static DataAdapter prease(byte[] datas) {
		DataAdapter dataAdapter = new DataAdapter(datas[0]);
		
		if(datas[0] == Config.COMMAND.FIND_BRACELET_FAIL){
			dataAdapter.isSuccess = false;
		}else{
			dataAdapter.isSuccess = true;
		}
		return dataAdapter;
	}

}
