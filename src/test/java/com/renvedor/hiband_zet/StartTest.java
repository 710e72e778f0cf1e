/*
 * Checks the first launch. Welcome seeds the database and picks login or main by the userid pref.
 * Then every activity the manifest lists is opened with the extras those screens read, and the
 * test fails on any screen that cannot be set up.
 */
package com.renvedor.hiband_zet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.model.RunData;
import com.renvedor.hiband_zet.model.SitClock;
import com.renvedor.hiband_zet.sql.SqlHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** J1: the launcher's screen seeds the first-run rows and opens the next screen; every screen opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstLaunchSeedsRowsAndOpensLogin() {
		// With no userid pref, login comes next. The seeded user row 1 and the sleep window are
		// checked after it.
		Intent next = Run.welcome();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		SqlHelper sql = new SqlHelper(RuntimeEnvironment.getApplication());
		assertEquals(1, sql.getUser(1).getSex());
		assertEquals("22:30", sql.getSleepArea().getSleepIn());
		assertEquals("07:00", sql.getSleepArea().getSleepOut());
	}

	@Test
	public void signedInUserGoesToMain() {
		// The userid pref alone makes Welcome pick MainActivity; no account row is created here.
		MySharedPf.getInstance(RuntimeEnvironment.getApplication()).setInt("userid", 1);
		assertEquals(MainActivity.class.getName(), Run.welcome().getComponent().getClassName());
	}

	@Test
	public void everyScreenOfTheManifestOpens() throws Exception {
		Run.band();
		Run.welcome();
		Run.signedIn();
		// the extras that the calling screens hand on
		SqlHelper sql = new SqlHelper(RuntimeEnvironment.getApplication());
		// A sit reminder from 09:00 to 18:00, for the screens that read the "sitClock" extra.
		SitClock sit = new SitClock();
		sit.setStartHour("09");
		sit.setStartMinute("00");
		sit.setEndHour("18");
		sit.setEndMinute("00");
		RunData run = new RunData();
		run.setRunId("r1");
		run.setRunTime("2026-01-14 07:00:00");
		// One track point gives the run detail screen a position to draw.
		run.setRunLatLngsJson("[{\"latitude\":31.2,\"longitude\":121.5}]");
		// Stored so that the "runId" extra r1 finds a row.
		sql.add(run);
		ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		for (ActivityInfo info : activities) {
			// Every screen gets the same full set of extras, whether it reads them or not.
			Intent intent = new Intent().setClassName(info.packageName, info.name).putExtra("user", sql.getUser(1))
					.putExtra("sitClock", sit).putExtra("runId", "r1").putExtra("version", "V1.0.0").putExtra("goal", "8");
			// setup() runs create, start, resume and visible, so a screen that throws at any of
			// these fails the test. The activity name labels the assertion.
			assertNotNull(info.name, Robolectric.buildActivity(
					Class.forName(info.name).asSubclass(Activity.class), intent).setup().get());
			// Drains what each screen posted before the next one is built.
			Run.idle();
		}
	}
}
