package com.renvedor.hiband_zet.ble;

/**
 * IBLEListener.onBLEConnectChanged 报告的设备
 */
public class HDevice {
}
