package com.renvedor.hiband_zet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.renvedor.hiband_zet.stub.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: does the launcher's part under Robolectric (the app's host here). Starts the account
 * server stand-in and the band stand-in, opens WelcomeActivity, lets the looper run to the next
 * screen and writes a PNG of each screen under target/. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Run.server() points the app's URLs at this server, and it is stopped once both screens
		// are captured.
		AccountServer server = Run.server();
		Run.band();
		Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shoot(screen, "1-welcome");
		// 3.5 s, the same as Run.welcome(), lets Welcome's delayed start of the next screen fire.
		Run.idleFor(3500);
		Intent next = shadowOf(screen).getNextStartedActivity();
		screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		Run.idle();
		shoot(screen, "2-" + screen.getClass().getSimpleName());
		server.stop();
	}

	static void shoot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Draws the whole decor view at its laid-out size. FileOutputStream does not create
		// directories, so target/ must already exist.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/" + name + ".png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: target/" + name + ".png");
	}
}
