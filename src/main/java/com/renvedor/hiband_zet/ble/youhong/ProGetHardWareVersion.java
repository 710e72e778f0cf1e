/*
 * Requests the software version. On success, the int values from toInt at indexes 1 to 6 are
 * narrowed back to bytes and turned into a String using the platform default charset. The result
 * is stored in DATA_SOFTEWARE_VERSION.
 */
package com.renvedor.hiband_zet.ble.youhong;

/*
 * 获取软件版本号
 */
public class ProGetHardWareVersion extends Protocol{

	public ProGetHardWareVersion() {
		super(Config.COMMAND.GET_SOFTEWARE_VERSION);
	}
	
	public static DataAdapter prease(byte[] tempDatas){
		DataAdapter dataAdapter = new DataAdapter(tempDatas[0]);
		if(tempDatas[0] == Config.COMMAND.GET_SOFTEWARE_VERSION_FAIL){
			dataAdapter.isSuccess = false;
		}else{
			dataAdapter.isSuccess = true;
			int[] datas = toInt(tempDatas);
			byte[] bbs = new byte[6];
			for(int i=1;i<=6;i++){
				bbs[i-1] = (byte)datas[i];
			}
			String str_version = new String(bbs);
			dataAdapter.DATA_SOFTEWARE_VERSION = str_version;
		}
		return dataAdapter;
	}

}
