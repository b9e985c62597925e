/*
 * Robolectric tests for the wholesale screens: reaching them from the retail home, the main
 * screen's home, message and profile tabs, and putting goods from a detail screen into the stock
 * list. Most tests go through tab(), which opens the main screen once per test through openMain()
 * and keeps it in the main field. tab() clicks a radio button, finds the shown fragment's view
 * with fragmentView(), waits for a text and saves a screenshot. logInAsStation() fills whichever
 * login form holds the given user name field, so the same code serves the login screen and the
 * manager dialog.
 */
package com.nordetro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.nordetro.client.AppRun;
import com.nordetro.client.MainActivity;
import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.WholeSaleMainActivity;
import com.nordetro.client.activity.wholesale.WholesaleGoodsDetailActivity;
import com.nordetro.client.activity.wholesale.WholsaleLoginActivity;
import com.nordetro.client.app.Constants;
import com.nordetro.client.fragment.wholesale.WholeSaleHomeFragment;
import com.nordetro.client.fragment.wholesale.WholeSaleManagerProfileFragment;
import com.nordetro.client.fragment.wholesale.WholeSaleMsgFragment;
import com.nordetro.client.fragment.wholesale.WholeSaleProfileFragment;
import com.nordetro.client.fragment.wholesale.WholeSaleStockFragment;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wholesale half: its entry from the retail home, the main screen's tabs, and a goods put in the stock list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class WholesaleMainTest {
	/**
	 * AppRun.settle() wraps each test; the home tab test relies on it to land an answer for a
	 * screen that was already destroyed.
	 */
	@Rule
	public final TestRule settle = AppRun.settle();

	/**
	 * JUnit makes a new instance for each test, so this starts null every time and the first tab()
	 * call fills it.
	 */
	private WholeSaleMainActivity main;

	@Test
	public void supplyPlatformOfTheRetailHomeLeadsThroughTheWholesaleLogin() throws Exception {
		Buyer.login();
		MainActivity retail = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Clicking the home radio button brings up the retail home, whose grid holds the function
		// entries.
		retail.findViewById(R.id.radio_home).performClick();
		GridView functions = (GridView) retail.findViewById(R.id.gv_function);
		Buyer.waitForView(retail.getWindow().getDecorView(), "五常大米"); // the store's home has come
		// performItemClick needs both the row's view and its position, which is taken here as its
		// index among the grid's children.
		View platform = Buyer.row(functions, "供销平台");
		functions.performItemClick(platform, functions.indexOfChild(platform), 0);
		WholsaleLoginActivity login = Buyer.next(retail, WholsaleLoginActivity.class);
		logInAsStation(login);
		// Once the login succeeds the login screen finishes itself, so the wait comes before the
		// next started activity is read.
		assertTrue(AppRun.waitFor(login::isFinishing));
		Buyer.next(login, WholeSaleMainActivity.class);
	}

	@Test
	public void homeTabShowsTheBannersAndFunctionsOfTheStore() throws Exception {
		View home = tab(R.id.radio_home, WholeSaleHomeFragment.class, "零售", "home");
		// Two dots in ll_points mean two banners have loaded.
		assertTrue(AppRun.waitFor(() -> ((LinearLayout) home.findViewById(R.id.ll_points)).getChildCount() == 2));
		List<String> shown = AppRun.texts(home.findViewById(R.id.gv_function));
		assertEquals(shown.toString(), List.of("农资", "预售", "new", "囤货", "求购", "零售"), shown);
		// The banner pager is the first child of rl_container.
		ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.rl_container)).getChildAt(0);
		banner.setCurrentItem(0, false);
		View[] page = new View[1];
		// The pager's page in view is the child whose left edge equals its scroll offset; a
		// one-element array lets the lambda keep the match between tries.
		assertTrue(AppRun.waitFor(() -> { // the page in sight: the store's first banner
			for (int i = 0; i < banner.getChildCount(); i++) {
				page[0] = banner.getChildAt(i).getLeft() == banner.getScrollX() ? banner.getChildAt(i) : page[0];
			}
			return page[0] != null;
		}));
		page[0].performClick();
		// The store's first banner links to goods 1004.
		assertEquals(1004, Buyer.next(main, WholesaleGoodsDetailActivity.class).goodsId);

		// back from the stock list the home loads again, and the user leaves before the answer (the settle rule lands it)
		ActivityController<WholeSaleMainActivity> left = Robolectric.buildActivity(WholeSaleMainActivity.class).setup();
		left.get().findViewById(R.id.radio_stock).performClick();
		left.get().findViewById(R.id.radio_home).performClick();
		left.pause().stop().destroy();
	}

	@Test
	public void messageTabListsTheNotices() throws Exception {
		List<String> shown = AppRun.texts(tab(R.id.radio_msg, WholeSaleMsgFragment.class, "系统消息", "messages"));
		// The notices must be listed and the "红包到账" entry must not be.
		assertTrue(shown.toString(), shown.containsAll(List.of("系统升级通知", "1")) && !shown.contains("红包到账"));
	}

	@Test
	public void profileTabLogsTheStationManagerIn() throws Exception {
		assertTrue(AppRun.texts(tab(R.id.radio_profile, WholeSaleProfileFragment.class, "station01", "profile")).contains("切换管理"));
		// The change-manager button opens a dialog, which is the latest one shown.
		main.findViewById(R.id.change_shale_manager).performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		// A wrong password must give the error toast and leave the dialog open.
		logInAsStation(prompt.findViewById(R.id.user_name), "wrong");
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("账户或者密码不正确")) && prompt.isShowing());
		logInAsStation(prompt.findViewById(R.id.user_name), "station123");
		View manager = fragmentView(WholeSaleManagerProfileFragment.class);
		Buyer.waitForView(manager, "城关服务站");
		// With the right password the dialog closes and the manager profile shows the stores.
		assertTrue(AppRun.texts(manager).contains("家乡特产店") && !prompt.isShowing());
		AppRun.screenshot(main.getWindow().getDecorView(), new File("target/wholesale-manager.png"));
	}

	@Test
	public void goodsOfTheHomeGoesIntoTheStockListFromItsDetail() throws Exception {
		// The stock list must start empty, which relies on openMain() having reset the stock
		// fragment's edit flag.
		tab(R.id.radio_stock, WholeSaleStockFragment.class, "进货单还是空的\n去挑几件中意的商品吧!", "stock-empty");
		View home = tab(R.id.radio_home, WholeSaleHomeFragment.class, "零售", "home");
		// This wait's result is not asserted; it only holds the click back until at least one
		// banner has loaded.
		AppRun.waitFor(() -> ((LinearLayout) home.findViewById(R.id.ll_points)).getChildCount() > 0);
		home.findViewById(R.id.iv_adv1).performClick();
		WholesaleGoodsDetailActivity detail = Buyer.next(main, WholesaleGoodsDetailActivity.class);
		Buyer.waitForView(detail.getWindow().getDecorView(), "五常大米");
		List<String> shown = AppRun.texts(detail.getWindow().getDecorView());
		// The detail must show the three price tiers by quantity and the origin.
		assertTrue(shown.toString(), shown.containsAll(List.of("2袋", "￥52.00", "10袋", "￥49.00", "≥50袋", "￥46.00", "黑龙江 五常市")));
		AppRun.screenshot(detail.getWindow().getDecorView(), new File("target/wholesale-goods.png"));
		detail.findViewById(R.id.btn_addToCart).performClick();
		Dialog spec = ShadowDialog.getLatestDialog();
		spec.findViewById(R.id.btn_ok).performClick();
		// Confirming the spec dialog with its starting count is refused with the minimum-quantity
		// toast.
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("不足起批量")));
		spec.findViewById(R.id.ib_count_plus).performClick();
		// After one plus the count is 2 and the goods is accepted.
		spec.findViewById(R.id.btn_ok).performClick();
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("已加入进货单")));
		shown = AppRun.texts(tab(R.id.radio_stock, WholeSaleStockFragment.class, "五常大米", "stock"));
		// The list row shows count 2 and a total of 2 × ￥52.00 = ￥104.00.
		assertTrue(shown.toString(), shown.containsAll(List.of("自营店铺", "重量:5kg", "单价:￥52.00", "2", "￥104.00")));
	}

	/** Logs the buyer in, then station01 through the wholesale login, which opens the wholesale main screen. */
	static WholeSaleMainActivity openMain() throws Exception {
		// Static fields carry over from earlier tests in the same process, so both are reset
		// before logging in.
		Constants.wsUserId = 0; // a new start of the app: no manager logged in
		WholeSaleStockFragment.isEdit = false;
		Buyer.login();
		WholsaleLoginActivity login = Robolectric.buildActivity(WholsaleLoginActivity.class).setup().get();
		logInAsStation(login);
		return Buyer.next(login, WholeSaleMainActivity.class);
	}

	private static void logInAsStation(Activity login) {
		// Uses the login screen's own form with the correct password.
		logInAsStation(login.findViewById(R.id.user_name), "station123");
	}

	/** Types station01 and the password into the form that holds the user name field, and sends it. */
	static void logInAsStation(View userName, String password) {
		// The root view of the field is the window holding it, an activity or a dialog, so the
		// password field and login button are found in the same form.
		View form = userName.getRootView();
		((EditText) userName).setText("station01");
		((EditText) form.findViewById(R.id.password)).setText(password);
		form.findViewById(R.id.login_but).performClick();
	}

	/** Clicks the radio button, waits for the text in the tab's page, writes target/wholesale-NAME.png. */
	private View tab(int radio, Class<? extends Fragment> page, String awaited, String name) throws Exception {
		// The main screen is opened lazily, once per test, on the first tab() call.
		if (main == null) {
			main = openMain();
		}
		main.findViewById(radio).performClick();
		View view = fragmentView(page);
		Buyer.waitForView(view, awaited);
		AppRun.screenshot(main.getWindow().getDecorView(), new File("target/wholesale-" + name + ".png"));
		return view;
	}

	private View fragmentView(Class<? extends Fragment> page) throws Exception {
		View[] view = new View[1];
		assertTrue(AppRun.waitFor(() -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				// A fragment of the wanted class whose view is not created yet is skipped, and
				// waitFor tries again until one has a view; if none does, assertTrue fails the
				// test.
				view[0] = page.isInstance(f) && f.getView() != null ? f.getView() : view[0];
			}
			return view[0] != null;
		}));
		return view[0];
	}
}
