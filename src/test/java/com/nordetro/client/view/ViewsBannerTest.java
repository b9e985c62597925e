/*
 * Builds MainActivity, waits until the home banner holds its three items, and taps it at its
 * centre to check which screen the current item starts. It then advances the main looper's clock
 * to check that the banner turns by itself, that its dot follows, and that it wraps back to the
 * first item. The first item leads to GoodsDetailActivity with goodsId 1001, and the second to
 * MyWebActivity with storeId 63.
 */
package com.nordetro.client.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.nordetro.client.AppRun;
import com.nordetro.client.MainActivity;
import com.nordetro.client.R;
import com.nordetro.client.activity.GoodsDetailActivity;
import com.nordetro.client.activity.MyWebActivity;
import com.nordetro.client.codescan.view.ShufflingGallery;

import java.time.Duration;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The home banner (ShufflingGallery in NewHomeFragment) turns by itself and a tap opens what its item names. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsBannerTest {
	/**
	 * The test runs inside the rule returned by AppRun.settle().
	 */
	@Rule
	public final TestRule settle = AppRun.settle();

	@Test
	public void bannerTurnsAndReportsTaps() throws Exception {
		AppRun.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShufflingGallery banner = (ShufflingGallery) main.findViewById(R.id.banner);
		// A laid-out child is needed too, so that the tap below lands on an item.
		assertTrue("banners load", AppRun.waitFor(() -> banner.getCount() == 3 && banner.getChildCount() > 0));
		assertEquals(0, banner.getSelectedItemPosition());
		tap(banner);
		Intent goods = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("1001", goods.getStringExtra("goodsId"));

		// After 5000 ms of looper time the banner has turned once, from item 0 to item 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertEquals("turned after its interval", 1, banner.getSelectedItemPosition());
		android.view.ViewGroup dots = (android.view.ViewGroup) main.findViewById(R.id.ll_container);
		// The second dot's background must come from the focused indicator image.
		assertEquals("its dot follows", R.mipmap.page_indicator_focused,
				shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		tap(banner);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(MyWebActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("63", store.getStringExtra("storeId"));

		// At the first check's rate of one turn per 5000 ms, 10000 ms more give two turns: 1 to 2,
		// then 2 back to 0 with three items.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
		assertEquals("wraps to the first", 0, banner.getSelectedItemPosition());
	}

	private static void tap(android.view.View view) {
		long now = SystemClock.uptimeMillis();
		// The tap lands at the centre of the view's current size.
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		// A DOWN and an UP at the same point 50 ms apart make a tap, and idling the looper then
		// runs the click it posts.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
