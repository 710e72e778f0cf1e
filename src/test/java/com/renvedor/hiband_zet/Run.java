package com.renvedor.hiband_zet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.renvedor.hiband_zet.band.BandStandIn;
import com.renvedor.hiband_zet.base.AppConstants;
import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.model.User;
import com.renvedor.hiband_zet.ble.ZETService;
import com.renvedor.hiband_zet.sql.DBSmartbandData;
import com.renvedor.hiband_zet.sql.SqlHelper;
import com.renvedor.hiband_zet.stub.AccountServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

/** What the launcher and the phone do around the app in tests: the stand-ins, the service, the looper. */
public class Run {

	/** Starts the account server stand-in on this machine and points the app at it (and at its sign-in web APIs). */
	public static AccountServer server() throws Exception {
		AccountServer server = AccountServer.start(0);
		String base = "http://127.0.0.1:" + server.getPort();
		// These are static fields, so every later test in the same JVM talks to this server until
		// something sets them again.
		AppConstants.SERVER_URL = base + "/Phone/s";
		AppConstants.WEIXIN_API = base;
		AppConstants.QQ_API = base;
		AppConstants.WEIBO_API = base;
		return server;
	}

	/** Installs the band stand-in and creates the app's band service, which the screens bind to. */
	public static BandStandIn band() {
		settle();
		Application app = RuntimeEnvironment.getApplication();
		BandStandIn band = BandStandIn.install(app);
		ZETService service = Robolectric.buildService(ZETService.class).create().get();
		// Registering the service's binder with the shadow application makes a bindService for
		// this component connect to this instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ZETService.class),
				service.onBind(null));
		return band;
	}

	/** Binds the band: the service connects to it and finishes its setup. */
	public static void bind(BandStandIn band) {
		ZETService.getInstance().connect(BandStandIn.MAC, BandStandIn.NAME);
		// Drains whatever the connection posted to the paused main looper before the caller checks
		// the service's state.
		idle();
	}

	/** Opens the launcher's screen, lets it seed the first-run rows and returns the screen it starts. */
	public static Intent welcome() {
		new SqlHelper(RuntimeEnvironment.getApplication()).isExist(); // the database exists before Welcome's thread seeds it
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Polls until the seeding thread has written three alarm rows for id 0. until() returns
		// silently after about 10 s, so a slow seed shows up as a later failed assertion.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return new DBSmartbandData(RuntimeEnvironment.getApplication()).getAlarmList(0).size() == 3;
			}
		});
		// 3.5 s of looper time lets Welcome's delayed start of the next screen fire. The caller
		// gets that Intent, or null if no screen was started.
		idleFor(3500);
		return shadowOf(welcome).getNextStartedActivity();
	}

	/** The state that a finished login and profile wizard leave: an account row and the prefs. */
	public static void signedIn() {
		SqlHelper sql = new SqlHelper(RuntimeEnvironment.getApplication());
		User u = new User();
		u.setuName("Tester");
		u.setCurrentName("Tester");
		u.setOpenid("openid-1");
		u.setUsertype(2);
		sql.saveUser2(u);
		MySharedPf pf = MySharedPf.getInstance(RuntimeEnvironment.getApplication());
		// The id saveUser2 gave the row is read back by openid and user type 2 to fill
		// loginUserid.
		pf.setInt("loginUserid", sql.getUid("openid-1", 2));
		pf.setInt("userid", 1);
		// WizardTest sets versionCode back to 0 after calling this.
		pf.setInt("versionCode", 1);
	}

	/**
	 * Waits (2 s at most each) for the sync threads that an earlier test's main screen left sleeping between
	 * their writes: their next request would reset the day parsers' accumulators under this test.
	 */
	public static void settle() {
		// Scans every live thread's stack, skipping the caller, for a frame in an inner class of
		// MainActivity, SportFrag or SleepFrag; the escaped $ in the pattern matches that.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement e : t.getValue()) {
				if (t.getKey() != Thread.currentThread() && e.getClassName().matches(".*\\.(MainActivity|SportFrag|SleepFrag)\\$.*")) {
					try {
						// join(2000) returns after 2 s even if the thread is still alive, so a
						// stuck thread costs time but never hangs the test.
						t.getKey().join(2000);
					} catch (InterruptedException x) {
						throw new RuntimeException(x);
					}
					// One join per thread is enough, so the rest of its frames are skipped.
					break;
				}
			}
		}
	}

	public static void idle() {
		// Runs every task that is due now on the paused main looper without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void idleFor(long millis) {
		// Moves the looper clock forward and runs tasks as they come due; delayed posts fire only
		// through this.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds (answers from network threads), at most 10 s. */
	public static void until(Callable<Boolean> condition) {
		try {
			// Each round polls, drains the looper and sleeps 10 ms of real time so network threads
			// can answer. 1000 rounds make the 10 s cap.
			for (int i = 0; i < 1000 && !condition.call(); i++) {
				idle();
				Thread.sleep(10);
			}
			// A final drain runs whatever the last answer posted.
			idle();
		} catch (Exception e) {
			// Checked exceptions from the condition and interrupts are rethrown unchecked, so
			// callers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
