/*
 * Runs a member's own jobs through the app against the shop server. The address book test adds two
 * addresses, edits one, moves the default and deletes one. The search test types a term on the
 * home tab, checks the stored search history, and re-sorts the results by price. The favourites
 * test collects a goods, removes it, and shows the list with the network gone, then prunes the
 * browse history. List screens are paused and resumed after each child screen finishes so their
 * rows are read again before being checked. entry() reproduces the intent the profile grid starts,
 * so screens are built as the app would open them.
 */
package com.nordetro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordetro.client.AppRun;
import com.nordetro.client.MainActivity;
import com.nordetro.client.R;
import com.nordetro.client.db.SearchHistoryInfo;
import com.nordetro.client.db.dao.SearchHistroyDao;
import com.nordetro.client.view.DatePicker.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** A member's own jobs: the address book, searching goods, favourites and history. */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {
	@Rule
	public final TestRule settle = AppRun.settle();


	@Test
	public void keepsTheAddressBook() throws Exception {
		Buyer.register("13600136001");
		MainActivity main = Buyer.profile("13600136001");
		Intent opened = entry(main, "收货地址");
		ActivityController<AddressListActivity> controller = Robolectric.buildActivity(AddressListActivity.class, opened).setup();
		AddressListActivity list = controller.get();
		ListView rows = (ListView) list.findViewById(R.id.logistics_list);
		// A new member has no address yet, so the empty-list message must show before the first
		// add.
		Buyer.waitForView(list.getWindow().getDecorView(), "还没有添加地址哦^^");

		list.findViewById(R.id.add_addresss).performClick();
		// Wheel positions 2 and 1 give the area that the check below reads back as 浙江 杭州市 西湖区.
		// Positions 0 and 0 give the 北京 area used to find 钱七's row later.
		save(Buyer.next(list, EditAddressActivity.class), "赵六", "文三路1号", 2, 1);
		list.findViewById(R.id.add_addresss).performClick();
		save(Buyer.next(list, EditAddressActivity.class), "钱七", "东华门大街9号", 0, 0);
		controller.pause().resume();
		// Only the first three texts are compared: name, the mobile typed by save, and the area
		// joined with the street. 赵六, the first address added, starts as the default.
		assertEquals(List.of("赵六", "13600136001", "浙江 杭州市 西湖区 文三路1号"), AppRun.texts(Buyer.row(rows, "赵六")).subList(0, 3));
		assertTrue(isDefault(Buyer.row(rows, "赵六")));

		Buyer.row(rows, "钱七").findViewById(R.id.edit_address).performClick();
		// The area wheels are left alone (-1), so only the street changes, and the row is then
		// found by the old area with the new street.
		save(Buyer.next(list, EditAddressActivity.class), "钱七", "景山前街4号", -1, -1);
		controller.pause().resume();
		Buyer.row(rows, "北京 北京市 东城区 景山前街4号").findViewById(R.id.check_default).performClick();
		// Setting 钱七 as default must uncheck 赵六 on screen. After a reload, both states must also
		// hold from the server's data.
		assertTrue(AppRun.waitFor(() -> !isDefault(Buyer.row(rows, "赵六"))));
		controller.pause().resume();
		assertTrue(AppRun.waitFor(() -> isDefault(Buyer.row(rows, "钱七")) && !isDefault(Buyer.row(rows, "赵六"))));

		Buyer.row(rows, "赵六").findViewById(R.id.delete_address).performClick();
		// Deleting asks for confirmation first, so the dialog's confirm button is what removes the
		// row.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_center_sure).performClick();
		assertTrue(AppRun.waitFor(() -> rows.getChildCount() == 1));
		controller.pause().resume();
		// The texts are the failure message. After the reload, one row must remain and must not be
		// 赵六, so a row count of 1 alone is not taken as proof.
		assertTrue(AppRun.texts(rows).toString(), AppRun.waitFor(() -> rows.getChildCount() == 1 && !AppRun.texts(rows).contains("赵六")));
		assertTrue(isDefault(Buyer.row(rows, "钱七")));
	}

	@Test
	public void searchesGoodsFromTheHomeTab() throws Exception {
		AppRun.server();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Buyer.waitForView(main.getWindow().getDecorView(), "五常大米");
		main.findViewById(R.id.rl_search).performClick();
		NewSearchActivity search = Buyer.next(main, NewSearchActivity.class);
		Buyer.type(search, R.id.et_search, "烟台");
		search.findViewById(R.id.tv_search).performClick();
		GoodsSearchListActivity found = Buyer.next(search, GoodsSearchListActivity.class);
		// The first row of the history store is taken as the newest search. Its time must lie
		// within 60 s of now, which shows it was stamped when searched.
		SearchHistoryInfo newest = new SearchHistroyDao(search).queryAll().get(0);
		assertEquals("烟台", newest.content);
		assertTrue(String.valueOf(newest.time), Math.abs(System.currentTimeMillis() - newest.time) < 60000); // when it was searched
		ListView rows = ((PullToRefreshListView) found.findViewById(R.id.lv_search_result)).getRefreshableView();
		// Results are waited for until both prices show, cheapest first, since the rows arrive
		// after the request answers.
		assertTrue(AppRun.texts(rows).toString(), AppRun.waitFor(() -> prices(rows).equals(List.of("￥39.90", "￥69.90"))));
		assertTrue(AppRun.texts(rows).toString(), AppRun.texts(rows).containsAll(List.of("烟台红富士苹果", "月销量：120件")));

		Buyer.waitForView(found.findViewById(R.id.dropDownMenu), "综合排序").performClick();
		// The sort options' list is the parent of the option with that text. Position 2 is
		// clicked, and the prices must then come in the reverse order.
		ListView sorts = (ListView) Buyer.waitForView(found.findViewById(R.id.dropDownMenu), "价格从高到低").getParent();
		sorts.performItemClick(sorts.getChildAt(2), 2, 2);
		assertTrue(AppRun.texts(rows).toString(), AppRun.waitFor(() -> prices(rows).equals(List.of("￥69.90", "￥39.90"))));
		Buyer.row(rows, "￥69.90").performClick();
		GoodsDetailActivity detail = Buyer.next(found, GoodsDetailActivity.class);
		// The detail screen gets the goods id as a string extra, 1009 for the dearer apple.
		assertEquals("1009", detail.getIntent().getStringExtra("goodsId"));
		Buyer.waitForView(detail.getWindow().getDecorView(), "烟台红富士苹果");
	}

	@Test
	public void collectsGoodsAndKeepsTheBrowseHistory() throws Exception {
		Buyer.register("13600136002");
		MainActivity main = Buyer.profile("13600136002");
		// Opening two goods details records both in the browse history. Only 1003 is collected,
		// and its button text turning to 取消收藏 confirms it.
		for (String goodsId : new String[] {"1003", "1008"}) {
			GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
					new Intent().putExtra("goodsId", goodsId)).setup().get();
			Buyer.waitForView(detail.getWindow().getDecorView(), goodsId.equals("1003") ? "五常大米" : "浓缩洗衣液"); // loaded
			Buyer.waitForView(detail.getWindow().getDecorView(), "收藏");
			if (goodsId.equals("1003")) {
				detail.findViewById(R.id.btn_collection).performClick();
				Buyer.waitForView(detail.getWindow().getDecorView(), "取消收藏");
			}
		}

		FavoritesAndHistoryActivity favorites = Robolectric.buildActivity(FavoritesAndHistoryActivity.class,
				entry(main, "我的收藏")).setup().get();
		ListView goods = (ListView) favorites.findViewById(R.id.gv_favorites);
		Buyer.row(goods, "五常大米");
		// The stores tab has no favourites here, so the goods list is hidden while it is selected.
		favorites.findViewById(R.id.btn_stores).performClick(); // no favourite stores
		assertEquals(View.GONE, goods.getVisibility());
		favorites.findViewById(R.id.btn_goods).performClick();
		// iv_goods_more opens the dialog whose button removes the favourite. With the only
		// favourite gone, the list hides, and a newly built screen hides it too, so the removal
		// reached the server.
		Buyer.row(goods, "五常大米").findViewById(R.id.iv_goods_more).performClick();
		assertTrue(AppRun.texts(goods).toString(), !AppRun.texts(goods).contains("浓缩洗衣液"));
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dis_collect).performClick();
		assertTrue(AppRun.waitFor(() -> goods.getVisibility() == View.GONE));
		View reopened = Robolectric.buildActivity(FavoritesAndHistoryActivity.class).setup().get().findViewById(R.id.gv_favorites);
		assertTrue(AppRun.waitFor(() -> reopened.getVisibility() == View.GONE));
		// With the network gone, the fresh screen's loading dialog must still close on the failed
		// request. server() then brings the network back for the history part.
		AppRun.networkGone(); // the list request fails
		Robolectric.buildActivity(FavoritesAndHistoryActivity.class).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(AppRun.waitFor(() -> !loading.isShowing()));
		AppRun.server();

		ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class, entry(main, "最近浏览")).setup();
		HistoryActivity history = controller.get();
		ViewGroup seen = (ViewGroup) history.findViewById(R.id.gv_goods_history);
		Buyer.waitForView(seen, "五常大米");
		List<String> shown = AppRun.texts(seen);
		// 浓缩洗衣液 was viewed last and must come first, with 五常大米 after it.
		assertTrue(shown.toString(), shown.indexOf("浓缩洗衣液") == 0 && shown.indexOf("五常大米") > 0);
		// The delete button switches the list into a checking mode. One row is checked and
		// deleted, and a newly built screen must still lack it.
		history.findViewById(R.id.goods_history_delete).performClick();
		Buyer.row(seen, "浓缩洗衣液").findViewById(R.id.ll_check).performClick();
		history.findViewById(R.id.tv_history_delete).performClick();
		assertTrue(AppRun.waitFor(() -> !AppRun.texts(seen).contains("浓缩洗衣液")));
		HistoryActivity again = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		ViewGroup rows = (ViewGroup) again.findViewById(R.id.gv_goods_history);
		Buyer.row(rows, "五常大米");
		assertTrue(AppRun.texts(rows).toString(), !AppRun.texts(rows).contains("浓缩洗衣液"));
	}

	/** The prices of the result rows, top down. */
	private static List<String> prices(ListView rows) {
		List<String> prices = new ArrayList<>();
		for (String text : AppRun.texts(rows)) {
			if (text.startsWith("￥")) {
				prices.add(text);
			}
		}
		return prices;
	}

	/** Taps the profile tab's entry with this name; the intent that it starts. */
	static Intent entry(MainActivity main, String name) throws Exception {
		// The entry is waited for by name, since the profile grid may fill after the tab shows.
		// The click goes through performItemClick with the cell's real position so the grid's item
		// listener runs, and the intent it started is handed back unused.
		Buyer.waitForView(main.getWindow().getDecorView(), name);
		GridView grid = (GridView) main.findViewById(R.id.profile_mygv);
		View cell = Buyer.row(grid, name);
		grid.performItemClick(cell, grid.getPositionForView(cell), 0);
		return org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
	}

	/** Fills the address screen, picks the area at these wheel positions (-1: keeps it) and saves. */
	private static void save(EditAddressActivity edit, String name, String street, int province, int district) throws Exception {
		Buyer.type(edit, R.id.consignee, name);
		Buyer.type(edit, R.id.consignee_mobile, "13600136001");
		Buyer.type(edit, R.id.consignee_street, street);
		if (province >= 0) {
			edit.findViewById(R.id.consignee_address).performClick();
			Dialog picker = ShadowDialog.getLatestDialog();
			List<WheelView> wheels = new ArrayList<>();
			// The picker's content view has a first child whose second child is the row of wheels.
			// Wheel 0 is the province and wheel 2 the district, while wheel 1 is left as it
			// stands.
			ViewGroup row = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
			ViewGroup wheelRow = (ViewGroup) ((ViewGroup) row).getChildAt(1);
			for (int i = 0; i < wheelRow.getChildCount(); i++) {
				wheels.add((WheelView) wheelRow.getChildAt(i));
			}
			wheels.get(0).setCurrentItem(province);
			wheels.get(2).setCurrentItem(district);
			Buyer.waitForView(picker.getWindow().getDecorView(), "确定").performClick();
		}
		edit.findViewById(R.id.submit).performClick();
		// Saving finishes the screen only after the request answers, so the caller's list reload
		// sees the stored address.
		assertTrue(AppRun.waitFor(edit::isFinishing));
	}

	private static boolean isDefault(View row) {
		return ((CheckBox) row.findViewById(R.id.check_default)).isChecked();
	}
}
