/*
 * Robolectric tests that open band settings screens from DeviceManageActivity or MainActivity's
 * menu and change values through taps and picker drags in popups. Each test checks both what the
 * BandStandIn received and what the app stored locally. Every test starts with bound(). Screens
 * are chained by hand: started() builds whatever the last screen launched, and result() feeds a
 * finished screen's result code back to its parent so the parent can refresh. pick() and confirm()
 * act on the most recently shown PopupWindow.
 */
package com.renvedor.hiband_zet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renvedor.hiband_zet.band.BandStandIn;
import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.ble.NotificationListener;
import com.renvedor.hiband_zet.model.ClockM;
import com.renvedor.hiband_zet.model.SleepArea;
import com.renvedor.hiband_zet.myview.PickerViewPrimi;
import com.renvedor.hiband_zet.sql.DBSmartbandData;
import com.renvedor.hiband_zet.sql.SqlHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J19-J23: the band settings reached from DeviceManage and the menu: alarms, sit reminder, sleep window, app notifications, anti-loss. */
@RunWith(RobolectricTestRunner.class)
public class BandSettingsTest {

	@Test
	public void alarmsComeFromTheBandAndAreToggledAndEdited() {
		BandStandIn band = bound();
		// Slot 1 is set on the band before the screen opens, so the list must show what the band
		// reports: 0x07 and 0x30 appear as "07:30".
		band.alarms[1] = new int[] { 1, 0x07, 0x30, 0, 1, 1, 1, 1, 1, 0 };
		AlarmActivity alarm = open(DeviceManageActivity.class, R.id.alarm_lin);
		ListView list = (ListView) alarm.findViewById(R.id.lv_alarm);
		// Waits on both the row count and slot 1's time before asserting anything.
		Run.until(() -> list.getChildCount() == 3 && "07:30".equals(text(list.getChildAt(1), R.id.txt_alarm_time)));
		assertEquals("09:06", text(list.getChildAt(0), R.id.txt_alarm_time));
		assertEquals("闹钟2", text(list.getChildAt(1), R.id.txt_alarm_name));
		// The band's first element 1 is stored locally as type 1.
		assertEquals(1, db().getAlarm(1).getType());

		list.getChildAt(0).findViewById(R.id.tog_enable).performClick();   // on with no weekday: refused
		assertEquals(str(R.string.select), ShadowToast.getTextOfLatestToast());
		list.getChildAt(1).findViewById(R.id.tog_enable).performClick();   // off
		Run.until(() -> db().getAlarm(1).getType() == 0);
		// Switching off changes only the first element, and the time and day flags stay as they
		// were.
		assertArrayEquals(new int[] { 0, 0x07, 0x30, 0, 1, 1, 1, 1, 1, 0 }, band.alarms[1]);

		list.getChildAt(2).findViewById(R.id.alarmEdit_lin).performClick();
		AlarmSetActivity set = started(alarm);
		set.findViewById(R.id.btnSave).performClick();
		// Saving with no day picked is refused with the select toast.
		assertEquals(str(R.string.select), ShadowToast.getTextOfLatestToast());
		set.findViewById(R.id.timely).performClick();
		pick(R.id.time1, "06");
		pick(R.id.time2, "45");
		confirm();
		set.findViewById(R.id.txt_sat).performClick();
		set.findViewById(R.id.btnSave).performClick();
		Run.until(set::isFinishing);
		// The picked 06 and 45 arrive as 0x06 and 0x45, and only the tapped Saturday flag, the
		// last element, is 1.
		assertArrayEquals(new int[] { 1, 0x06, 0x45, 0, 0, 0, 0, 0, 0, 1 }, band.alarms[2]);
		ClockM c = db().getAlarm(2);
		assertEquals("06:45 1 1", c.getZchour() + " " + c.getType() + " " + c.getSaturday());
		// The list shows the edit only after the edit screen's result is handed back.
		result(alarm, set);
		assertEquals("06:45", text(list.getChildAt(2), R.id.txt_alarm_time));
	}

	@Test
	public void sitRangeAndIntervalReachTheBandAndComeBackOnReopen() {
		BandStandIn band = bound();
		AlarmActivity alarm = openAlarm(band);
		alarm.findViewById(R.id.sit_lin).performClick();
		SitActivity sit = started(alarm);
		sit.findViewById(R.id.ly_time_area).performClick();
		pick(R.id.time1, "18:00");   // start == end, then start > end: refused, the popup stays
		confirm();
		assertEquals(str(R.string.limit_sit_deng), ShadowToast.getTextOfLatestToast());
		pick(R.id.time1, "20:00");
		confirm();
		assertEquals(str(R.string.limit_sit_da), ShadowToast.getTextOfLatestToast());
		assertTrue(popup().isShowing());
		pick(R.id.time1, "10:00");
		pick(R.id.time2, "16:00");
		confirm();
		// The interval has its own popup. Its value becomes the last element of band.sit, as the
		// later 60, 0 and 45 show.
		sit.findViewById(R.id.txt_circle).performClick();
		pick(R.id.time1, "60");
		confirm();
		sit.findViewById(R.id.txt_sat).performClick();
		sit.findViewById(R.id.titlebar_btnright).performClick();
		Run.until(sit::isFinishing);
		assertArrayEquals(new int[] { 0x10, 0, 0x16, 0, 0x7E, 60 }, band.sit);

		result(alarm, sit);   // reads 0x26 again
		ToggleButton tog = (ToggleButton) alarm.findViewById(R.id.sit_tog);
		Run.until(tog::isChecked);
		assertTrue(tog.isChecked());
		alarm.findViewById(R.id.sit_lin).performClick();
		sit = started(alarm);
		assertEquals("10:00-16:00 60min", text(sit, R.id.txt_start) + "-" + text(sit, R.id.txt_end) + " " + text(sit, R.id.txt_circle));
		tog.performClick();   // off: the same range with interval 0
		Run.until(() -> band.sit[5] == 0);
		assertArrayEquals(new int[] { 0x10, 0, 0x16, 0, 0x7E, 0 }, band.sit);

		// changed on the band meanwhile: the screen shows and saves the band's clock, not the one it was opened with
		int[] onBand = { 0x08, 0x30, 0x17, 0x00, 0x03, 45 };
		// Cloned so that zeroing band.sit later leaves onBand intact as the expected value.
		band.sit = onBand.clone();
		alarm.findViewById(R.id.sit_lin).performClick();
		SitActivity again = started(alarm);
		assertEquals("08:30-17:00 45min", text(again, R.id.txt_start) + "-" + text(again, R.id.txt_end) + " " + text(again, R.id.txt_circle));
		band.sit = new int[6];
		again.findViewById(R.id.titlebar_btnright).performClick();
		Run.until(again::isFinishing);
		assertArrayEquals(onBand, band.sit);
	}

	@Test
	public void sleepWindowReachesTheBandAndTSleep() {
		BandStandIn band = bound();
		AlarmActivity alarm = openAlarm(band);
		alarm.findViewById(R.id.sleep_lin).performClick();
		SleepSetActivity sleep = started(alarm);
		sleep.findViewById(R.id.time_in).performClick();   // 07:00 - 07:00: refused
		pick(R.id.time1, "07");
		pick(R.id.time2, "00");
		confirm();
		sleep.findViewById(R.id.btnSave).performClick();
		assertEquals(str(R.string.limit_sleep), ShadowToast.getTextOfLatestToast());
		// A refused save sends nothing, so band.last(0x40) stays null.
		assertNull(band.last(0x40));
		sleep.findViewById(R.id.time_in).performClick();
		// A window across midnight, 23:15 to 06:45, is accepted.
		pick(R.id.time1, "23");
		pick(R.id.time2, "15");
		confirm();
		sleep.findViewById(R.id.time_out).performClick();
		pick(R.id.time1, "06");
		pick(R.id.time2, "45");
		confirm();
		sleep.findViewById(R.id.btnSave).performClick();
		Run.until(sleep::isFinishing);
		assertEquals("93-27", band.sleepStart + "-" + band.sleepEnd);
		SleepArea area = new SqlHelper(RuntimeEnvironment.getApplication()).getSleepArea();
		assertEquals("23:15-06:45", area.getSleepIn() + "-" + area.getSleepOut());
	}

	@Test
	public void notificationOfAnEnabledAppReachesTheBand() {
		BandStandIn band = bound();
		openAlarm(band).findViewById(R.id.mess_tog).performClick();
		NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
		listener.onNotificationPosted(notification("com.tencent.mm"));   // not enabled
		// Run.idle first gives any queued send its chance, so the null below means nothing went
		// out for com.tencent.mm.
		Run.idle();
		assertNull(band.last(0x4D));
		listener.onNotificationPosted(notification("com.android.mms"));
		Run.until(() -> band.last(0x4D) != null);
		assertEquals(1, band.last(0x4D)[1]);
	}

	@Test
	public void antiLossSwitchFindAndDisconnectNotice() {
		BandStandIn band = bound();
		SmartLossActivity loss = open(DeviceManageActivity.class, R.id.loss_lin);
		assertEquals(str(R.string.close), text(loss, R.id.txt_status));
		// After Run.idleFor(2500), the screen shows the -60 signal strength the band reports.
		Run.idleFor(2500);
		assertEquals("Rssi:-60", text(loss, R.id.txt_rssi));
		loss.findViewById(R.id.txt_find_bracelet).performClick();
		Run.until(() -> band.last(0x5A) != null);

		loss.findViewById(R.id.lySmartTip).performClick();
		SmartTipActivity tip = started(loss);
		ToggleButton on = (ToggleButton) tip.findViewById(R.id.tog_enable);
		band.failNext = 0x60;   // refused: the switch goes back and is not saved
		on.performClick();
		Run.until(() -> str(R.string.toast_set_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(on.isChecked());
		assertEquals(0, MySharedPf.getInstance(tip).getInt("isOpen"));
		on.performClick();
		Run.until(() -> MySharedPf.getInstance(tip).getInt("isOpen") == 1);
		assertEquals(0x80, band.alarmSwitch);
		tip.findViewById(R.id.titlebar_btnleft).performClick();
		// The back button finishes the tip screen, and its result makes SmartLossActivity show
		// open.
		result(loss, tip);
		assertEquals(str(R.string.open), text(loss, R.id.txt_status));

		// Out of range, the app posts notification 0 with the ble_disconnect text.
		band.setInRange(false);
		Run.idle();
		NotificationManager nm = (NotificationManager) loss.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(str(R.string.ble_disconnect),
				shadowOf(nm).getNotification(0).extras.getString(Notification.EXTRA_TEXT));
		on.performClick();   // not connected: nothing sent or saved, the switch stays on
		assertEquals(str(R.string.settings), ShadowToast.getTextOfLatestToast());
		assertTrue(on.isChecked());
		assertEquals(1, MySharedPf.getInstance(tip).getInt("isOpen"));
	}

	// ---- helpers

	private static BandStandIn bound() {
		// Run.bind receives the band created first, after the welcome and sign-in steps, in this
		// order for every test.
		BandStandIn band = Run.band();
		Run.welcome();
		Run.signedIn();
		Run.bind(band);
		return band;
	}

	/** Opens the screen that a tap on the row of a new screen of the given class starts. */
	private static <T extends Activity> T open(Class<? extends Activity> from, int row) {
		Activity a = Robolectric.buildActivity(from).setup().get();
		// Run.idle before the click lets the new screen's startup work run.
		Run.idle();
		a.findViewById(row).performClick();
		return started(a);
	}

	/** Builds the screen that the given screen started last. */
	private static <T extends Activity> T started(Activity from) {
		// Consumes the intent, so a second call for the same launch gets null.
		Intent next = shadowOf(from).getNextStartedActivity();
		// The class comes from the intent, so a caller expecting the wrong type fails at its own
		// assignment.
		T t = Robolectric.buildActivity(BandSettingsTest.<T>classOf(next), next).setup().get();
		Run.idle();
		return t;
	}

	/** Hands the finished screen's result to the screen that started it. */
	private static void result(Activity to, Activity from) {
		// Passes the finished screen's own intent and result code with no data intent, so the
		// parent can react only to the code.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), null);
		Run.idle();
	}

	@SuppressWarnings("unchecked")
	private static <T> Class<T> classOf(Intent i) {
		try {
			// Unchecked: T is whatever the caller assigns to, and it is not checked against the
			// loaded class here.
			return (Class<T>) Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Drags the picker of the showing popup to the value, as a finger does. */
	private static void pick(int picker, String value) {
		// Looks the picker up in the latest popup, so that popup must already be showing.
		PickerViewPrimi p = (PickerViewPrimi) popup().getContentView().findViewById(picker);
		Run.idleFor(100);   // laid out
		// One fifth of the picker's height is taken as one row, which is the length of each drag.
		float row = p.getHeight() / 5f;
		// At most 60 drags, so a value the picker does not hold ends the loop instead of hanging.
		for (int i = 0; i < 60 && !value.equals(p.getSelectedValue()); i++) {
			String at = p.getSelectedValue();   // the lists are in order: longer or, as long, greater is further down
			// Length first keeps numeric order: going from "9" to "10", the lengths put "10"
			// further down, where compareTo alone would say the opposite. A target further down
			// gives dir -1, a drag up by one row. For example, at "06" wanting "45", the finger
			// goes from y 100 to 100 - row.
			int dir = (value.length() != at.length() ? value.length() - at.length() : value.compareTo(at)) > 0 ? -1 : 1;
			touch(p, MotionEvent.ACTION_DOWN, 100);
			touch(p, MotionEvent.ACTION_MOVE, 100 + dir * row);
			touch(p, MotionEvent.ACTION_UP, 100 + dir * row);
		}
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// Down, move and up all use the current time and x 10, and only y changes.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
	}

	private static PopupWindow popup() {
		// Robolectric's record of the last PopupWindow the app showed. A popup shown later takes
		// its place.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void confirm() {
		popup().getContentView().findViewById(R.id.confirm).performClick();
	}

	/** AlarmActivity from the menu's alarm row, once the band's alarms and sit settings are in. */
	private static AlarmActivity openAlarm(BandStandIn band) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Run.idle();
		main.menu.getMenu().findViewById(R.id.alarm_lin).performClick();
		AlarmActivity alarm = started(main);
		// Returns only after band.last(0x26) is set and three alarm rows exist, which the tests
		// that call it rely on.
		Run.until(() -> band.last(0x26) != null && ((ListView) alarm.findViewById(R.id.lv_alarm)).getChildCount() == 3);
		return alarm;
	}

	private static StatusBarNotification notification(String pkg) {
		// Only the package changes between calls: id 1, no tag, uid and pid 0, an empty
		// Notification, the current user and post time 0.
		return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, new Notification(), Process.myUserHandle(), null, 0);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static DBSmartbandData db() {
		// A new DBSmartbandData on each call.
		return new DBSmartbandData(RuntimeEnvironment.getApplication());
	}
}
