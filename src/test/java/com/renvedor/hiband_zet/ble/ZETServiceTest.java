package com.renvedor.hiband_zet.ble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.renvedor.hiband_zet.Run;
import com.renvedor.hiband_zet.band.BandStandIn;
import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.ble.youhong.DataAdapter;
import com.renvedor.hiband_zet.sql.DBSmartbandData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.List;

/** The band service: a day's data is stored before it is broadcast; losing the link and unbinding. */
@RunWith(RobolectricTestRunner.class)
public class ZETServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final MySharedPf pf = MySharedPf.getInstance(app);

	/** The service, noting at each data broadcast what the database holds already. */
	public static class Probe extends ZETService {
		/**
		 * One entry per data broadcast of the two kinds checked, in broadcast order.
		 */
		final List<String> seen = new ArrayList<String>();

		@Override
		public void sendBroadcast(Intent intent) {
			DataAdapter da = (DataAdapter) intent.getSerializableExtra("dataAdapter");
			DBSmartbandData db = new DBSmartbandData(this);
			// For what 7 it reads the day row of the connected device; for what 67 it reads the
			// row get() returns for that date.
			if (da != null && da.what == 7) {
				seen.add("day " + db.getDayData(da.DATA_DATE, MySharedPf.getInstance(this).getInt("connectDeviceId")).getStepsTotle());
			} else if (da != null && da.what == 67) {
				seen.add("quarters " + db.get(da.DATA_DATE).getStepsTotle() + " " + db.get(da.DATA_DATE).getSleepMinutes());
			}
			// The real broadcast goes out only after the read, so the read always comes before any
			// receiver runs.
			super.sendBroadcast(intent);
		}
	}

	@Test
	public void dayDataIsStoredBeforeItIsBroadcast() {
		Run.settle();
		BandStandIn band = BandStandIn.install(app);
		// Only day 0 has data: 1200 steps at slot 40.
		band.steps[0][40] = 1200;
		for (int q = 0; q < 20; q++) {
			band.sleep[0][q] = new int[] { 10, 0, 0, 0, 0, 0, 0, 0 };   // light sleep 00:00-05:00
		}
		pf.setInt("start", 88);   // the sleep window set: 22:00-01:00
		pf.setInt("end", 4);
		// Probe is built directly rather than bound, so the broadcasts seen are its own.
		Probe service = Robolectric.buildService(Probe.class).create().get();
		service.connect(BandStandIn.MAC, BandStandIn.NAME);
		Run.idle();
		// nothing stored yet: the ten days before today first, then today
		assertEquals(22, service.seen.size());
		// Light sleep over 00:00-05:00, cut by the 22:00-01:00 window, leaves 00:00-01:00, which
		// is 60 minutes. Both broadcasts already see the 1200 steps.
		assertEquals("[quarters 1200 60, day 1200]", service.seen.subList(20, 22).toString());
	}

	@Test
	public void lostLinkNotifiesWhenAntiLossIsOnAndReconnectsUnlessUnbound() {
		BandStandIn band = Run.band();
		Run.bind(band);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notes = shadowOf(nm);
		band.setInRange(false);
		Run.idle();
		// With isOpen not set, losing range only starts a reconnect, with no notification.
		assertEquals(1, ZETService.mConnectionState);   // connecting again
		assertEquals(0, notes.size());

		band.setInRange(true);
		Run.idle();
		assertEquals(6, ZETService.stepCurrent);        // set up again
		// isOpen 1 turns on the lost-link notification for the next drop.
		pf.setInt("isOpen", 1);
		band.setInRange(false);
		Run.idle();
		assertEquals(1, notes.size());

		band.setInRange(true);
		Run.idle();
		// Clearing the drop's notification means the final count shows only what the disconnect
		// does.
		nm.cancelAll();
		// With no stored address there is nothing to reconnect to, so after disconnect the state
		// stays at 0 and nothing is notified.
		pf.setString("deviceAddress", null);            // unbind
		ZETService.getInstance().disconnect();
		Run.idle();
		assertEquals(0, ZETService.mConnectionState);
		assertEquals(0, notes.size());
	}
}
