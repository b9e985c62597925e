/*
 * Tests the app update in three ways: MainActivity's check at start-up, the about screen's check
 * on click, and the background download by UpdateService when auto update is on and the network is
 * Wi-Fi. The two dialog paths share confirmAndDownload. It confirms UpdateDialog, then lets the
 * download run until the app calls System.exit, which a temporary SecurityManager turns into an
 * Exit exception. It then checks the dialog's end state, the install intent and the downloaded
 * bytes. Tests that rely on the start-up check first reset MainActivity's static once-flag by
 * reflection.
 */
package com.nordetro.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nordetro.client.activity.ServiceAboutActivity;
import com.nordetro.client.engine.UpdateService;
import com.nordetro.client.utils.SpUtils;
import com.nordetro.client.view.UpdateDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import shopstub.ShopServer;

/**
 * The app update: the update check against the shop stand-in, and the download of the
 * file it offers through the xUtils replacement, from the main screen, the about screen and the
 * auto-update service.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkUpdateTest {
	/**
	 * Lets late downloads and requests finish before the next test starts.
	 */
	@Rule
	public final TestRule settle = AppRun.settle();

	/** The path of the update file that the stand-in's update check names. */
	private static final String UPDATE_FILE = "/download/app-update.apk";

	@Test
	public void mainScreenOffersTheUpdateAndDownloadsIt() throws Exception {
		ShopServer server = AppRun.server();
		// Without this, a MainActivity created earlier in the same JVM would already have used up
		// the check.
		checkAgain();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		confirmAndDownload(main, server);
	}

	@Test
	public void aboutScreenChecksAndDownloadsTheUpdate() throws Exception {
		ShopServer server = AppRun.server();
		ServiceAboutActivity about = Robolectric.buildActivity(ServiceAboutActivity.class).setup().get();
		// The about screen checks when its row is clicked, so no flag reset is done here.
		about.findViewById(R.id.rl_check_update).performClick();
		confirmAndDownload(about, server);
	}

	@Test
	public void autoUpdateOnWifiDownloadsInTheService() throws Exception {
		ShopServer server = AppRun.server();
		checkAgain();
		Application app = RuntimeEnvironment.getApplication();
		// The service path is expected only with auto_update set and a connected Wi-Fi network, so
		// both are arranged before MainActivity starts.
		SpUtils.put(app, "auto_update", true);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		// Android binds the service that the app names: here, the real UpdateService's binder
		UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
		// Robolectric performs no real bind, so it is told which binder to hand back for this
		// component.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UpdateService.class),
				service.onBind(null));
		Robolectric.buildActivity(MainActivity.class).setup();
		// The wait ends once a non-empty version is saved in the preferences.
		assertTrue("the service saves the version it downloaded",
				AppRun.waitFor(() -> !SpUtils.getString(app, "version", "").isEmpty()));
		// The file is the saved version plus .apk, inside Download on external storage.
		File apk = new File(Environment.getExternalStorageDirectory() + "/Download",
				SpUtils.getString(app, "version", "") + ".apk");
		assertArrayEquals(server.shop.file(UPDATE_FILE), Files.readAllBytes(apk.toPath()));
		// This path must not show the update dialog at all.
		assertFalse("no dialog while the service downloads", ShadowDialog.getLatestDialog() instanceof UpdateDialog);
	}

	/** MainActivity checks for an update only once per JVM (static updateForOnce): let it check again. */
	private static void checkAgain() throws Exception {
		Field once = MainActivity.class.getDeclaredField("updateForOnce");
		once.setAccessible(true);
		// The field is static, so the target object is null. Setting it to true lets the next
		// MainActivity check again.
		once.set(null, true);
	}

	/** Waits for the update dialog, confirms it, and follows the download to the installer and the app's exit. */
	private static void confirmAndDownload(Activity activity, ShopServer server) throws Exception {
		// The test checks both the type and isShowing, because the latest dialog may be an earlier
		// one that was dismissed.
		assertTrue("update dialog shows", AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog
				&& ShadowDialog.getLatestDialog().isShowing()));
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = (TextView) dialog.findViewById(R.id.dialog_center_content);
		assertEquals(activity.getString(R.string.hava_update), message.getText().toString());
		dialog.findViewById(R.id.dialog_center_sure).performClick();
		// Confirming must switch the message at once, before the download finishes.
		assertEquals(activity.getString(R.string.being_update), message.getText().toString());
		SecurityManager before = System.getSecurityManager();
		// The manager is installed only around the wait and restored in finally, so other tests
		// keep normal exit behaviour.
		System.setSecurityManager(new NoExit());
		try {
			// A condition that never holds keeps the looper and background work running until exit
			// is tried. If 10 s pass first, fail is reached.
			AppRun.waitFor(() -> false);
			fail("the app does not exit after the download");
		} catch (RuntimeException e) {
			// The Exit may come wrapped in other exceptions, so the cause chain is searched. Any
			// other exception is rethrown.
			Throwable t = e;
			while (!(t instanceof Exit) && t.getCause() != null) {
				t = t.getCause();
			}
			if (!(t instanceof Exit)) {
				throw e;
			}
		} finally {
			System.setSecurityManager(before);
		}
		assertEquals(activity.getString(R.string.download_sucess), message.getText().toString());
		// A finished download must leave the bar at 100.
		assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pb)).getProgress());
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Download"), apk.getParentFile());
		assertArrayEquals(server.shop.file(UPDATE_FILE), Files.readAllBytes(apk.toPath()));
		// The file name must match the version saved in the preferences, plus .apk.
		assertEquals(apk.getName(), SpUtils.getString(activity, "version", "") + ".apk");
		assertTrue(activity.isFinishing());
	}

	/** finishAndExit ends with System.exit: stop it there so that the test's JVM lives on. */
	private static class Exit extends SecurityException {
	}

	/**
	 * Allows every permission check so the test runs normally with this manager installed, and
	 * refuses only exit.
	 */
	private static class NoExit extends SecurityManager {
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			// Turns each exit attempt into an Exit that confirmAndDownload catches.
			throw new Exit();
		}
	}
}
