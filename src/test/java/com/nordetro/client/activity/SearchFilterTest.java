/*
 * Exercises two goods search lists and their price filters. The wholesale list shows only goods
 * sold wholesale, each with its wholesale price and least batch; the filter screen then sets a
 * price range and a category or brand, and hands a new intent back to the same list, which reloads
 * narrowed results. The retail list opened from a category keeps that category when a price range
 * is applied. Helpers open the filter path and read goods names from the adapter data rather than
 * the rows.
 */
package com.nordetro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordetro.client.AppRun;
import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.FiltrateByBrandAcitvity;
import com.nordetro.client.activity.wholesale.FiltrateByCategoryAcitvity;
import com.nordetro.client.activity.wholesale.WholesaleGoodsSearchListActivity;
import com.nordetro.client.activity.wholesale.WholesaleSearcheFiltrateActivity;
import com.nordetro.client.adapter.WholesaleGoodsSearchResltAdapter;
import com.nordetro.client.bean.WholesaleSearchGoodsListBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The wholesale search list: the goods on sale wholesale with their least batch, narrowed by the category, brand and price range that the filter screens hand back. */
@RunWith(RobolectricTestRunner.class)
public class SearchFilterTest {
	/**
	 * Applied around each test, so any pending app work is settled before and after the test body.
	 */
	@Rule
	public final TestRule settle = AppRun.settle();


	@Test
	public void narrowsTheSearchByCategoryAndBrand() throws Exception {
		AppRun.server();
		// An empty search word lists every goods on sale wholesale; the controller is kept to
		// deliver the filter's intents later.
		ActivityController<WholesaleGoodsSearchListActivity> controller = Robolectric
				.buildActivity(WholesaleGoodsSearchListActivity.class, new Intent().putExtra("content", "")).setup();
		WholesaleGoodsSearchListActivity search = controller.get();
		ListView results = ((PullToRefreshListView) search.findViewById(R.id.lv_search_result)).getRefreshableView();
		// Each row shows the wholesale price and how many units a batch needs at least.
		assertTrue(AppRun.texts(Buyer.row(results, "五常大米")).containsAll(List.of("￥52.00", "2袋起批")));
		assertTrue(AppRun.texts(Buyer.row(results, "烟台红富士苹果")).contains("3箱起批"));
		// The names come from the adapter, so goods off screen count too.
		assertTrue(names(results).toString(), !names(results).contains("浓缩洗衣液")); // not sold wholesale

		// newIntent hands the filter's answer to this same list, as FLAG_ACTIVITY_CLEAR_TOP would;
		// only walnuts are a nut within 20 to 60.
		controller.newIntent(choose(search, R.id.rl_category, FiltrateByCategoryAcitvity.class, "坚果"));
		assertTrue(names(results).toString(), AppRun.waitFor(() -> names(results).equals(List.of("新疆核桃"))));

		Intent brand = choose(search, R.id.rl_brand, FiltrateByBrandAcitvity.class, "北大荒");
		// The brand is sent by its id, 52, not by its name.
		assertEquals("52", brand.getStringExtra("brand"));
		controller.newIntent(brand);
		// 压榨花生油 is in the range at its wholesale price (60.00), not at its retail one (69.90)
		assertTrue(names(results).toString(), AppRun.waitFor(() -> names(results).equals(List.of("五常大米", "压榨花生油"))));
	}

	@Test
	public void aCategorysSearchKeepsItsCategoryUnderAPriceRange() throws Exception {
		AppRun.server();
		// classId 111 with from=category opens the list as a search within that category.
		GoodsSearchListActivity search = Robolectric.buildActivity(GoodsSearchListActivity.class,
				new Intent().putExtra("classId", "111").putExtra("from", "category")).setup().get(); // 苹果
		ListView rows = ((PullToRefreshListView) search.findViewById(R.id.lv_search_result)).getRefreshableView();
		// Waits for the first load, where the 69.90 goods is present before the range removes it.
		Buyer.row(rows, "￥69.90");
		((EditText) search.findViewById(R.id.et_price_left)).setText("30");
		((EditText) search.findViewById(R.id.et_price_right)).setText("40");
		search.findViewById(R.id.tv_sure).performClick();
		// The range 30 to 40 keeps 39.90 and drops 69.90.
		assertTrue(AppRun.texts(rows).toString(), AppRun.waitFor(() -> AppRun.texts(rows).contains("￥39.90")
				&& !AppRun.texts(rows).contains("￥69.90")));
		List<String> shown = AppRun.texts(rows);
		// Only the apples of the category remain; goods of other categories must not appear
		// despite the range.
		assertTrue(shown.toString(), shown.contains("洛川苹果") && !shown.contains("河畔鸭梨") && !shown.contains("青禾香菇"));
	}

	/** Opens the filter from the search list, sets the price range 20 to 60 and picks an entry of the given list. */
	private static Intent choose(WholesaleGoodsSearchListActivity search, int entry, Class<? extends BaseActivity> screen,
			String name) throws Exception {
		// Opened from the wholesale list, which the filter later returns to.
		search.findViewById(R.id.btn_filtrate).performClick();
		WholesaleSearcheFiltrateActivity filter = Buyer.next(search, WholesaleSearcheFiltrateActivity.class);
		((EditText) filter.findViewById(R.id.et_begin)).setText("20");
		((EditText) filter.findViewById(R.id.et_end)).setText("60");
		filter.findViewById(entry).performClick();
		// The chosen list screen shows its entries in lv_filtrate for both the category and the
		// brand lists.
		BaseActivity list = Buyer.next(filter, screen);
		ListView entries = (ListView) list.findViewById(R.id.lv_filtrate);
		View row = Buyer.row(entries, name);
		entries.performItemClick(row, entries.getPositionForView(row), 0);
		// Picking an entry starts the search list again rather than finishing with a result.
		Intent back = shadowOf(list).getNextStartedActivity();
		assertEquals(WholesaleGoodsSearchListActivity.class.getName(), back.getComponent().getClassName());
		// CLEAR_TOP brings back the existing search list, which is why the caller delivers the
		// intent with newIntent.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The price range typed at the filter travels with the pick.
		assertEquals("20", back.getStringExtra("begin"));
		return back;
	}

	/** The names of the goods that the list holds. */
	private static List<String> names(ListView results) {
		List<String> names = new ArrayList<>();
		// The pull-to-refresh list wraps the adapter in a HeaderViewListAdapter, so the wholesale
		// adapter is unwrapped to read its goods list.
		for (WholesaleSearchGoodsListBean.Body.GoodsInfo goods : ((WholesaleGoodsSearchResltAdapter) ((HeaderViewListAdapter) results
				.getAdapter()).getWrappedAdapter()).goodsList) {
			names.add(goods.goodsName);
		}
		return names;
	}
}
