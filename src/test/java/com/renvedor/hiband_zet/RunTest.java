/*
 * Drives a GPS run end to end through the real screens: the entry in the main menu, the countdown,
 * recording fed with simulated fixes, pause and resume, saving, the history list and the detail
 * map. Fixes go in through the shadow LocationManager, and each one is followed by two seconds of
 * looper time, so the distance, elapsed time and speed are predictable. A second test fills the
 * database directly and checks that history shows ten rows a page and loads the rest when its
 * footer is pulled up.
 */
package com.renvedor.hiband_zet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvedor.hiband_zet.model.MyLatLng;
import com.renvedor.hiband_zet.model.RunData;
import com.renvedor.hiband_zet.sql.SqlHelper;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** J27: a GPS run from the menu's entry: countdown, recording, pause, finish, history, detail. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunTest {

	/**
	 * Providers are enabled and fixes simulated through this manager's shadow.
	 */
	private final LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	private final SqlHelper sql = new SqlHelper(RuntimeEnvironment.getApplication());

	@Test
	public void runIsRecordedSavedListedAndDrawn() throws Exception {
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// band() runs first so the service binder exists. welcome() then seeds the database, and
		// signedIn() adds the account row and prefs.
		Run.band();
		Run.welcome();
		Run.signedIn();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.GPS_lin).performClick();
		Activity start = next(main);
		assertEquals(start.getString(R.string.ac_sport_GPS_avaliable), text(start, R.id.gps));

		start.findViewById(R.id.btn_runing).performClick();
		ActivityController<SportRunTimeActivity> countdown = Robolectric.buildActivity(SportRunTimeActivity.class,
				shadowOf(start).getNextStartedActivity()).create();
		assertEquals("5", text(countdown.get(), R.id.txt_runingMiniutes));
		// The countdown shows 5 when created. Its animation moves the virtual clock, so at least
		// 5000 ms of uptime have passed once it is visible.
		long shown = SystemClock.uptimeMillis();
		countdown.start().resume().visible(); // its animation frames run the clock on to the end of the countdown
		assertTrue(SystemClock.uptimeMillis() - shown >= 5000);
		// At its end the countdown starts the recording screen, which next() builds from its
		// Intent.
		Activity run = next(countdown.get());
		at(31.200);
		at(31.201);
		at(31.202);
		run.findViewById(R.id.btn_pause).performClick();
		at(31.205); // paused: neither distance, time nor track
		run.findViewById(R.id.btn_goOn).performClick();
		at(31.206);
		at(31.207);
		// Only segments recorded while running count: 31.200 to 31.202 and 31.206 to 31.207. These
		// are three steps of 0.001 degree of latitude, about 111 m each. The jump across the pause
		// is left out.
		float metres = between(31.200, 31.201) + between(31.201, 31.202) + between(31.206, 31.207);
		// Time is five running fixes at 2 s each, with the paused one excluded. About 0.333 km in
		// 10 s is about 120 km/h.
		assertEquals("00.33 00:00:10 119.74", text(run, R.id.txtDistance, R.id.txtTime, R.id.txtSpeed)); // km/h
		run.findViewById(R.id.btn_pause).performClick();
		run.findViewById(R.id.btn_over).performClick();

		// The only run recorded here is the first row of the list for "1".
		RunData saved = sql.getList("1", 1, 10).get(0);
		assertEquals(metres, saved.getRunDistance(), 0.01);
		// Stored in milliseconds: 10 s of running is 10000.
		assertEquals(10000, saved.getRunTimespend());
		List<MyLatLng> track = new ObjectMapper().readValue(saved.getRunLatLngsJson(), new TypeReference<List<MyLatLng>>() {});
		// Five points: the paused fix at 31.205 is not in the track, and the last point is the
		// last fix.
		assertEquals(5, track.size());
		assertEquals(31.207, track.get(4).getLatitude(), 1e-9);

		Activity history = next(run);
		// Lets the history screen load its list before it is read.
		Run.idle();
		ListView list = (ListView) history.findViewById(R.id.runhis_listView);
		assertEquals(1, list.getCount());
		// The row shows the same two-decimal kilometres as the run screen.
		assertEquals("00.33", ((TextView) list.getChildAt(0).findViewById(R.id.runhis_distance)).getText());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity detail = next(history);
		// Two seconds let the detail screen load the run and draw its track.
		Run.idleFor(2000);
		assertEquals("00.33 00:00:10", text(detail, R.id.txtDistance, R.id.txtTime));
		// More than 100 pixels in the track colour means a line was drawn over the map.
		assertTrue(trackPixels(detail.findViewById(R.id.map)) > 100);
	}

	@Test
	public void historyShowsTenRunsAPageAndMoreOnPullingTheFooter() {
		Run.signedIn();
		// Twelve runs with distinct ids and times: two more than one page holds.
		for (int i = 10; i < 22; i++) {
			RunData r = new RunData();
			r.setRunId("r" + i);
			r.setRunTime("2026-01-" + i + " 07:00:00");
			r.setRunLatLngsJson("[]");
			sql.add(r);
		}
		Activity history = Robolectric.buildActivity(SportRunHistoryActivity.class).setup().get();
		Run.idle();
		ListView list = (ListView) history.findViewById(R.id.runhis_listView);
		assertEquals(10, list.getCount());
		// Selecting row 9 brings the end of the list into view, so the pull below reaches the
		// footer.
		list.setSelection(9);
		Run.idle();
		View pull = history.findViewById(R.id.refreshView); // at the end of the list, pulled up
		// A down at y 300 and a move to y 100 drag 200 px upward, which is the pull-up gesture. No
		// up event is sent.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 100, 0));
		// 1.5 s lets the next page load: 10 rows plus the remaining 2 make 12.
		Run.idleFor(1500);
		assertEquals(12, list.getCount());
	}

	/** a GPS fix on this latitude, then two seconds */
	private void at(double lat) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(121.5);
		// Both stamps come from the current clocks, and the 2 s idled after each fix moves them on
		// before the next one.
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(gps).simulateLocation(l);
		// The 2 s after each fix is why the run clock counts two seconds per fix.
		Run.idleFor(2000);
	}

	private static float between(double lat1, double lat2) {
		float[] d = new float[1];
		// Uses the same longitude as at(), so this gives the metres the run screen adds for each
		// step.
		Location.distanceBetween(lat1, 121.5, lat2, 121.5, d);
		return d[0];
	}

	/** opens the screen that this one started */
	private static Activity next(Activity from) throws Exception {
		// getNextStartedActivity takes the Intent off the queue, so each started screen is opened
		// once. If nothing was started it is null, and getComponent() throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	private static String text(Activity a, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			// Texts are joined with single spaces; for example distance, time and speed give
			// "00.33 00:00:10 119.74".
			s.append(s.length() > 0 ? " " : "").append(((TextView) a.findViewById(id)).getText());
		}
		return s.toString();
	}

	/** pixels of the track's colour (1, 1, 1) in the drawn map */
	private static int trackPixels(View map) {
		// The bitmap uses the view's laid-out size. createBitmap throws if the width or the height
		// is 0.
		Bitmap b = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(b));
		int n = 0;
		for (int x = 0; x < b.getWidth(); x++) {
			for (int y = 0; y < b.getHeight(); y++) {
				// Alpha is masked off, so only the RGB value 010101 counts.
				n += (b.getPixel(x, y) & 0xFFFFFF) == 0x010101 ? 1 : 0;
			}
		}
		return n;
	}
}
