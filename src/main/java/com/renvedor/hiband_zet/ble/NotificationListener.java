/*
 * Reads the package list from SqlHelper on every posted notification. Nothing is sent when
 * ZETService is not running, and ZETService itself drops the command unless the band is connected
 * and set up.
 */
package com.renvedor.hiband_zet.ble;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.renvedor.hiband_zet.ble.youhong.ProPushMes;
import com.renvedor.hiband_zet.sql.SqlHelper;

/**
 * 通知监听：已开启推送的应用（tPushMessage）有新通知时提醒手环，来电 0，短信及其它 1
 */
public class NotificationListener extends NotificationListenerService {

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		String packageName = sbn.getPackageName();
		ZETService service = ZETService.getInstance();
		if (service != null && new SqlHelper(this).getPackageNameList().contains(packageName)) {
			service.writeRXCharacteristic(new ProPushMes("com.android.dialer".equals(packageName) ? 0 : 1).create());
		}
	}
}
