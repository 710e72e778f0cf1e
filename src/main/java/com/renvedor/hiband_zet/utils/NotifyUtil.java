/*
 * Posts and cancels the app's status-bar notification, which opens MainActivity when tapped.
 * showNormal builds it, with type 1 being the Bluetooth-disconnected message. It applies sound and
 * vibration from the stored "voice" and "viberate" preferences through setAlarmParams and posts
 * the notification under the fixed ID 0. Clear cancels that ID. setAlarmParams1 is a second sound
 * routine that also weighs the phone's ringer mode.
 */
package com.renvedor.hiband_zet.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

import com.renvedor.hiband_zet.MainActivity;
import com.renvedor.hiband_zet.R;
import com.renvedor.hiband_zet.base.MySharedPf;

public class NotifyUtil {

	@SuppressWarnings("deprecation")
	public static void showNormal(Context mContext, int type) {
		NotificationManager manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(mContext);
		Intent intent = new Intent(mContext, MainActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
				intent, 0);
		builder.setContentIntent(pendingIntent);
		// Only type 1 sets the icon, title and message; any other type reaches build() with none
		// of them set.
		switch (type) {
		case 1:
			// 通知：蓝牙已断开
			builder.setSmallIcon(R.drawable.app_logo).setTicker(null)
					.setContentInfo(null)
					.setContentTitle(mContext.getResources().getString(R.string.app_name))
					.setContentText(mContext.getResources().getString(R.string.ble_disconnect))
					.setAutoCancel(true);
			break;

		default:
			break;
		}
		Notification notification = builder.build();
		// Sound and vibration are written onto the built Notification object, so this must come
		// after build() and before notify().
		setAlarmParams(mContext, notification);
		// The fixed ID 0 makes each new notification replace the previous one.
		manager.notify(0, notification);

	}

	@SuppressWarnings("deprecation")
	public static void Clear(Context mContext) {
		NotificationManager manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels ID 0, the ID showNormal posts under.
		manager.cancel(0);
	}

	// Applies sound and vibration according to the user's stored preferences
	@SuppressWarnings("deprecation")
	private static void setAlarmParams(Context mAppContext,
			Notification notification) {
			MySharedPf mySharedPf = MySharedPf.getInstance(mAppContext);
			int viberate = mySharedPf.getInt("viberate");
			int voice = mySharedPf.getInt("voice");
			// Only a stored value of 1 turns sound on; the URI points at the app's raw remind
			// resource by package name and resource ID.
			if (voice == 1) {
				notification.sound = Uri.parse("android.resource://" + mAppContext.getPackageName() + "/"+R.raw.remind);
			
			} else {
				notification.sound = null;
			}
			// Vibration adds the system default pattern to defaults; otherwise any explicit
			// pattern is cleared.
			if (viberate == 1) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			} else {
				notification.vibrate = null;
			}
		}
		private static void setAlarmParams1(Context mAppContext, Notification notification) {
		AudioManager volMgr = (AudioManager) mAppContext
				.getSystemService(Context.AUDIO_SERVICE);
		// The ringer mode decides first: normal mode follows the stored preferences, vibrate mode
		// gives vibration without sound, and silent mode clears both.
		switch (volMgr.getRingerMode())
		{
		case AudioManager.RINGER_MODE_NORMAL:
		{
			MySharedPf mySharedPf = MySharedPf.getInstance(mAppContext);
			int viberate = mySharedPf.getInt("viberate");
			int voice = mySharedPf.getInt("voice");
			if (voice == 1) {
				Uri.parse("android.resource://package_name/raw/beep.ogg");
				notification.sound = Uri.parse("android.resource://" + mAppContext.getPackageName() + "/"+R.raw.remind);
				notification.defaults = Notification.DEFAULT_SOUND;
			} 
			if (viberate == 1) {
				// Even with the preference on, vibration is dropped when the ringer vibrate
				// setting is off or silent-only.
				if(volMgr.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER)==AudioManager.VIBRATE_SETTING_OFF)
				{
					
				 notification.vibrate = null;
				}
				else
				if(volMgr.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER)==AudioManager.VIBRATE_SETTING_ONLY_SILENT)
				{
					
					 notification.vibrate = null;
				
				}
				else
				{
				   notification.defaults |= Notification.DEFAULT_VIBRATE;}
			} else {
				notification.vibrate = null;
			}
		};
			break;
		case AudioManager.RINGER_MODE_VIBRATE:
		{  notification.sound = null;
		   notification.defaults |= Notification.DEFAULT_VIBRATE;
		};
			break;
		case AudioManager.RINGER_MODE_SILENT:
		{
		   notification.sound = null;
		   notification.vibrate = null;
		};
			break;
	    default:break;
		}
	}

}
