/*
 * Checks that a QR code seen by the camera comes back from the scanner screen and is then passed
 * on by the home screen. The test grants the camera permission and clicks the home screen's
 * scanner entry. It builds the scanner from the intent that was started, fires the surface
 * callbacks so the scanner opens its camera, and feeds that camera one preview frame made by
 * frame. It then waits for the scanner to finish, checks the result text, hands the result back to
 * the home screen and checks that the next screen started carries the same text.
 */
package com.nordetro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nordetro.client.AppRun;
import com.nordetro.client.MainActivity;
import com.nordetro.client.R;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Scanning a QR code from the home screen: a camera frame that holds the code comes back as the result. */
@RunWith(RobolectricTestRunner.class)
public class CodeScannerTest {
	@Rule
	public final TestRule settle = AppRun.settle();

	/**
	 * The text is both encoded into the synthetic frame and expected back, first in the scanner's
	 * result and then in the intent the home screen starts.
	 */
	private static final String CODE = "http://app.shop.example/goods/1001";

	@Test
	public void returnsTheCodeOfAPreviewFrame() throws Exception {
		// Called only for its side effect before any screen is built; the returned value is not
		// used here.
		AppRun.server();
		// Granted before any activity exists, so the scanner already holds the permission when it
		// starts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_scanner).performClick();
		// This intent is kept and passed to receiveResult further down, so that the home screen
		// can match the result to its own request.
		Intent start = shadowOf(main).getNextStartedActivityForResult().intent;
		CodeScannerActivity scanner = Robolectric.buildActivity(CodeScannerActivity.class, start).setup().get();
		SurfaceView surface = (SurfaceView) scanner.findViewById(R.id.sv_scanner);
		// Robolectric creates no real surface, so the test calls surfaceCreated on every
		// registered callback itself; only after this is the scanner's camera field read.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		// The field is private, so it is read by reflection; if it is renamed, getDeclaredField
		// throws NoSuchFieldException.
		Field opened = CodeScannerActivity.class.getDeclaredField("camera");
		opened.setAccessible(true);
		Camera camera = (Camera) opened.get(scanner);
		// The frame is sized to the preview size the camera reports, so its byte length matches
		// what the preview callback receives.
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame(size.width, size.height));

		// Polled rather than asserted at once, because the scanner only finishes after it has
		// handled the frame.
		assertTrue(AppRun.waitFor(scanner::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		Intent result = shadowOf(scanner).getResultIntent();
		assertEquals(CODE, result.getStringExtra("result"));
		// Robolectric does not send a result back on its own, so the test delivers it to the home
		// screen with the original request intent.
		shadowOf(main).receiveResult(start, Activity.RESULT_OK, result);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(IntentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(CODE, next.getStringExtra("result"));
	}

	/** An NV21 preview frame whose brightness plane shows the QR code of CODE on white. */
	private static byte[] frame(int width, int height) throws Exception {
		// The code covers three quarters of the shorter side. For example, a 640x480 preview gives
		// 480*3/4 = 360.
		int side = Math.min(width, height) * 3 / 4;
		BitMatrix code = new QRCodeWriter().encode(CODE, BarcodeFormat.QR_CODE, side, side);
		// NV21 holds a full-size brightness plane followed by interleaved chroma at a quarter of
		// the size, so the total is 1.5 bytes per pixel. For 640x480 that is 460800 bytes.
		byte[] nv21 = new byte[width * height * 3 / 2];
		Arrays.fill(nv21, 0, width * height, (byte) 255);
		// A chroma value of 128 is neutral, so the frame holds no colour.
		Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				if (code.get(x, y)) {
					// Each dark module is set to 0 and shifted to the centre of the frame. With
					// 640x480 and a side of 360, rows start at (480-360)/2 = 60 and columns at
					// (640-360)/2 = 140.
					nv21[(y + (height - side) / 2) * width + x + (width - side) / 2] = 0;
				}
			}
		}
		return nv21;
	}
}
