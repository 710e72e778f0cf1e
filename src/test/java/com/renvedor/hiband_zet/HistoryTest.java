/*
 * Fills the band's step and sleep arrays for chosen days back, binds so the service fetches and
 * stores them, then opens HistorySportActivity or HistorySleepActivity from the main screen and
 * reads its day and week tabs. select() picks a tab and then a gallery item counted back from the
 * newest, so index a is the latest day with data and a + 2 an empty one. Sharing from either
 * screen must write a non-empty image and report success.
 */
package com.renvedor.hiband_zet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;

import com.renvedor.hiband_zet.band.BandStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Calendar;

/** J25, J26: the history screens, opened from the sport and sleep pages, on what the band service stored. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	/** two of the band's days share a week: today and yesterday, or on a Sunday the two days before; day 8 is in another */
	private final int a = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 1 : 0;
	private BandStandIn band;

	@Before
	public void signedIn() {
		band = Run.band();
		Run.welcome();
		Run.signedIn();
	}

	@Test
	public void sportHistoryShowsDaysAndWeekAndShares() {
		// Steps are indexed [days back][slot]; day a gets 6000 in two slots, day a + 1 gets 3000
		// and day 8 gets 2000.
		band.steps[8][40] = 2000;
		band.steps[a + 1][40] = 3000;
		band.steps[a][40] = 5000;
		band.steps[a][44] = 1000;
		Run.bind(band);   // the app was never opened on those days: binding fetches them all
		Activity h = open(R.id.history_lin, HistorySportActivity.class);

		select(h, R.id.txt_day, a);
		// 6000 steps show as 3.6 km and 240 cal, i.e. 0.6 m and 0.04 cal a step, and 75%, which is
		// of a goal of 8000.
		assertEquals("6000 3.6 240 75% 25", text(h, R.id.txt_steps, R.id.txt_km, R.id.txt_cal, R.id.txt_target_percent,
				R.id.txt_sport_time_min));
		select(h, R.id.txt_week, a);
		// The week sums days a and a + 1: 9000 steps, 5.4 km, 360 cal, and 9000 / 16000 = 56% of
		// two days' goal.
		assertEquals("9000 5.4 360 56%", text(h, R.id.txt_steps, R.id.txt_km, R.id.txt_cal, R.id.txt_target_percent));
		// Averages divide by the two days that have data: 9000 / 2 = 4500 steps, 2.7 km and 180
		// cal.
		assertEquals(h.getString(R.string.averagestepsperday, 4500) + " " + h.getString(R.string.averagedistanceperday, "2.7", "km")
				+ " " + h.getString(R.string.averagecaloryperday, 180) + " " + h.getString(R.string.averagetimeperday, 20),
				text(h, R.id.averageSteps, R.id.averageDistance, R.id.averageCalory, R.id.averageTime));
		select(h, R.id.txt_day, a + 2);
		// A day with no data shows zeros, not a neighbouring day's numbers.
		assertEquals("0 0 0 0%", text(h, R.id.txt_steps, R.id.txt_km, R.id.txt_cal, R.id.txt_target_percent));
		select(h, R.id.txt_day, 8);
		// Day 8 lies in another week but is still stored: 2000 steps give 1.2 km, 80 cal and 25%.
		assertEquals("2000 1.2 80 25%", text(h, R.id.txt_steps, R.id.txt_km, R.id.txt_cal, R.id.txt_target_percent));

		share(h, R.id.share_weixin_lin);
	}

	@Test
	public void sleepHistoryShowsNightsAndWeekAndShares() {
		night(8, 4, 4, 8);
		night(a + 1, 4, 4, 8);
		// Day a's night is 28 quarters, or 7 h, of which 8 deep quarters are 2 h and 20 light ones
		// 5 h; the other two nights are 16 quarters, 4 h with 1 h deep.
		night(a, 4, 8, 16);
		Run.bind(band);
		Activity h = open(R.id.history_sleep_lin, HistorySleepActivity.class);

		select(h, R.id.txt_day, a);
		assertEquals("7 2 5", text(h, R.id.txt_sleep_hour, R.id.txt_deep_hour, R.id.txt_shallow_hour));
		assertEquals(83f, score(h), 0);
		select(h, R.id.txt_week, a);
		// The week adds nights a and a + 1 (7 + 4 h, 2 + 1 h deep); averaged over the two nights
		// that is 5 h 30 of sleep and 1 h 30 deep.
		assertEquals("11 3 8", text(h, R.id.txt_sleep_hour, R.id.txt_deep_hour, R.id.txt_shallow_hour));
		assertEquals("5 30 1 30", text(h, R.id.txt_sp_hour, R.id.txt_sp_min, R.id.txt_dp_hour, R.id.txt_dp_min));
		select(h, R.id.txt_day, a + 2);
		assertEquals("0 0 0", text(h, R.id.txt_sleep_min, R.id.txt_deep_min, R.id.txt_shallow_min));
		// A night with no sleep shows its totals in minutes and hides the hour field.
		assertEquals(View.GONE, h.findViewById(R.id.txt_sleep_hour).getVisibility());
		assertEquals(0f, score(h), 0);
		select(h, R.id.txt_day, 8);
		assertEquals("4 1 3", text(h, R.id.txt_sleep_hour, R.id.txt_deep_hour, R.id.txt_shallow_hour));

		share(h, R.id.share_pengyouquan_lin);
	}

	/** the band's night after midnight, that many days back: light, deep, light quarters */
	private void night(int back, int light, int deep, int light2) {
		for (int q = 0; q < light + deep + light2; q++) {
			// Quarters outside the deep span get a light pattern of samples and those inside get
			// all zeros; quarters past light + deep + light2 keep their old values.
			band.sleep[back][q] = q < light || q >= light + deep ? new int[] { 2, 2, 2, 2, 2, 0, 0, 0 } : new int[8];
		}
	}

	private static Activity open(int row, Class<? extends Activity> screen) {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Run.idle();
		main.findViewById(row).performClick();
		return Robolectric.buildActivity(screen, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** a tab, then the gallery item that many periods back */
	private static void select(Activity h, int tab, int back) {
		h.findViewById(tab).performClick();
		Gallery gallery = (Gallery) h.findViewById(R.id.gallery);
		// The gallery's newest item is last, so back counts from the end.
		gallery.setSelection(gallery.getCount() - 1 - back);
		Run.idle();
	}

	private static String text(Activity h, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(s.length() > 0 ? " " : "").append(((TextView) h.findViewById(id)).getText());
		}
		return s.toString();
	}

	/** the score the sleep screen's ScoreView is showing */
	private static float score(Activity h) {
		// Read by reflection from the view's progress field, since the score is not shown as text.
		return ReflectionHelpers.<Float>getField(h.findViewById(R.id.scoreView), "progress");
	}

	private static void share(Activity h, int row) {
		h.findViewById(R.id.titlebar_btnright).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
		Run.idle();
		// Platform.lastShare holds what was last handed to the share SDK; its image file must
		// exist and be non-empty.
		assertTrue(new File(Platform.lastShare.imagePath).length() > 0);
		assertEquals(h.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
	}
}
