/*
 * Drives the band screens end to end under Robolectric: each test gets a band from Run.band(),
 * signs in, opens DeviceManageActivity and follows the intents it starts into
 * DeviceBandInfoActivity, UnitActivity and UnitTimeActivity. Helpers build each started screen
 * from its own intent. Because every screen is built on its own, they also hand a finished
 * screen's result back to its opener by hand. Outcomes are read from the shared preferences, the
 * DBSmartbandData rows, ZETService's static fields, the latest toast and what the band object
 * recorded or was asked for.
 */
package com.renvedor.hiband_zet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.renvedor.hiband_zet.band.BandStandIn;
import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.ble.ZETService;
import com.renvedor.hiband_zet.sql.DBSmartbandData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** J15-J17: finding and binding the band, managing it, its distance unit and time format. */
@RunWith(RobolectricTestRunner.class)
public class BandTest {

	/**
	 * Read straight after the UI steps to check what binding and the unit screens persisted;
	 * connectDeviceId here is the key into the database rows read through db.
	 */
	private final MySharedPf pf = MySharedPf.getInstance(RuntimeEnvironment.getApplication());
	private final DBSmartbandData db = new DBSmartbandData(RuntimeEnvironment.getApplication());

	/** Opens the screen that the given one started last. */
	private static <T extends Activity> T next(Activity from, Class<T> c) {
		// Fails unless the last started screen is c, then builds it from that very intent so its
		// extras reach onCreate, and takes it through setup() before returning it.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, i).setup().get();
		Run.idle();
		return a;
	}

	/** DeviceManage, as the main screen's menu entry opens it. */
	private static DeviceManageActivity manage() {
		// Reaches DeviceManageActivity through MainActivity's sliding menu, as a user does,
		// instead of launching it directly.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.menu.getMenu().findViewById(R.id.device_lin).performClick();
		return next(main, DeviceManageActivity.class);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Hands a finished screen's result back to the screen that opened it. */
	private static void result(Activity opener, Activity done) {
		// Uses done's own start intent as the request, so the opener matches it to the request it
		// made; the code and data are whatever done set before finishing.
		shadowOf(opener).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** Lets the search run, taps the one band listed and returns the screen that opens. */
	private static Intent tapFound(DeviceBandInfoActivity info) {
		// One second of simulated time for the scan to report; the assertion then requires exactly
		// one row, so an extra or duplicate entry fails here.
		Run.idleFor(1000);
		ListView list = (ListView) info.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		// Clicking the row is what binds; the started intent is returned for the caller to check,
		// not built into a screen.
		shadowOf(list).performItemClick(0);
		Run.idle();
		return shadowOf(info).getNextStartedActivity();
	}

	@Test
	public void scanFindsTheBandAndTappingItBindsAndSyncs() {
		BandStandIn band = Run.band();
		// Steps are indexed [days back][slot]: these 1200 steps go in today's slot 40, and the
		// first sync must store them under the new device id.
		band.steps[0][40] = 1200;
		Run.signedIn();
		DeviceManageActivity manage = manage();
		manage.findViewById(R.id.band_lin).performClick();
		DeviceBandInfoActivity info = next(manage, DeviceBandInfoActivity.class);
		info.findViewById(R.id.btnConnect).performClick();
		Intent main = tapFound(info);

		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(22, main.getIntExtra("navigate_flag", 0));
		// The id the binding saved selects both the device row and today's data; finding 1200
		// there shows the sync ran after binding.
		int id = pf.getInt("connectDeviceId");
		assertEquals(BandStandIn.NAME, db.getDeviceName(id));
		assertEquals(BandStandIn.MAC, pf.getString("deviceAddress"));
		assertEquals(BandStandIn.NAME, pf.getString("deviceName"));
		assertEquals(1200, db.getDayData(Calendar.getInstance(), id).getStepsTotle());
		assertEquals("Sync done", ShadowToast.getTextOfLatestToast());

		// "bind new band": the binding is dropped, the search lists the band again and its row is bound again
		manage.findViewById(R.id.band_lin).performClick();
		info = next(manage, DeviceBandInfoActivity.class);
		// The info screen now shows the bound band's MAC in parentheses.
		assertEquals("(" + BandStandIn.MAC + ")", text(info, R.id.txt_mac));
		info.findViewById(R.id.btnBandNew).performClick();
		// The binding is dropped only after the dialog that btnBandNew opens is confirmed.
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Run.idle();
		assertEquals(0, ZETService.mConnectionState);
		assertNull(pf.getString("deviceAddress"));
		// Binding the same band again keeps the earlier device id instead of adding a new row.
		assertEquals(MainActivity.class.getName(), tapFound(info).getComponent().getClassName());
		assertEquals(id, pf.getInt("connectDeviceId"));
		assertEquals(6, ZETService.stepCurrent);
	}

	@Test
	public void manageShowsBatteryAndVersionAndUnbinds() {
		BandStandIn band = Run.band();
		band.battery = 4;
		band.version = "V2.0.1";
		Run.signedIn();
		Run.bind(band);
		final DeviceManageActivity manage = manage();
		// Battery and version arrive from the band asynchronously, so both texts must be filled
		// before they are read.
		Run.until(() -> text(manage, R.id.txt_power_des).endsWith("50%") && text(manage, R.id.txt_hardware_version).length() > 0);
		assertEquals("Battery50%", text(manage, R.id.txt_power_des));
		assertEquals("V2.0.1", text(manage, R.id.txt_hardware_version));
		// No unit or time format has been chosen yet, so these are the defaults.
		assertEquals("Metric", text(manage, R.id.txt_unit_distance));
		assertEquals("12-hour", text(manage, R.id.txt_unit_time));
		int[] rows = { R.id.band_lin, R.id.alarm_lin, R.id.loss_lin, R.id.hardware_update_lin };
		Class<?>[] screens = { DeviceBandInfoActivity.class, AlarmActivity.class, SmartLossActivity.class, UpdateActivity.class };
		// getNextStartedActivity consumes the intent, so each click is checked against the one
		// intent it started.
		for (int i = 0; i < rows.length; i++) {
			manage.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
		}

		manage.findViewById(R.id.unband_lin).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Run.idle();
		assertNull(pf.getString("deviceAddress"));
		assertEquals(0, ZETService.mConnectionState);   // not reconnected
		assertEquals("Band unbound", ShadowToast.getTextOfLatestToast());
		// With the band already unbound, a second tap only toasts.
		manage.findViewById(R.id.unband_lin).performClick();
		assertEquals("Not connected", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unitAndTimeFormatReachTheBandAndAreStoredOnItsReply() {
		BandStandIn band = Run.band();
		Run.signedIn();
		Run.bind(band);
		// Built directly rather than from the menu; Run.bind has already set connectDeviceId.
		DeviceManageActivity manage = Robolectric.buildActivity(DeviceManageActivity.class).setup().get();
		int id = pf.getInt("connectDeviceId");

		// Back out of the unit screen: nothing changes
		manage.findViewById(R.id.unit_lin).performClick();
		// Kept as a controller so the screen can be torn down after its result from the Back press
		// is handed over.
		ActivityController<UnitActivity> back = Robolectric.buildActivity(UnitActivity.class, shadowOf(manage).getNextStartedActivity()).setup();
		back.get().onBackPressed();
		result(manage, back.get());
		back.pause().stop().destroy();
		assertEquals("Metric", text(manage, R.id.txt_unit_distance));

		manage.findViewById(R.id.unit_lin).performClick();
		final UnitActivity unit = next(manage, UnitActivity.class);
		unit.findViewById(R.id.unit_inch_lin).performClick();
		band.failNext = 0x0F;   // refused: the failure toast, nothing stored, the screen stays
		unit.findViewById(R.id.titlebar_btnright).performClick();
		// The refusal is reported asynchronously; waiting on the toast keeps the checks below from
		// running before it.
		Run.until(() -> "Setting failed".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Setting failed", ShadowToast.getTextOfLatestToast());
		assertEquals(0, pf.getInt("unit_inch"));
		assertFalse(unit.isFinishing());
		// Saving again with nothing set to fail succeeds and closes the screen.
		unit.findViewById(R.id.titlebar_btnright).performClick();
		Run.until(() -> unit.isFinishing());
		// The last frame the band got with code 0x0F carries 1 at index 1, the inch choice; the
		// same 1 lands in the device row and in the preference.
		assertEquals(1, band.last(0x0F)[1]);
		assertEquals(1, db.queryDeviceInfo(id).getUnit_inch());
		assertEquals(1, pf.getInt("unit_inch"));
		result(manage, unit);
		assertEquals("Imperial", text(manage, R.id.txt_unit_distance));

		manage.findViewById(R.id.time_lin).performClick();
		final UnitTimeActivity time = next(manage, UnitTimeActivity.class);
		time.findViewById(R.id.unit_24).performClick();
		time.findViewById(R.id.titlebar_btnright).performClick();
		Run.until(() -> time.isFinishing());
		// Likewise the 24-hour choice reaches the band as 1 in its 0x37 frame and in the device
		// row.
		assertEquals(1, band.last(0x37)[1]);
		assertEquals(1, db.queryDeviceInfo(id).getUnit_time());
		assertEquals("Setting saved", ShadowToast.getTextOfLatestToast());
		result(manage, time);
		assertEquals("24-hour", text(manage, R.id.txt_unit_time));
	}
}
