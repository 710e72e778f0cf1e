/*
 * Walks the first-run profile wizard screen by screen and checks the user row and prefs it leaves.
 * It also opens About and steps through the help pages. next() clicks, waits for the started
 * Intent and builds that screen, so each step runs on the real activity the previous one launched.
 * Pickers are moved with synthetic touch drags measured in rows.
 */
package com.renvedor.hiband_zet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.renvedor.hiband_zet.base.MySharedPf;
import com.renvedor.hiband_zet.info.SplashSexActivity;
import com.renvedor.hiband_zet.model.User;
import com.renvedor.hiband_zet.sql.SqlHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J6: the first-run profile wizard; J28: About and the help pages. */
@RunWith(RobolectricTestRunner.class)
public class WizardTest {

	/** Clicks the view and opens the screen that the click starts. */
	private static Activity next(final Activity a, View v) throws Exception {
		v.performClick();
		// Waiting catches screens that start the next one after a delay or from another thread.
		// peek leaves the Intent in place for the get below.
		Run.until(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent intent = shadowOf(a).getNextStartedActivity();
		// Loads the class through the activity's class loader without initializing it, and fails
		// if it is not an Activity.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName(), false,
				a.getClassLoader()).asSubclass(Activity.class), intent).setup().get();
	}

	private static Activity next(Activity a, int id) throws Exception {
		return next(a, a.findViewById(id));
	}

	/** Drags the picker up by whole rows (to later entries), as a finger does. */
	private static void drag(View picker, int rows) {
		// The picker is treated as five rows tall: on a 500 px picker, 2 rows drag the finger from
		// y 250 to y 50.
		float y = picker.getHeight() / 2f, to = y - rows * picker.getHeight() / 5f;
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, to, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, to, 0));
	}

	@Test
	public void wizardChoicesEndInUserRowOneAndMain() throws Exception {
		Run.band();
		Run.welcome();
		Run.signedIn(); // as the first login leaves it, before the wizard stores the versionCode
		// Reset so the wizard's own write can be seen: the assertion before main checks it is
		// still 0.
		MySharedPf.getInstance(RuntimeEnvironment.getApplication()).setInt("versionCode", 0);
		List<Activity> wizard = new ArrayList<Activity>();
		Activity screen = Robolectric.buildActivity(SplashSexActivity.class).setup().get();
		wizard.add(screen);
		screen.findViewById(R.id.radio_girl).performClick();
		wizard.add(screen = next(screen, R.id.btnSave)); // height: 1.60 for a girl
		drag(screen.findViewById(R.id.month), 22);       // 1.82 m is 71.65 in: 6 ft 0 in
		wizard.add(screen = next(screen, R.id.btnSave)); // weight
		drag(screen.findViewById(R.id.weight), 2);
		wizard.add(screen = next(screen, R.id.btnSave)); // birthday
		wizard.add(screen = next(screen, R.id.btnSave)); // goal
		drag(screen.findViewById(R.id.goal), 2);
		wizard.add(screen = next(screen, R.id.btnSave)); // help pages
		// Five clicks step through the help pages without leaving them; the click that leaves
		// comes next.
		for (int i = 0; i < 5; i++) {
			screen.findViewById(R.id.iv_help).performClick();
		}
		assertEquals(0, MySharedPf.getInstance(screen).getInt("versionCode"));
		Activity main = next(screen, R.id.iv_help);

		assertTrue(main instanceof MainActivity);
		// versionCode changes from 0 only once the last help click has opened main.
		assertTrue(MySharedPf.getInstance(main).getInt("versionCode") > 0);
		// Each wizard screen finished itself when it moved on.
		for (Activity a : wizard) {
			assertTrue(a.getLocalClassName(), a.isFinishing());
		}
		User u = new SqlHelper(main).getUser(1);
		// 0 is the girl choice, where the seeded first-run row holds 1.
		assertEquals(0, u.getSex());
		// Metric and imperial heights are stored side by side as strings.
		assertEquals("1.82", u.getHeight());
		assertEquals("6.0", u.getHeightInch());
		assertEquals(52, u.getWeight());
		assertEquals(115, u.getWeightInch());
		// The birthday screen was left untouched, so its starting value is what gets saved.
		assertEquals("1991-11", u.getBirthday());
		assertEquals(10, u.getGoal());
	}

	@Test
	public void aboutOpensTheCompanyPageAndHelpPagesAdvanceAndClose() throws Exception {
		Run.band();
		Run.signedIn();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The About entry sits inside the menu's view rather than the activity layout, so it is
		// looked up through the menu field.
		Activity about = next(main, ((MainActivity) main).menu.getMenu().findViewById(R.id.about_lin));
		assertTrue(next(about, R.id.about_lin) instanceof AboutCompanyActivity);

		Activity help = next(about, R.id.help_lin);
		ImageView page = (ImageView) help.findViewById(R.id.iv_help);
		// Six pages in order: the click on the sixth finishes the screen instead of showing
		// another.
		int[] pages = {R.drawable.help_pic_steps1, R.drawable.help_pic_steps2, R.drawable.help_pic_steps3,
				R.drawable.help_pic_steps4, R.drawable.help_pic_steps5, R.drawable.help_pic_steps6};
		for (int p : pages) {
			assertFalse(help.isFinishing());
			// getCreatedFromResId gives the drawable resource that the image now shows.
			assertEquals(p, shadowOf(page.getDrawable()).getCreatedFromResId());
			page.performClick();
		}
		assertTrue(help.isFinishing());
	}
}
