/*
 * Starts the app the way a launcher would. It resolves the launch intent from the package manager,
 * builds that activity and waits up to 10 s for it to start another one. That next activity is
 * built from the recorded intent and given time to fill in more than eight visible texts, plus one
 * more second. Its texts are then printed, followed by those of any dialog showing on top, and its
 * window is drawn to target/main-screen.png at a fixed 360 by 760 dp.
 */
package com.nordetro.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.File;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: opens the app as a user would (the manifest's launcher, with the shop stand-in as the
 * network), lets the splash screen hand over to the main screen, prints the main screen's texts and
 * writes a PNG of its window. Run: mvn -B -ntp test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class StartApp {
	@Rule
	public final TestRule settle = AppRun.settle();

	@Test
	public void start() throws Exception {
		AppRun.server();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher class comes from the manifest, so the test names no activity itself.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
		// A one-element array lets the lambda hand back the intent it found.
		Intent[] next = new Intent[1];
		assertTrue("splash hands over", AppRun.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
		Class<? extends Activity> mainClass = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
		Activity main = Robolectric.buildActivity(mainClass, next[0]).setup().get();
		// More than eight texts is taken as the sign that the screen has filled in; the result is
		// not asserted.
		AppRun.waitFor(() -> AppRun.texts(main.getWindow().getDecorView()).size() > 8);
		// Real time for background work, then one more pass of the main looper to deliver its
		// results.
		Thread.sleep(1000);
		AppRun.waitFor(() -> true);
		System.out.println("== " + mainClass.getName() + " shows:");
		for (String text : AppRun.texts(main.getWindow().getDecorView())) {
			System.out.println(text);
		}
		// getLatestDialog may be null or an old dismissed dialog, so both cases are checked before
		// reading it.
		if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			System.out.println("== and over it, a dialog:");
			for (String text : AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())) {
				System.out.println(text);
			}
		}
		File png = AppRun.screenshot(main.getWindow().getDecorView(), new File("target/main-screen.png"));
		System.out.println("== window written to " + png.getAbsolutePath());
	}
}
