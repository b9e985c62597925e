/*
 * Checks that the script bridges on the app's web screens start the expected native screens with
 * the expected extras, and that the help and contract pages are loaded. The help page is reached
 * from the profile grid and the service contract from the register screen. bridge fetches the
 * object a web view registered under a name, and the tests then call its methods directly as a
 * page's script would. opens empties the queue of already started intents, runs one call and
 * checks the one intent it starts. shown waits for a web view's last loaded url and then fetches
 * that url itself to read the text. In bridgeMethodsOpenTheirScreens the order matters: the
 * logged-out checks run first, then the member's, then the partner's, because several methods
 * choose their screen by who is logged in.
 */
package com.nordetro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.nordetro.client.AppRun;
import com.nordetro.client.MainActivity;
import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web pages: their bridge to the native screens, the help page and the service contract. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
	/**
	 * Each test runs inside the rule returned by AppRun.settle().
	 */
	@Rule
	public final TestRule settle = AppRun.settle();

	/**
	 * The url given to the MyWebActivity and StreetActivity under test; its content is never
	 * checked.
	 */
	private static final String PAGE = "http://app.shop.example/h5/partner.html";

	@Test
	public void bridgeMethodsOpenTheirScreens() throws Exception {
		AppRun.server();
		// With user id 0, callMan, gotoRedPacket and login all lead to LoginActivity. After
		// Buyer.login of a partner further down, callMan and gotoRedPacket lead to their own
		// screens instead.
		NordeTroApplication.getInstance().setUserId(0); // nobody logged in
		MyWebActivity web = Robolectric.buildActivity(MyWebActivity.class,
				new Intent().putExtra("activitytype", 3).putExtra("title", "合伙之家").putExtra("url", PAGE)).setup().get();
		// "obj" is the name under which MyWebActivity's web view exposes its bridge to the page.
		MyWebActivity.WebAppInterface page = (MyWebActivity.WebAppInterface) bridge(web, R.id.myweb_view, "obj");
		opens(web, () -> page.callMan("13900139000"), LoginActivity.class);
		opens(web, page::gotoRedPacket, LoginActivity.class);
		opens(web, page::login, LoginActivity.class);
		opens(web, () -> page.openGoodsInfo("1001"), GoodsDetailActivity.class, "goodsId", "1001");
		opens(web, () -> page.openStoreClass("63"), StoreCategoryActivity.class, "storeId", "63");
		opens(web, () -> page.gotoStoreCateList("63"), StoreCategoryActivity.class, "storeId", "63");
		opens(web, () -> page.gotoShopHome("63"), StoreActivity.class, "storeId", "63");
		opens(web, () -> page.gotoGoodsSearch("5"), GoodsSearchListActivity.class, "classId", "5", "from", "category");
		opens(web, () -> page.openIndustry("3"), SelectionActivity.class, "selectId", "3");
		opens(web, () -> page.gotoOrderList(2), OrderListActivity.class, "index", 2);
		opens(web, page::gotoHome, MainActivity.class, "where", "Main");
		opens(web, page::gotoCart, MainActivity.class, "where", "cart_fragment");
		opens(web, page::gotoMineCenter, MainActivity.class, "where", "profile");
		// The help page is opened with activitytype 1, not the 3 that the other web pages here
		// use.
		opens(web, page::gotoHelp, MyWebActivity.class, "activitytype", 1, "title", "帮助");
		opens(web, () -> page.gotoCustomService("13900139000"), ChatActivity.class, "friendId", "13900139000");
		opens(web, page::gotoMeassage, InsideLetterActivity.class);
		opens(web, page::gotoAftermarket, AftermarketListActivity.class);
		opens(web, page::gotoPayAgent, PayAgentListActivity.class);
		opens(web, page::gotoServiceSetting, ServiceSettingActivity.class);
		opens(web, page::gotoFriendRecommend, FriendRecommendActivity.class);
		opens(web, page::gotoNewSearch, NewSearchActivity.class);
		opens(web, page::gotoAddressList, AddressListActivity.class);
		opens(web, page::gotoMoneyPurse, WalletActivity.class);
		opens(web, page::gotoCollectList, FavoritesAndHistoryActivity.class);
		opens(web, page::gotoComplain, ComplainsListActivity.class);
		opens(web, page::gotoSpoorList, HistoryActivity.class);
		opens(web, page::gotoCouponList, CouponActivity.class);
		// The expected url shows how the bridge appends devType. A url with no query gets
		// "?devType=2", so trade.html becomes trade.html?devType=2. The next call's url, which
		// already has "?from=app", gets "&devType=2" instead.
		opens(web, () -> page.openTrade("http://app.shop.example/h5/trade.html"), MyWebActivity.class,
				"url", "http://app.shop.example/h5/trade.html?devType=2", "title", "村口店市场", "activitytype", 3);
		Intent html = opens(web, () -> page.openHtml("红包", "http://app.shop.example/h5/red.html?from=app"), MyWebActivity.class,
				"url", "http://app.shop.example/h5/red.html?from=app&devType=2", "title", "红包", "activitytype", 3);
		// Building a screen from the intent that openHtml produced shows what it loads. With
		// nobody logged in, the expected url is the intent's url followed by "&userId=-1".
		MyWebActivity red = Robolectric.buildActivity(MyWebActivity.class, html).setup().get();
		String loaded = shadowOf((WebView) red.findViewById(R.id.myweb_view)).getLastLoadedUrl();
		assertTrue(loaded, loaded.startsWith("http://app.shop.example/h5/red.html?from=app&devType=2") && loaded.endsWith("&userId=-1"));

		// gotoCarryManager is checked once for a member, who is sent to PartnerCheckInActivity,
		// and again below for a partner, who gets HarvestManagerAtivity.
		Buyer.login("13107000002"); // a member, not a partner: a partner's screen leads to the check-in
		opens(web, page::gotoCarryManager, PartnerCheckInActivity.class);
		Buyer.login("13107000001"); // a partner
		opens(web, () -> page.callMan("13900139000"), ChatActivity.class, "friendId", "13900139000");
		opens(web, page::gotoRedPacket, RedPacketActivity.class);
		opens(web, page::gotoPartnerCheckIn, PartnerCheckInActivity.class);
		opens(web, page::gotoCarryManager, HarvestManagerAtivity.class);
		opens(web, page::gotoPartnerManager, MydistributionAtivity.class);
		opens(web, page::gotoMemberManager, MemberManagerAtivity.class);
		opens(web, page::gotoPartnerShare, ShareManagerActivity.class);
		// The phone of the partner logged in on the line above is passed on as phoneNumber.
		opens(web, page::gotoGetMoney, SelectBankActivity.class, "phoneNumber", "13107000001");
		opens(web, page::gotoAddMember, AddMemberActivity.class);

		// StoreActivity and StreetActivity register their bridges under different names, "store"
		// and "goods", on their own web views.
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class, new Intent().putExtra("storeId", "63")).setup().get();
		StoreActivity.WebAppInterface shop = (StoreActivity.WebAppInterface) bridge(store, R.id.wb_store, "store");
		opens(store, () -> shop.openGoodsInfo("1001"), GoodsDetailActivity.class, "goodsId", "1001");
		opens(store, () -> shop.openStoreClass("63"), StoreCategoryActivity.class, "storeId", "63");
		opens(store, () -> shop.callMan("13900139000"), ChatActivity.class, "friendId", "13900139000");
		opens(store, shop::login, LoginActivity.class);
		StreetActivity street = Robolectric.buildActivity(StreetActivity.class, new Intent().putExtra("url", PAGE)).setup().get();
		StreetActivity.WebAppInterface goods = (StreetActivity.WebAppInterface) bridge(street, R.id.wb_street, "goods");
		opens(street, () -> goods.openGoodsInfo("1001"), GoodsDetailActivity.class, "goodsId", "1001");
	}

	@Test
	public void helpPageListsTheHelpEntries() throws Exception {
		MainActivity main = Buyer.profile("13107000002");
		Buyer.waitForView(main.getWindow().getDecorView(), "帮助");
		GridView grid = (GridView) main.findViewById(R.id.profile_mygv);
		View cell = Buyer.row(grid, "帮助");
		// The grid is clicked at the adapter position of the 帮助 cell, as found by
		// getPositionForView.
		grid.performItemClick(cell, grid.getPositionForView(cell), 0);
		MyWebActivity help = Buyer.next(main, MyWebActivity.class);
		assertEquals("帮助", ((TextView) help.findViewById(R.id.tv_title)).getText().toString());
		// The expected url carries devType=2 and the userId 27002 that the help page is opened
		// with for this logged-in buyer.
		String shown = shown(help, R.id.myweb_view, "http://app.shop.example/h5/help.html?devType=2&userId=27002");
		assertTrue(shown, shown.contains("如何注册会员") && shown.contains("如何申请退款"));
	}

	@Test
	public void registerShowsTheServiceContract() throws Exception {
		AppRun.server();
		Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.tv_servicecontract).performClick();
		ServiceContractActivity contract = Buyer.next(register, ServiceContractActivity.class);
		String shown = shown(contract, R.id.wv_path, "http://app.shop.example/h5/agreement.html");
		assertTrue(shown, shown.contains("服务协议") && shown.contains("用户注册即表示同意"));
		// The contract screen's submit button closes it, so finishing is the only check.
		contract.findViewById(R.id.submit).performClick();
		assertTrue(contract.isFinishing());
	}

	/** The object that the screen's web view hands the page's script under the name. */
	private static Object bridge(Activity screen, int webView, String name) {
		// Robolectric's shadow returns the object that was passed to addJavascriptInterface under
		// this name. A missing one fails with the name as the message.
		Object bridge = shadowOf((WebView) screen.findViewById(webView)).getJavascriptInterface(name);
		assertNotNull(name, bridge);
		return bridge;
	}

	/** Runs the bridge call as the page's script would; the screen it starts, with the extras given as name, value pairs. */
	private static Intent opens(Activity page, Runnable call, Class<?> screen, Object... extras) {
		// If this loop were left out, an intent started by an earlier step could be read below and
		// wrongly credited to this call.
		while (shadowOf(page).getNextStartedActivity() != null) {
			// what earlier steps started
		}
		call.run();
		Intent next = shadowOf(page).getNextStartedActivity();
		assertNotNull(screen.getSimpleName() + " not started", next);
		// The screen is matched by fully qualified class name, because a component holds only
		// names.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// Extras are given as name, value pairs, for example "goodsId", "1001". Values are
		// compared with equals, so an int extra such as "index", 2 matches only an Integer, not
		// the String "2".
		for (int i = 0; i < extras.length; i += 2) {
			assertEquals(screen.getSimpleName() + " " + extras[i], extras[i + 1], next.getExtras().get((String) extras[i]));
		}
		return next;
	}

	/** Waits until the screen's web view loads the url, and reads that page as the web view gets it. */
	private static String shown(Activity screen, int webView, String url) throws Exception {
		WebView view = (WebView) screen.findViewById(webView);
		// AppRun.waitFor returns false if the url never becomes the last loaded one, and the test
		// then fails here.
		assertTrue(AppRun.waitFor(() -> url.equals(shadowOf(view).getLastLoadedUrl())));
		// Robolectric's web view does not fetch pages, so the text is fetched again from the url
		// and decoded as UTF-8.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
