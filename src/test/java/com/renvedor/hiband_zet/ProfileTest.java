/*
 * Covers the profile and goal screens reached from MainActivity's sliding menu. setUp() signs in
 * and rewrites user row 1 to known values. Each test opens a screen with menu(), opens a picker
 * screen from it with open() or early(), drags its PickerViews with pick() and presses Save
 * through save(). save() waits for the band's reply to close the screen and hands its result back
 * to the opener. Checks read row 1 through SqlHelper, the preferences through MySharedPf, the
 * fields the band object records, the texts shown, and the intents started for camera, gallery,
 * crop and login.
 */
package com.renvedor.hiband_zet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvedor.hiband_zet.band.BandStandIn;
import com.renvedor.hiband_zet.base.AppConstants;
import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.model.User;
import com.renvedor.hiband_zet.myview.PickerView;
import com.renvedor.hiband_zet.sql.SqlHelper;
import com.renvedor.hiband_zet.third.AccessTokenKeeper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;

/** J12-J14: the profile and the goals, from the main screen's sliding menu. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private BandStandIn band;
	private SqlHelper sql;
	private MySharedPf pf;

	@Before
	public void setUp() {
		band = Run.band();
		Run.welcome();
		Run.signedIn();
		sql = new SqlHelper(RuntimeEnvironment.getApplication());
		pf = MySharedPf.getInstance(RuntimeEnvironment.getApplication());
		// row 1 as the profile wizard leaves it
		User u = sql.getUser(1);
		// 1.70 m or 5.7 ft-in, 60 kg or 132 lbs, and a goal of 8, shown as 8000 steps: the values
		// the later assertions change from.
		u.setHeight("1.70");
		u.setHeightInch("5.7");
		u.setWeight(60);
		u.setWeightInch(132);
		u.setBirthday("1990-05");
		u.setGoal(8);
		sql.updateUser(u);
	}

	@Test
	public void renameAndLogout() {
		Activity info = menu(R.id.setinfo_lin);
		info.findViewById(R.id.modify_name_lin).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dialog_content)).setText(" Neo ");
		d.findViewById(R.id.ok).performClick();
		assertEquals("Neo", sql.getUserOnly(pf.getInt("loginUserid")).getCurrentName());
		assertEquals("Neo", text(info, R.id.txt_uname));

		// A Weibo login with a saved token, so logout has a token to clear.
		pf.setInt("userType", 1); // Weibo
		AccessTokenKeeper.writeAccessToken(info, "uid", "token");
		info.findViewById(R.id.btn_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// Logout leaves -1 under userid and removes the Weibo access token.
		assertEquals(-1, pf.getInt("userid"));
		assertNull(info.getSharedPreferences("weibo_token", 0).getString("access_token", null));
		Intent login = shadowOf(info).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0); // alone: Back leaves the app
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarIsCroppedScaledAndSaved() throws Exception {
		// Registers MediaStandIn under the media authority before any screen asks for it; NATIVE
		// graphics make the PNG writes and decodes below produce real bitmaps.
		Robolectric.setupContentProvider(MediaStandIn.class, "media");
		Activity info = menu(R.id.setinfo_lin);
		Intent pick = choose(info, R.id.txt_picture);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A 640 px square picked from the gallery goes straight into the crop intent.
		File picture = picture(new File(info.getCacheDir(), "picked.png"), 640);
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(info).getNextStartedActivity();
		assertEquals(Uri.fromFile(picture), crop.getData());
		// The crop writes 300 px to the file its EXTRA_OUTPUT names; the stored avatar comes out
		// 200 px wide, so it is scaled after cropping.
		picture(output(crop), 300);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
		String path = sql.getUserOnly(pf.getInt("loginUserid")).getPhotoUrl();
		assertTrue(path, path.startsWith(AppConstants.CacheDir));
		assertEquals(200, BitmapFactory.decodeStream(new FileInputStream(path)).getWidth());
		// A new MainActivity reads the stored path and shows the same 200 px avatar in the menu.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // the menu shows it
		assertEquals(200, ((BitmapDrawable) ((ImageView) main.menu.getMenu().findViewById(R.id.avatar)).getDrawable()).getBitmap().getWidth());

		// the camera's photo goes to the crop too; a cancelled crop keeps the avatar
		Intent camera = choose(info, R.id.txt_camera);
		picture(output(camera), 640);
		// The camera's RESULT_OK carries no data; the photo is the file its EXTRA_OUTPUT named,
		// and that file becomes the crop's input.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		crop = shadowOf(info).getNextStartedActivity();
		assertEquals(Uri.fromFile(output(camera)), crop.getData());
		// Cancelling the crop must leave the earlier path in the row.
		shadowOf(info).receiveResult(crop, Activity.RESULT_CANCELED, null);
		assertEquals(path, sql.getUserOnly(pf.getInt("loginUserid")).getPhotoUrl());
	}

	@Test
	public void imperialHeightAndWeightReachRowOneAndTheBand() {
		pf.setInt("unit_inch", 1);
		Run.bind(band);
		Locale.setDefault(Locale.GERMANY); // a decimal comma: the height is stored with a '.' all the same
		Activity info = menu(R.id.setinfo_lin);
		info.findViewById(R.id.height_lin).performClick();
		// early() also checks that Save, tapped before the band binding is ready, only toasts.
		Activity height = early(info);
		// 6 ft 1 in = 73 in = 1.8542 m, stored as 1.85 and sent to the band as 185 at index 2.
		pick(height, R.id.year, "6");
		pick(height, R.id.month, "1");
		save(info, height);
		assertEquals("1.85", sql.getUser(1).getHeight());
		assertEquals(185, band.user[2]);
		assertEquals("6ft1in", text(info, R.id.txt_height));

		info.findViewById(R.id.weight_lin).performClick();
		Activity weight = early(info);
		// 154 lbs × 0.4536 = 69.85, stored and sent as 70 kg; the pound value is kept as picked.
		pick(weight, R.id.weight, "154");
		save(info, weight);
		assertEquals(70, sql.getUser(1).getWeight());
		assertEquals(154, sql.getUser(1).getWeightInch());
		assertEquals(70, band.user[3]);
		assertEquals("154lbs", text(info, R.id.txt_weight));
		// opened again, the pickers show what was stored
		info.findViewById(R.id.height_lin).performClick();
		// Reopening must preselect the stored inches.
		assertEquals("1", ((PickerView) open(info).findViewById(R.id.month)).getSelectedValue());
	}

	@Test
	public void metricHeightGivesFeetAndInchesAndClampsAtTheTop() {
		Run.bind(band);
		Activity info = menu(R.id.setinfo_lin);
		info.findViewById(R.id.height_lin).performClick();
		Activity height = open(info);
		// From 1.70, picking 82 on the centimetre picker gives 1.82 m.
		pick(height, R.id.month, "82");
		save(info, height);
		assertEquals("6.0", sql.getUser(1).getHeightInch()); // 1.82 m is 71.65 in: 6 ft 0 in
		info.findViewById(R.id.height_lin).performClick();
		height = open(info);
		pick(height, R.id.year, "2"); // 1.82 -> 2 m: 82 cm is past the top, 2.55
		save(info, height);
		assertEquals("2.55", sql.getUser(1).getHeight());
		assertEquals("2.55m", text(info, R.id.txt_height));
	}

	@Test
	public void withNoBandTheScreenToastsAndStoresNothing() {
		Activity info = menu(R.id.setinfo_lin);
		info.findViewById(R.id.gender_lin).performClick();
		Activity sex = open(info);
		// Row 1 has sex 1; choosing girl with no bound band must keep it, keep the screen open and
		// send the band nothing.
		sex.findViewById(R.id.radio_girl).performClick();
		sex.findViewById(R.id.btnSave).performClick();
		Run.idle();
		assertEquals(sex.getString(R.string.settings), ShadowToast.getTextOfLatestToast());
		assertEquals(1, sql.getUser(1).getSex());
		assertFalse(sex.isFinishing());
		assertTrue(band.received.isEmpty());
	}

	@Test
	public void stepGoalReachesRowAndBandAndWeightGoalIsKept() {
		Run.bind(band);
		Activity goals = menu(R.id.goal_lin);
		// Goal 8 in row 1 is shown in thousands: 8000.
		assertEquals("8000", text(goals, R.id.txt_goal));
		goals.findViewById(R.id.targer_step_lin).performClick();
		Activity goal = open(goals);
		band.setInRange(false);   // the band drops and comes back: its setup sets the goal too
		Run.idle();
		band.setInRange(true);
		Run.idle();
		// The reconnect's setup has resent the stored goal, 8000.
		assertEquals(8000, band.goal);
		assertFalse(goal.isFinishing());   // the setup's reply is not this screen's
		// 12 on the picker is stored as 12 and reaches the band as 12000 steps.
		pick(goal, R.id.goal, "12");
		save(goals, goal);
		assertEquals(12, sql.getGoal());
		assertEquals(12000, band.goal);
		assertEquals("12000", text(goals, R.id.txt_goal));

		goals.findViewById(R.id.target_weight_lin).performClick();
		Activity weightGoal = open(goals);
		// The weight goal sends nothing checked here; reopening must show the saved 65 in the
		// picker.
		pick(weightGoal, R.id.weight, "65");
		save(goals, weightGoal);
		goals.findViewById(R.id.target_weight_lin).performClick();
		assertEquals("65", ((PickerView) open(goals).findViewById(R.id.weight)).getSelectedValue());
	}

	/** Opens the main screen, clicks a menu entry and opens the screen it starts. */
	private static Activity menu(int entry) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.menu.getMenu().findViewById(entry).performClick();
		return open(main);
	}

	private static Activity open(Activity from) {
		// Builds whatever class the last started intent names, so one helper serves every screen.
		Intent it = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class), it)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Opens the screen as open() does, with a tap on Save before its binding to the band service is done: refused, no crash. */
	private static Activity early(Activity from) {
		Intent it = shadowOf(from).getNextStartedActivity();
		ActivityController<? extends Activity> c;
		try {
			// Only created, not started: the tap on Save comes before the screen has bound to the
			// band service.
			c = Robolectric.buildActivity(Class.forName(it.getComponent().getClassName()).asSubclass(Activity.class), it).create();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		// Clears earlier toasts so the assertion sees the one from this tap.
		ShadowToast.reset();
		c.get().findViewById(R.id.btnSave).performClick();
		assertEquals(c.get().getString(R.string.settings), ShadowToast.getTextOfLatestToast());
		// Then completes the lifecycle so the later pick() and save() work on a fully shown
		// screen.
		return c.start().postCreate(null).resume().visible().get();
	}

	/** Drags the picker a row at a time, as a finger does, until it shows value. */
	private static void pick(Activity screen, int id, String value) {
		PickerView p = (PickerView) screen.findViewById(id);
		// A row is a fifth of the view's height; each drag moves 0.6 row, upward (negative y) when
		// value is larger than the selected one and downward otherwise.
		float row = p.getHeight() / 5f;
		// Capped at 500 drags; both value and the selection must parse as integers.
		for (int i = 0; i < 500 && !value.equals(p.getSelectedValue()); i++) {
			float y = Integer.parseInt(value) > Integer.parseInt(p.getSelectedValue()) ? -row * 0.6f : row * 0.6f;
			p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
			p.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, y, 0));
		}
		assertEquals(value, p.getSelectedValue());
	}

	/** Save; once the screen closes (on the band's reply) its result goes back to the screen that opened it. */
	private static void save(Activity from, Activity screen) {
		screen.findViewById(R.id.btnSave).performClick();
		// The screen finishes only on the band's reply, so its result is taken after waiting for
		// that.
		Run.until(screen::isFinishing);
		shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Taps the avatar and a choice of PopuPicture; returns the camera's or gallery's intent. */
	private static Intent choose(Activity info, int choice) {
		info.findViewById(R.id.avatar).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
		return shadowOf(info).getNextStartedActivity();
	}

	private static File output(Intent it) {
		// The file path the camera or crop intent was asked to write to.
		return new File(((Uri) it.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static File picture(File f, int size) throws Exception {
		FileOutputStream out = new FileOutputStream(f);
		// A blank square PNG, size pixels a side; only its width is checked later.
		Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** Stand-in for the phone's media store, which the platform asks to scan a camera's file:// output: keeps the Uri. */
	public static class MediaStandIn extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Answers the scan call with the Uri of the file path given in arg under EXTRA_STREAM;
			// the other operations return nothing.
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}
}
