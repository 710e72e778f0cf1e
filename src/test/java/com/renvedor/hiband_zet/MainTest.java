/*
 * Exercises MainActivity as a signed-in user sees it. open() seeds the user's height and weight,
 * optionally binds the band, and fills the band with last night's sleep and today's steps; start()
 * then brings the activity up from the launcher's intent. Tests drive the pager, sliding menu,
 * back key, pull-to-refresh, heart-rate button, share popup and camera screen. They read back
 * views, toasts, started intents and the frames the band received. The fields band, next and main
 * carry state from open() to the tests and helpers, and start() can be called again to reopen the
 * screen from the same intent.
 */
package com.renvedor.hiband_zet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.renvedor.hiband_zet.band.BandStandIn;
import com.renvedor.hiband_zet.base.AppConstants;
import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.ble.ZETService;
import com.renvedor.hiband_zet.fragment.LoveFrag;
import com.renvedor.hiband_zet.model.User;
import com.renvedor.hiband_zet.sql.SqlHelper;
import com.tencent.tauth.Tencent;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Callable;

import cn.sharesdk.framework.Platform;

/** J7-J11, J24: the main screen's pages and menu, sync, heart rate, share, checks on open, camera remote. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private BandStandIn band;
	private Intent next;
	/**
	 * Kept so tests can drive the lifecycle later: restart, destroy and newIntent.
	 */
	private ActivityController<MainActivity> main;

	/** A signed-in user (175 cm, 70 kg) comes from the launcher; then the band (bound when asked) gets last night and today. */
	private MainActivity open(boolean bound) {
		band = Run.band();
		// The intent Run.welcome() returns is the launcher's hand-off that start() builds
		// MainActivity from.
		next = Run.welcome();
		Run.signedIn();
		SqlHelper sql = new SqlHelper(RuntimeEnvironment.getApplication());
		// Both metric and imperial figures are stored, so the menu test can check each set after
		// switching unit_inch.
		User u = sql.getUser(1);
		u.setHeight("175");
		u.setWeight(70);
		u.setHeightInch("5.9");
		u.setWeightInch(154);
		sql.updateUser(u);
		if (bound) {
			Run.bind(band);
		}
		// 00:00-07:00 light, deep, light, deep, light (deep 4 h, light 3 h); 5000 steps at 10:00
		for (int q = 0; q < 28; q++) {
			// Quarters 0-3, 12-15 and 24-27 are light (level 2, 12 quarters = 3 h); 4-11 and 16-23
			// are deep (level 1, 16 quarters = 4 h).
			int level = q < 4 || q >= 12 && q < 16 || q >= 24 ? 2 : 1;
			band.sleep[0][q] = new int[] { level, level, level, level, level, level, level, level };
		}
		// Today's slots 40 and 41 give 3000 + 2000 = 5000 steps.
		band.steps[0][40] = 3000;
		band.steps[0][41] = 2000;
		return start();
	}

	private MainActivity start() {
		// as on a phone, the first frame adds the pages (and their receivers) before the band answers
		main = Robolectric.buildActivity(MainActivity.class, next).create().start().postCreate(null).visible();
		Run.idleFor(20);
		return main.resume().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void until(final Activity a, final int id, final String value) {
		// Waits for the view to show value; the assertion then reports the text actually shown if
		// the wait ended without it.
		Run.until(new Callable<Boolean>() {
			public Boolean call() {
				return value.equals(text(a, id));
			}
		});
		assertEquals(value, text(a, id));
	}

	@Test
	public void pagesMenuAndBackTwice() {
		MainActivity m = open(true);
		ViewPager pager = (ViewPager) m.findViewById(R.id.pager);
		int[] titles = { R.string.sleep_title, R.string.rate_title, R.string.sport_title };
		for (int i = 0; i < 3; i++) {
			// Items 1, 2 and 0 in turn carry the sleep, heart-rate and sport titles, and each
			// switch updates the title bar.
			pager.setCurrentItem((i + 1) % 3);
			assertEquals(m.getString(titles[i]), text(m, R.id.titlebar_title));
		}
		m.findViewById(R.id.titlebar_btnleft).performClick();
		assertTrue(m.menu.isMenuShowing());
		assertEquals("Tester", text(m, R.id.txt_uname));
		// Metric values from row 1; the weight unit is a view of its own.
		assertEquals("175 70 kg", text(m, R.id.txt_height) + " " + text(m, R.id.txt_weight) + " " + text(m, R.id.txt_unit_weight));
		int[] entries = { R.id.setinfo_lin, R.id.goal_lin, R.id.alarm_lin, R.id.GPS_lin, R.id.photo_lin, R.id.device_lin, R.id.about_lin };
		Class<?>[] screens = { MyInfoActivity.class, HealthGoalActivity.class, AlarmActivity.class, SportRunStartActivity.class,
				TakePhotoActivity.class, DeviceManageActivity.class, AboutActivity.class };
		for (int i = 0; i < entries.length; i++) {
			m.menu.getMenu().findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		}
		// back from a screen after choosing imperial units
		MySharedPf.getInstance(m).setInt("unit_inch", 1);
		// The restart alone must bring the menu to the imperial figures stored in row 1.
		main.pause().stop().restart().resume();
		assertEquals("5ft9in 154 lbs", text(m, R.id.txt_height) + " " + text(m, R.id.txt_weight) + " " + text(m, R.id.txt_unit_weight));
		for (int i = 0; i < 2; i++) {
			// Each press is a full down/up pair; the first only toasts, and the second finishes
			// the screen.
			m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertEquals(m.getString(R.string.Again_according_to_exit_the_program), ShadowToast.getTextOfLatestToast());
			assertEquals(i == 1, m.isFinishing());
		}
	}

	@Test
	public void syncOnOpenShowsSportAndSleep() {
		MainActivity m = open(true);
		// 5000 steps read as 3 km and 200 cal, i.e. 0.6 m and 0.04 cal a step.
		until(m, R.id.txt_steps, "5000");
		assertEquals("3", text(m, R.id.txt_km));
		assertEquals(200, Float.parseFloat(text(m, R.id.txt_cal)), 0);
		// 7 h of sleep: 4 h deep, 3 h light and 0 min awake, rated middle.
		until(m, R.id.txt_sleep_hour, "7");
		assertEquals("4 3 0", text(m, R.id.txt_deep_hour) + " " + text(m, R.id.txt_shallow_hour) + " " + text(m, R.id.txt_awake_min));
		assertEquals(m.getString(R.string.middle), text(m, R.id.txt_quality));
		// pull to refresh on the sport page
		band.steps[0][42] = 1000;
		PtrFrameLayout frame = (PtrFrameLayout) m.findViewById(R.id.fragment_rotate_header_with_text_view_frame);
		frame.setDurationToClose(0); // no scroll animations: the looper's clock stands still
		frame.setDurationToCloseHeader(0);
		long t = SystemClock.uptimeMillis();
		// All events share time t; the drag from y 10 down to 600 is long enough to start the
		// refresh, which fetches slot 42's extra 1000 steps.
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 30; y <= 600; y += 20) {
			frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
		until(m, R.id.txt_steps, "6000");
	}

	@Test
	public void noBandThenBindingSyncs() {
		MainActivity m = open(false);
		// With no band bound, opening only toasts the settings hint.
		assertEquals(m.getString(R.string.settings), ShadowToast.getTextOfLatestToast());
		// the band page binds it and hands over to the main screen
		ZETService.getInstance().connect(BandStandIn.MAC, BandStandIn.NAME);
		main.newIntent(new Intent(m, MainActivity.class).putExtra("navigate_flag", 22));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Run.idle();
		assertEquals(m.getString(R.string.syn_success), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		until(m, R.id.txt_steps, "5000");
	}

	@Test
	public void locationOffAsksForItAndBluetoothOffAsksToEnable() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		MainActivity m = open(true);
		Run.idleFor(500);
		// With both location providers off, a prompt appears after a short delay, and its OK opens
		// the location settings.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ok).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(m).getNextStartedActivity().getAction());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Location is back on but Bluetooth is off: a freshly started screen asks to enable
		// Bluetooth instead.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		m = start();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(m).getNextStartedActivity().getAction());
	}

	@Test
	public void singleHeartRateShowsTheBandsBpm() {
		MainActivity m = open(true);
		band.heartRate = 81;
		((ViewPager) m.findViewById(R.id.pager)).setCurrentItem(2);
		m.findViewById(R.id.btnOneLove).performClick();
		m.findViewById(R.id.btnOneLove).performClick(); // a second tap while it counts starts no second countdown
		assertEquals(1, countdowns());
		// A 0x69 frame has reached the band; the wait below then needs a 0x6A frame before the bpm
		// is read.
		assertNotNull(band.last(0x69));
		LoveFrag.seconds = 2; // the countdown, 30 s on the phone
		Run.until(new Callable<Boolean>() {
			public Boolean call() {
				return band.last(0x6A) != null;
			}
		});
		// The 81 set on the band before the tap is what the page shows.
		assertEquals("81", text(m, R.id.txt_current_love));
		// the screen is left during the next measurement, whose countdown then ends
		m.findViewById(R.id.btnOneLove).performClick();
		// Destroyed while counting down; the wait below checks that the countdown thread still
		// ends.
		main.pause().stop().destroy();
		LoveFrag.seconds = 1;
		Run.until(new Callable<Boolean>() {
			public Boolean call() {
				return countdowns() == 0;
			}
		});
	}

	private static int countdowns() {
		int n = 0;
		// Matches every live thread in the JVM by class name.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			n += t.getClass().getName().endsWith("LoveFrag$MyThread") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void shareToWechatSendsThePageImage() {
		MainActivity m = open(true);
		share(m, R.id.share_weixin_lin);
		assertEquals("Wechat", Platform.lastShareName);
		assertTrue(new File(Platform.lastShare.imagePath).isFile());
		// The image handed to the Wechat platform is a real file under AppConstants.CacheDir.
		assertTrue(Platform.lastShare.imagePath.startsWith(AppConstants.CacheDir));
		assertEquals(m.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareToFacebookTwitterAndInChineseQQ() {
		MainActivity m = open(true);
		ResolveInfo facebook = new ResolveInfo();
		facebook.activityInfo = new ActivityInfo();
		facebook.activityInfo.packageName = "com.facebook.katana";
		facebook.activityInfo.name = "com.facebook.composer.ShareActivity";
		// Registers a Facebook app for ACTION_SEND of image/jpeg, so the share resolves to it.
		shadowOf(m.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), facebook);
		share(m, R.id.share_facebook_lin);
		// The started intent wraps the actual send intent under EXTRA_INTENT; its stream Uri must
		// point at a written file.
		Intent sent = shadowOf(m).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.facebook.katana", sent.getPackage());
		assertTrue(new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
		share(m, R.id.share_twitter_lin);
		sent = shadowOf(m).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// No Twitter app was registered, yet the wrapped intent names its composer component.
		assertEquals("com.twitter.android.composer.ComposerActivity", sent.getComponent().getClassName());
		// QQ is checked under a Chinese default locale with its package installed; the locale goes
		// back to US right after, since the default is JVM-wide.
		Locale.setDefault(Locale.CHINA);
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(m.getPackageManager()).installPackage(qq);
		share(m, R.id.share_qq_lin);
		Locale.setDefault(Locale.US);
		assertTrue(new File(Tencent.lastShare.getString("imageLocalUrl")).isFile());
		assertEquals(m.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
	}

	private static void share(MainActivity m, int choice) {
		m.findViewById(R.id.titlebar_btnright).performClick();
		// Opens the share popup from the title bar and taps the chosen row in the latest popup
		// window.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
		Run.idle();
	}

	@Test
	public void bandKeyTakesAPhoto() {
		MainActivity m = open(true);
		m.menu.getMenu().findViewById(R.id.photo_lin).performClick();
		Robolectric.buildActivity(TakePhotoActivity.class, shadowOf(m).getNextStartedActivity()).setup();
		Run.idle();
		assertNotNull(band.last(0x5B)); // camera mode
		// A press of the band's key takes a photo; the toast's text is the saved file's path,
		// which must exist.
		band.pressPhotoKey();
		Run.idle();
		String saved = ShadowToast.getTextOfLatestToast();
		assertTrue(saved, new File(saved).isFile());
	}
}
