/*
 * Drives the main screen's tabs under Robolectric with native graphics, against the ShopServer
 * from AppRun.server. Each tab test goes through tab: it clicks a radio button, waits until an
 * expected text is visible, saves a screenshot and checks the texts collected from the window.
 * Where a tab needs a member, logIn first drives the real LoginActivity, optionally as from a
 * goods screen. The last test walks from the wholesale login through the guide pages to the
 * wholesale introduction.
 */
package com.nordetro.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nordetro.client.activity.GuideActivity;
import com.nordetro.client.activity.LoginActivity;
import com.nordetro.client.activity.wholesale.WholsaleIntroductionActivity;
import com.nordetro.client.activity.wholesale.WholsaleLoginActivity;
import com.nordetro.client.codescan.view.ShufflingGallery;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The main screen's four tabs, opened through their radio buttons, against the shop stand-in; and the guide pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTabsTest {
	/**
	 * Lets pending requests, tasks and image loads finish after each test so that they do not land
	 * in the next one.
	 */
	@Rule
	public final TestRule settle = AppRun.settle();

	/**
	 * Created lazily by tab. JUnit builds a new instance for each test, so each test gets its own
	 * main screen.
	 */
	private MainActivity main;

	@Test
	public void homeTabShowsBannersAndGoods() throws Exception {
		List<String> shown = tab(R.id.radio_home, "五常大米", "home");
		assertTrue(shown.toString(), shown.containsAll(List.of("烟台红富士苹果", "￥39.90", "信阳毛尖", "￥88.00")));
		// The banner gallery's adapter must hold exactly three pages.
		assertEquals(3, ((ShufflingGallery) main.findViewById(R.id.banner)).getAdapter().getCount());
	}

	@Test
	public void categoryTabShowsFirstAndSecondLevels() throws Exception {
		List<String> shown = tab(R.id.radio_category, "粮油", "category");
		assertTrue(shown.toString(), shown.containsAll(List.of("食品生鲜", "农优特产", "日用百货", "水果", "苹果")));
		((LinearLayout) main.findViewById(R.id.tools)).getChildAt(1).performClick();
		assertTrue(AppRun.waitFor(() -> texts().contains("茶叶")));
		assertTrue(texts().toString(), texts().containsAll(List.of("干货", "坚果")) && !texts().contains("水果"));
	}

	@Test
	public void cartTabShowsEmptyCartThenTheAddedLine() throws Exception {
		// The member logs in with nothing added, so the first cart view is the empty one.
		logIn(null);
		tab(R.id.radio_cart, "购物车还是空的", "cart-empty");
		logIn("1005"); // logging in from a goods screen puts that goods in the cart
		// Moves to another tab first, so the next cart click is a real tab change.
		main.findViewById(R.id.radio_home).performClick();
		List<String> shown = tab(R.id.radio_cart, "东北黑木耳", "cart");
		// The line's amount 25.00 must show, and the empty-cart text must be gone.
		assertTrue(shown.toString(), shown.contains("25.00") && !shown.contains("购物车还是空的"));
	}

	@Test
	public void cartTabAsksAGuestToLogIn() throws Exception {
		tab(R.id.radio_cart, "您还没有登录", "cart-guest");
		main.findViewById(R.id.tv_right).performClick(); // 编辑, with no cart loaded
		assertTrue(texts().toString(), texts().contains("您还没有登录"));
	}

	@Test
	public void profileTabShowsTheMember() throws Exception {
		logIn(null);
		// After logIn(null) the profile tab must show the member's name instead of the guest
		// prompt.
		List<String> shown = tab(R.id.radio_profile, "testuser", "profile");
		assertTrue(shown.toString(), shown.containsAll(List.of("升级合伙人", "128.50")) && !shown.contains("登录/注册"));
	}

	@Test
	public void profileTabAsksAGuestToLogIn() throws Exception {
		List<String> shown = tab(R.id.radio_profile, "登录/注册", "profile-guest");
		main.findViewById(R.id.tv_login).performClick();
		// shadowOf(main) records the started intent instead of launching it, so the test can read
		// its target class.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertFalse(shown.toString(), shown.contains("testuser"));
	}

	@Test
	public void guidePagesLeadOnToTheWholesaleIntroduction() throws Exception {
		AppRun.server();
		Activity login = Robolectric.buildActivity(WholsaleLoginActivity.class).setup().get();
		login.findViewById(R.id.wholesale_introduce).performClick();
		Intent started = shadowOf(login).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), started.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, started).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
		// Turns the pages from the second to the last, idling after each so that every page change
		// is processed.
		for (int page = 1; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			// A condition that holds at once still runs one pass of the main looper.
			AppRun.waitFor(() -> true);
		}
		assertEquals(4, pager.getAdapter().getCount());
		assertTrue(guide.findViewById(R.id.btn_go_home).isShown());
		guide.findViewById(R.id.btn_go_home).performClick();
		assertEquals(WholsaleIntroductionActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		// Leaving the guide must finish it and store false for first in the nordetro preferences.
		assertTrue(guide.isFinishing());
		assertFalse(guide.getSharedPreferences("nordetro", 0).getBoolean("first", true));
	}

	/** Opens the main screen (once), clicks a tab's radio button, waits for the text, writes target/tab-NAME.png. */
	private List<String> tab(int radio, String awaited, String name) throws Exception {
		// Called every time so that the proxy points at this sandbox's server again.
		AppRun.server();
		if (main == null) {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
		}
		main.findViewById(radio).performClick();
		// The message lists the visible texts, which shows what appeared instead if the 10 s wait
		// runs out.
		assertTrue(awaited + " in " + texts(), AppRun.waitFor(() -> texts().contains(awaited)));
		// The relative path resolves against the working directory.
		AppRun.screenshot(main.getWindow().getDecorView(), new File("target/tab-" + name + ".png"));
		return texts();
	}

	private List<String> texts() {
		return AppRun.texts(main.getWindow().getDecorView());
	}

	/** Logs the known member in through the app's LoginActivity, as from a goods screen when goodsId is given. */
	private void logIn(String goodsId) throws Exception {
		AppRun.server();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		if (goodsId != null) {
			// goodsNum 1 and flag true go with goodsId, so the login happens as from that goods
			// screen.
			intent.putExtra("goodsId", goodsId).putExtra("goodsNum", 1).putExtra("flag", true);
		}
		Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.user_name)).setText("13800138000");
		((EditText) login.findViewById(R.id.password)).setText("test1234");
		login.findViewById(R.id.login_but).performClick();
		// A successful login is seen as the login activity finishing.
		assertTrue(AppRun.waitFor(login::isFinishing));
		// The cart toast is awaited only when a goods id was given; otherwise the check passes at
		// once.
		assertTrue(goodsId == null || AppRun.waitFor(() -> ShadowToast.showedToast("加入购物车成功")));
	}
}
