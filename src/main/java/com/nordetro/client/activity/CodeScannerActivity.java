/*
 * Shows the camera preview on a SurfaceView and reads QR codes from preview frames, returning the
 * first decoded text to the caller as the "result" extra. The camera opens only when the surface
 * exists, the permission is granted and no camera is open yet, so startCamera can be called from
 * onResume, surfaceCreated and the permission callback, and the last of them to arrive does the
 * work. Frames are requested one at a time: each is decoded on a worker thread, and only a failed
 * decode asks for the next frame.
 */
package com.nordetro.client.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nordetro.client.R;

/**
 * 二维码扫描：相机预览帧交给 zxing 识别，识别出的文字作为 "result" 返回给调用者
 */
public class CodeScannerActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final int REQUEST_CAMERA = 1;
	private SurfaceHolder holder;
	private Camera camera;
	/**
	 * True between surfaceCreated and surfaceDestroyed; the preview cannot attach outside that
	 * span.
	 */
	private boolean surfaceReady;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_code_scanner);
		((TextView) findViewById(R.id.tv_title)).setText("扫一扫");
		holder = ((SurfaceView) findViewById(R.id.sv_scanner)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void setListenr() {
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Without the permission the camera stays closed until onRequestPermissionsResult starts
		// it; a denial closes the screen.
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			startCamera();
		} else {
			Toast.makeText(this, "没有使用相机的权限", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		startCamera();
	}

	@Override
	protected void onPause() {
		// Releasing in onPause frees the camera for other apps; onResume opens it again.
		stopCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		startCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		stopCamera();
	}

	private void startCamera() {
		if (camera != null || !surfaceReady || (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
			return;
		}
		try {
			camera = Camera.open();
			// Rotates only the on-screen preview; frames passed to onPreviewFrame keep the sensor
			// orientation.
			camera.setDisplayOrientation(90);
			Camera.Parameters parameters = camera.getParameters();
			// Continuous focus is set only when the device lists it, since setting an unsupported
			// mode makes setParameters fail.
			if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// One-shot, so no new frame arrives while the previous one is still being decoded.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			// Releases a camera that opened but failed later, so the next startCamera can try
			// again.
			stopCamera();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
		}
	}

	private void stopCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera frameCamera) {
		// The size is read here on the calling thread because the camera may be released before
		// the worker finishes.
		final Camera.Size size = frameCamera.getParameters().getPreviewSize();
		new Thread() {
			@Override
			public void run() {
				final String text = decode(data, size.width, size.height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (text != null) {
							Intent intent = new Intent();
							intent.putExtra("result", text);
							setResult(RESULT_OK, intent);
							finish();
						} else if (camera != null) {
							camera.setOneShotPreviewCallback(CodeScannerActivity.this);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 从 NV21 预览帧的亮度平面识别二维码，没有识别出时返回 null
	 */
	static String decode(byte[] data, int width, int height) {
		// NV21 stores the full-resolution luminance plane first, so the first width * height
		// bytes, e.g. 921600 for 1280 x 720, serve as a grayscale image without conversion.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
