/*
 * Frames every device packet as 16 bytes: the command byte, the 14 bytes of DATA, and a checksum
 * that is the wrapping byte sum of the first 15 bytes. Subclasses fill DATA in their constructors
 * and then call create(). checkCRC and toInt read received packets.
 */
package com.renvedor.hiband_zet.ble.youhong;

public class Protocol {

    /** 数据包开头标识字段*/
    public byte COMMAND;
    /** 数据包*/
    public byte[] DATA = new byte[14];
    /** 尾部计算校验和字段 */
    public byte CRC;

    public Protocol(byte  COMMAND){
        this.COMMAND = COMMAND;
    }

    /**
     * 生成16个字节数据封包
     * @return
     */
    public byte[] create(){
        byte[] protocol = new byte[16];
        protocol[0] = COMMAND;

        // If DATA has been replaced by null or by an array of another length, bytes 1 to 14 stay
        // zero and only the command goes out.
        if (DATA != null && DATA.length == 14) {
            for (int i =1; i<15; i++){
                protocol[i] = DATA[i-1];
            }
        }
        generateCRC(protocol);
        return protocol;
    }

    public void generateCRC(byte[] protocol){
        byte CRC = 0x0;
        // Byte addition wraps modulo 256. For example, bytes 0x80 and 0x80 sum to 0.
        for (int i = 0; i < 15; i++) {
            CRC+=protocol[i];
        }
        CRC=  (byte) (CRC & 0xFF);
        protocol[15] = CRC;
    }

    /**
     * Recomputes the sum over bytes 0 to 14 and compares it with byte 15. The array needs at least
     * 16 bytes, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public static boolean checkCRC(byte[] protocol){
        byte CRC = 0x0;
        for (int i = 0; i < 15; i++) {
            CRC+=(byte)protocol[i];
        }
        CRC=(byte) (CRC & 0xFF);
        if(CRC == protocol[15]){
            return  true;
        }else {
            return false;
        }

    }

    /**
     * Maps each signed byte to the range 0 to 255. For example, -1 becomes 255 and 0x7F stays 127.
     */
    public static int[] toInt(byte[] protocol){
        int[] protocolInt = new int[16];

        for (int i = 0; i < 16; i++){
            if(protocol[i] < 0){
                protocolInt[i] = protocol[i] + 256;
            }else {
                protocolInt[i] = (int) protocol[i];
            }
        }
        return protocolInt;
    }

}
