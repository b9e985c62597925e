/*
 * Exercises the wholesale part of the app against the shop server on a fixed 360x760 dp screen.
 * One test searches suppliers by name, fails a page pull-up with the network gone, and opens the
 * supplier's web page. Another calls the supplier page's script bridge to open the recommended
 * goods, all goods and a selection list. A third reads the detail's second page, its share text
 * and the same store's goods. The last distributes a goods twice and finds it in the distribution
 * list.
 */
package com.nordetro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordetro.client.AppRun;
import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.PartnerShop;
import com.nordetro.client.activity.wholesale.PublicGoodsListActivity;
import com.nordetro.client.activity.wholesale.WholesaleGoodsDetailActivity;
import com.nordetro.client.activity.wholesale.WholesaleSearchActivity;
import com.nordetro.client.activity.wholesale.WholesaleStoreSearchListActivity;
import com.nordetro.client.fragment.wholesale.WholesaleGoodsDetailFragmentTwo;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Wholesale goods: the supplier search and the supplier's page, its goods lists, the detail's second page, distributing goods. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class WholesaleGoodsTest {
	@Rule
	public final TestRule settle = AppRun.settle();

	@Test
	public void findsSuppliersByNameAndOpensTheirPage() throws Exception {
		AppRun.server();
		WholesaleSearchActivity search = Robolectric.buildActivity(WholesaleSearchActivity.class).setup().get();
		// The switch opens a popup window whose ll_store entry makes the search look for stores
		// rather than goods.
		search.findViewById(R.id.tv_switch).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_store).performClick();
		Buyer.type(search, R.id.et_search, "青禾");
		search.findViewById(R.id.iv_search).performClick();

		WholesaleStoreSearchListActivity found = Buyer.next(search, WholesaleStoreSearchListActivity.class);
		ListView rows = ((PullToRefreshListView) found.findViewById(R.id.gv_search_result)).getRefreshableView();
		View row = Buyer.row(rows, "青禾批发商行");
		// A matched supplier row shows its goods count and sales. 青禾杂货铺 also matches the name but
		// must be left out.
		assertTrue(AppRun.texts(row).toString(), AppRun.texts(row).containsAll(List.of("在销商品：2", "销量：65")));
		assertFalse(AppRun.texts(rows).contains("青禾杂货铺")); // sells at retail only
		AppRun.networkGone(); // while the next page is pulled up
		PullToRefreshListView list = (PullToRefreshListView) found.findViewById(R.id.gv_search_result);
		// Dragging up by 60% of the list's height pulls for the next page while nothing answers,
		// so the failure message must show and the pull-up must end rather than spin on.
		AppRun.drag(list, -0.6f);
		Buyer.waitForView(found.getWindow().getDecorView(), "网络连接失败……");
		assertFalse(list.isRefreshing()); // the pull-up ends on the failed page too
		// The network is restored before the row is opened, so the page load is not the one that
		// fails.
		AppRun.server();
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		WebView page = (WebView) Buyer.next(found, PartnerShop.class).findViewById(R.id.partnershop_wv);
		// The web view must load the store page with storeId 76 from the row and devType 2.
		assertTrue(AppRun.waitFor(() -> "http://app.shop.example/h5/store.html?storeId=76&devType=2".equals(shadowOf(page).getLastLoadedUrl())));
	}

	@Test
	public void listsTheSuppliersRecommendedAndAllGoodsAndASelection() throws Exception {
		AppRun.server();
		PartnerShop shop = Robolectric.buildActivity(PartnerShop.class, new Intent().putExtra("storeId", "76").putExtra("type", 1)).setup().get();
		// The object registered under "store" is the one the page's script calls, so calling
		// clickMore on it reproduces the page's "more" tap without running the script.
		PartnerShop.WebAppInterface bridge = (PartnerShop.WebAppInterface) shadowOf((WebView) shop.findViewById(R.id.partnershop_wv))
				.getJavascriptInterface("store");
		bridge.clickMore("76", PublicGoodsListActivity.RECOMMEND); // as the page's script calls it
		PublicGoodsListActivity commended = Buyer.next(shop, PublicGoodsListActivity.class);
		ListView rows = goodsRows(commended);
		View row = Buyer.row(rows, "青禾批发木耳");
		// The recommended list shows 木耳 with its price and minimum batch but not 榛蘑, which does
		// appear under all goods below.
		assertTrue(AppRun.texts(row).containsAll(List.of("￥22.00", "5箱起批")));
		assertFalse(AppRun.texts(rows).contains("青禾批发榛蘑"));
		row.performClick();
		assertEquals(1304, Buyer.next(commended, WholesaleGoodsDetailActivity.class).getIntent().getIntExtra("goodsId", 0));

		bridge.clickMore("76", PublicGoodsListActivity.PRODUCT_ALL);
		ListView all = goodsRows(Buyer.next(shop, PublicGoodsListActivity.class));
		assertTrue(AppRun.texts(Buyer.row(all, "青禾批发榛蘑")).contains("10袋起批"));
		Buyer.row(all, "青禾批发木耳");

		// A selection list is opened straight from extras: the industry market type with select id
		// 23001. Only its wholesale goods must show.
		ListView selection = goodsRows(Robolectric.buildActivity(PublicGoodsListActivity.class, new Intent()
				.putExtra("type_product", PublicGoodsListActivity.INDUSTRY_MARKET).putExtra("select_id", "23001")).setup().get());
		Buyer.row(selection, "青禾批发榛蘑");
		assertFalse(AppRun.texts(selection).contains("青禾小米")); // sold at retail only
	}

	@Test
	public void showsTheGoodsBodyAndTheSameStoresGoods() throws Exception {
		AppRun.server();
		WholesaleGoodsDetailActivity detail = Robolectric.buildActivity(WholesaleGoodsDetailActivity.class,
				new Intent().putExtra("goodsId", 1304).putExtra("goodsType", 1)).setup().get();
		// A one-element array lets the lambda hand back the second page's view. The loop keeps the
		// last matching fragment and is repeated until that fragment's view exists.
		View[] page = new View[1];
		assertTrue(AppRun.waitFor(() -> {
			for (Fragment f : detail.getFragmentManager().getFragments()) {
				page[0] = f instanceof WholesaleGoodsDetailFragmentTwo ? f.getView() : page[0];
			}
			return page[0] != null;
		}));
		assertEquals("http://app.shop.example/h5/goods/1304.html", shadowOf((WebView) page[0].findViewById(R.id.webView)).getLastLoadedUrl());
		detail.findViewById(R.id.share_goods).performClick(); // the goods' name and page to other apps
		// The shared text is a header line, then the goods name and the same page URL that the web
		// view loaded.
		assertEquals("商城\n青禾批发木耳 http://app.shop.example/h5/goods/1304.html", Buyer.shareToFriends(detail).getStringExtra(Intent.EXTRA_TEXT));
		// The recommend tab fills the grid with the same store's goods, where 榛蘑 shows its price
		// 12.50.
		page[0].findViewById(R.id.ll_goods_recommend).performClick();
		GridView goods = (GridView) page[0].findViewById(R.id.lv_goods_list);
		assertTrue(AppRun.texts(Buyer.row(goods, "青禾批发榛蘑")).contains("12.50"));
		Buyer.row(goods, "青禾批发木耳");
	}

	@Test
	public void distributesAGoodsWhichThenShowsInTheDistributionList() throws Exception {
		Buyer.login("13103000001");
		WholesaleGoodsDetailActivity detail = Robolectric.buildActivity(WholesaleGoodsDetailActivity.class,
				new Intent().putExtra("goodsId", 1305).putExtra("goodsType", 1)).setup().get();
		Buyer.waitForView(detail.getWindow().getDecorView(), "青禾批发榛蘑");
		detail.findViewById(R.id.btn_sell).performClick();
		// The first tap must report success. The second, on the same goods, must report that it is
		// already distributed, and each toast is awaited because it follows a request.
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("代销成功")));
		detail.findViewById(R.id.btn_sell).performClick();
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("您已代销该商品")));

		DistributionGoodsListActivity distribution = Robolectric.buildActivity(DistributionGoodsListActivity.class).setup().get();
		Buyer.type(distribution, R.id.et_search, "青禾批发");
		distribution.findViewById(R.id.btn_search).performClick();
		ListView list = (ListView) distribution.findViewById(R.id.lv_search_results);
		Buyer.row(list, "青禾批发榛蘑");
		// Only the goods distributed above must show, even though 木耳 also matches the search term.
		assertFalse(AppRun.texts(list).contains("青禾批发木耳")); // not distributed
	}

	private static ListView goodsRows(PublicGoodsListActivity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.lv_goods_list)).getRefreshableView();
	}
}
