package com.nordetro.client;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import com.nordetro.client.netWork.OkHttpClientManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

import org.robolectric.shadows.ShadowEnvironment;

import shopstub.Shop;
import shopstub.ShopServer;

/** Runs the app under Robolectric against the shop stand-in, and reads what a screen shows. */
public class AppRun {
	private static ShopServer server;

	/** The shop stand-in of this sandbox, started once with a fresh store; the app reaches it as its proxy.
	 * Call it at the start of each test: a test class in another Robolectric sandbox (other graphics mode)
	 * starts a stand-in of its own and points the proxy there, so each call points it back. */
	public static synchronized ShopServer server() throws Exception {
		if (server == null) {
			server = new ShopServer(0, Shop.load());
		}
		server.useAsProxy();
		// a phone's storage is there: the update check and the caches need it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return server;
	}

	/** The network is gone: the app's http and https proxies point at a port where nothing listens, and no open
	 * connection is kept for reuse. The next server() call brings it back. */
	public static void networkGone() throws IOException {
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
			System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		ConnectionPool.getDefault().evictAll();
	}

	/** A finger drag over the view by a share of its height (negative is up), at rest before it lifts. */
	public static void drag(View view, float share) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y0 = view.getHeight() * (share < 0 ? 0.9f : 0.1f), dy = view.getHeight() * share;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y0 + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_MOVE, x, y0 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, y0 + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the main looper and the app's background work run until the condition holds (10 s at most). */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/**
	 * Put in each test class as {@code @Rule public final TestRule settle = AppRun.settle();}: at the end
	 * of a test it lets the app's requests, background tasks and image loads still under way land, so that none of
	 * them lands in the next test's set-up.
	 */
	public static TestRule settle() {
		return new ExternalResource() {
			@Override
			protected void after() {
				try {
					waitFor(AppRun::quiet);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		};
	}

	private static boolean quiet() throws Exception {
		Field field = OkHttpClientManager.class.getDeclaredField("mOkHttpClient");
		field.setAccessible(true);
		Dispatcher calls = ((OkHttpClient) field.get(OkHttpClientManager.getInstance())).getDispatcher();
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		return calls.getRunningCallCount() == 0 && calls.getQueuedCallCount() == 0 && tasks.getActiveCount() == 0
				&& tasks.getQueue().isEmpty() && imagesLoaded() && shadowOf(Looper.getMainLooper()).isIdle();
	}

	/** Whether the image loader's own threads, which hand their pictures to the main looper, are done. */
	private static boolean imagesLoaded() throws Exception {
		Field field = ImageLoader.class.getDeclaredField("engine");
		field.setAccessible(true);
		Object engine = field.get(ImageLoader.getInstance());
		for (String name : new String[] {"taskDistributor", "taskExecutor", "taskExecutorForCachedImages"}) {
			Field executor = engine == null ? null : engine.getClass().getDeclaredField(name);
			if (executor != null) {
				executor.setAccessible(true);
				Object pool = executor.get(engine);
				if (pool instanceof ThreadPoolExecutor
						&& (((ThreadPoolExecutor) pool).getActiveCount() > 0 || !((ThreadPoolExecutor) pool).getQueue().isEmpty())) {
					return false;
				}
			}
		}
		return true;
	}

	/** The texts of the visible text views under the view, in screen order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the view (a window's decor view) into a PNG file. */
	public static File screenshot(View view, File file) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
