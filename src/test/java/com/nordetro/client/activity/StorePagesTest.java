/*
 * Checks the retail buyer's routes from a goods page or the home page to store pages and goods
 * lists. The screens are built directly with Robolectric, or reached through the bridge methods
 * that page scripts call on BaseWebAppInterface. Each step takes the next screen from the one
 * before with Buyer.next and checks the rows it lists. Seed goods ids (1301 to 1303) and store 75
 * are shared across the tests, so a goods row opened in one test and a store opened in another
 * point to the same data. Wholesale-only goods and other stores' goods are checked to stay out of
 * each retail list.
 */
package com.nordetro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordetro.client.AppRun;
import com.nordetro.client.MainActivity;
import com.nordetro.client.R;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Retail store pages and discovery: a store's classes, the store search, find similar, selections, friends' recommendations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class StorePagesTest {
	/**
	 * The rule from AppRun.settle() wraps every test here.
	 */
	@Rule
	public final TestRule settle = AppRun.settle();

	@Test
	public void listsTheStoresClassesAndAClassesGoods() throws Exception {
		// AppRun.server() is called before any screen is built; these tests start from no Buyer
		// step.
		AppRun.server();
		// The detail page takes its goods id from the intent extra goodsId.
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("goodsId", "1301")).setup().get();
		Buyer.waitForView(detail.getWindow().getDecorView(), "青禾杂货铺");
		detail.findViewById(R.id.btn_shop_category).performClick();
		StoreCategoryActivity classes = Buyer.next(detail, StoreCategoryActivity.class);
		// Each class row holds a grid of its subclasses, so the subclass cell is found inside the
		// grain and oil row's grid.
		View row = Buyer.row((ListView) classes.findViewById(R.id.lv_category), "粮油杂粮");
		GridView grid = (GridView) row.findViewById(R.id.gv_category);
		View cell = Buyer.row(grid, "食用油");
		assertTrue(AppRun.texts(row).contains("杂粮"));
		// An item click needs the cell's position, which getPositionForView gives for that cell.
		grid.performItemClick(cell, grid.getPositionForView(cell), 0);

		SearchResultsActivity found = Buyer.next(classes, SearchResultsActivity.class);
		ListView rows = (ListView) found.findViewById(R.id.lv_search_results);
		View goods = Buyer.row(rows, "青禾菜籽油");
		// Only goods of the tapped oil subclass are listed; the millet of a sibling subclass is
		// not.
		assertFalse(AppRun.texts(rows).contains("青禾小米"));
		rows.performItemClick(goods, rows.getPositionForView(goods), 0);
		// Tapping the oil opens the detail page with its own goods id, 1303.
		assertEquals("1303", Buyer.next(found, GoodsDetailActivity.class).getIntent().getStringExtra("goodsId"));

		new BaseWebAppInterface(found).gotoStoreCateList("75"); // as the store page's script calls it
		// Store 75's class list holds a class not checked above, so a list was loaded for the id
		// passed in.
		Buyer.row((ListView) Buyer.next(found, StoreCategoryActivity.class).findViewById(R.id.lv_category), "山珍干货");
	}

	@Test
	public void findsStoresByNameAndOpensOne() throws Exception {
		AppRun.server();
		NewSearchActivity search = Robolectric.buildActivity(NewSearchActivity.class).setup().get();
		// The switch shows a popup that turns the search from goods to stores; the popup is taken
		// as the application's latest one.
		search.findViewById(R.id.tv_switch).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_switch_store).performClick();
		Buyer.type(search, R.id.et_search, "青禾");
		search.findViewById(R.id.tv_search).performClick();

		StoreSearchListActivity found = Buyer.next(search, StoreSearchListActivity.class);
		ListView rows = ((PullToRefreshListView) found.findViewById(R.id.gv_search_result)).getRefreshableView();
		View row = Buyer.row(rows, "青禾杂货铺");
		// The row shows the store's goods count (3) and its sales (60).
		assertTrue(AppRun.texts(row).toString(), AppRun.texts(row).containsAll(List.of("共 3 商品", "销量：60")));
		assertFalse(AppRun.texts(rows).contains("青禾批发商行")); // a wholesale supplier only
		row.findViewById(R.id.rl_store).performClick();
		MyWebActivity store = Buyer.next(found, MyWebActivity.class);
		// The store page gets the store id 75 from its intent.
		assertEquals("75", store.getIntent().getStringExtra("storeId"));

		store.findViewById(R.id.search_layout).performClick(); // the store's own search
		NewSearchActivity inStore = Buyer.next(store, NewSearchActivity.class);
		Buyer.type(inStore, R.id.et_search, "油");
		inStore.findViewById(R.id.tv_search).performClick();
		GoodsSearchListActivity oils = Buyer.next(inStore, GoodsSearchListActivity.class);
		ListView goods = ((PullToRefreshListView) oils.findViewById(R.id.lv_search_result)).getRefreshableView();
		Buyer.row(goods, "青禾菜籽油");
		assertFalse(AppRun.texts(goods).contains("压榨花生油")); // another store's
		Buyer.type(inStore, R.id.et_search, "苹果");
		inStore.findViewById(R.id.tv_search).performClick();
		// Buyer.next returns the newly started result screen, not the first one; a search with no
		// match shows its empty view.
		View none = Buyer.next(inStore, GoodsSearchListActivity.class).findViewById(R.id.empty);
		assertTrue(AppRun.waitFor(none::isShown));
	}

	@Test
	public void findsGoodsOfTheSameClassFromTheHomeGoods() throws Exception {
		AppRun.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Buyer.waitForView returns the view that shows the text, which is only the goods name
		// inside an item.
		View row = Buyer.waitForView(main.getWindow().getDecorView(), "东北黑木耳");
		// Climbs parents until the view holds the find-similar button, which is the whole goods
		// item.
		while (row.findViewById(R.id.btn_simlar) == null) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.btn_simlar).performClick();
		SearchResultsActivity similar = Buyer.next(main, SearchResultsActivity.class);
		ListView rows = (ListView) similar.findViewById(R.id.lv_search_results);
		Buyer.row(rows, "青禾香菇");
		List<String> shown = AppRun.texts(rows);
		// The similar list leaves out the goods itself, the wholesale-only item and goods of
		// another class.
		assertFalse(shown.toString(), shown.contains("东北黑木耳") || shown.contains("青禾批发木耳") || shown.contains("青禾小米"));
	}

	@Test
	public void listsASelectionsGoods() throws Exception {
		AppRun.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		new BaseWebAppInterface(main).openIndustry("23001"); // as the page's script calls it
		SelectionActivity selection = Buyer.next(main, SelectionActivity.class);
		GridView grid = (GridView) selection.findViewById(R.id.gv_selections_goods);
		View goods = Buyer.row(grid, "青禾香菇");
		// The grid also shows the millet and its price ￥36.00.
		assertTrue(AppRun.texts(grid).containsAll(List.of("青禾小米", "￥36.00")));
		assertFalse(AppRun.texts(grid).contains("青禾批发木耳")); // wholesale only
		grid.performItemClick(goods, grid.getPositionForView(goods), 0);
		// Tapping the mushrooms opens the detail page with goods id 1302.
		assertEquals("1302", Buyer.next(selection, GoodsDetailActivity.class).getIntent().getStringExtra("goodsId"));
	}

	@Test
	public void listsTheGoodsThatFriendsRecommend() throws Exception {
		// Buyer.profile gives the main screen of a logged-in member.
		MainActivity main = Buyer.profile("13103000001");
		// The screen is built from the Intent for the profile entry labelled 邀请好友, taken from
		// MemberJobsTest.entry.
		FriendRecommendActivity friends = Robolectric.buildActivity(FriendRecommendActivity.class,
				MemberJobsTest.entry(main, "邀请好友")).setup().get();
		ListView rows = ((PullToRefreshListView) friends.findViewById(R.id.lv_search_result)).getRefreshableView();
		View row = Buyer.row(rows, "青禾香菇");
		// One row holds two recommended goods, the mushrooms and the millet, with the price
		// ￥12.80.
		assertTrue(AppRun.texts(row).containsAll(List.of("青禾小米", "￥12.80")));
		// ll_item1 is the row's first goods, the mushrooms, so its detail page gets 1302.
		row.findViewById(R.id.ll_item1).performClick();
		assertEquals("1302", Buyer.next(friends, GoodsDetailActivity.class).getIntent().getStringExtra("goodsId"));
	}
}
