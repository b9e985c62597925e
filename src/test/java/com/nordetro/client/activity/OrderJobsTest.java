/*
 * Tests the buyer's order jobs after paying, all as one member whose seed orders no other test
 * uses: cancelling an unpaid order, confirming receipt of a sent one, appraising a finished one
 * and reading the logistics. Each test opens OrderListActivity on a tab chosen by its index extra
 * and finds rows with row. row polls the visible children for a row that shows both the goods name
 * and the state, scrolling between polls. Results are checked both on the list's tabs and on the
 * screens the rows open.
 */
package com.nordetro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordetro.client.AppRun;
import com.nordetro.client.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The buyer's jobs on orders after paying: the list's tabs, cancel, confirm receipt, appraise, logistics. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
	@Rule
	public final TestRule settle = AppRun.settle();


	/** A member of its own (seed orders 9201-9204), so that these jobs change no other test's orders. */
	@Before
	public void logIn() throws Exception {
		Buyer.login("13600136000");
	}

	@Test
	public void cancelsAnUnpaidOrderAndConfirmsASentOne() throws Exception {
		OrderListActivity list = list(1);
		// Cancelling takes two clicks: the row's cancel button, then the sure button of the
		// confirmation dialog.
		row(list, "新疆核桃", "待付款").findViewById(R.id.cancel).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_center_sure).performClick();
		// After the cancel, the unpaid tab is expected to hold no rows, so its empty layout shows.
		assertTrue(AppRun.waitFor(() -> list.findViewById(R.id.empty_layout).isShown()));
		list.findViewById(R.id.all_order).performClick();
		// On the all-orders tab the cancelled row shows its new state, and its cancel button is
		// hidden.
		assertFalse(row(list, "新疆核桃", "已取消").findViewById(R.id.cancel).isShown());

		list.findViewById(R.id.wait_recive_view).performClick();
		row(list, "赣南脐橙", "待收货").findViewById(R.id.sign).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_center_sure).performClick();
		// After receipt is confirmed, the order must leave the awaiting-receipt tab before the
		// test moves to the appraise tab.
		assertTrue(AppRun.waitFor(() -> !AppRun.texts(rows(list)).contains("赣南脐橙")));
		list.findViewById(R.id.wait_appraise_view).performClick();
		assertTrue(row(list, "赣南脐橙", "已完成").findViewById(R.id.appraise_button).isShown());
	}

	@Test
	public void appraisesAFinishedOrderAndTheGoodsShowsTheComment() throws Exception {
		OrderListActivity list = list(5);
		row(list, "浓缩洗衣液", "已完成").findViewById(R.id.appraise_button).performClick();
		OrderAppraiseActivity appraise = Buyer.next(list, OrderAppraiseActivity.class);
		View goods = Buyer.row((ListView) appraise.findViewById(R.id.goods_list), "浓缩洗衣液");
		// A middle rating is chosen here; the comment counts further down show 1 in tv_min_num and
		// 0 in tv_good_num.
		goods.findViewById(R.id.appraise_middle).performClick();
		((EditText) goods.findViewById(R.id.edit_appraise)).setText("洗得干净，味道有点重");
		appraise.findViewById(R.id.submit).performClick();
		assertTrue(AppRun.waitFor(appraise::isFinishing));
		assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
		list.findViewById(R.id.all_order).performClick(); // the 待评价 rows stay until the whole list is back
		// Polled, because the reloaded rows arrive after the tab click.
		assertTrue(AppRun.waitFor(() -> !row(list, "浓缩洗衣液", "已完成").findViewById(R.id.appraise_button).isShown()));

		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
				new Intent().putExtra("goodsId", "1008")).setup().get();
		// The detail of goods 1008 must show the new comment text.
		Buyer.waitForView(detail.getWindow().getDecorView(), "洗得干净，味道有点重");
		detail.findViewById(R.id.tv_allcomment).performClick();
		CommentListActivity comments = Buyer.next(detail, CommentListActivity.class);
		ListView commentRows = ((PullToRefreshListView) comments.findViewById(R.id.comment_list)).getRefreshableView();
		assertTrue(AppRun.texts(Buyer.row(commentRows, "洗得干净，味道有点重")).contains("赵六"));
		assertTrue(AppRun.waitFor(() -> "1".equals(((TextView) comments.findViewById(R.id.tv_min_num)).getText().toString())));
		assertEquals("0", ((TextView) comments.findViewById(R.id.tv_good_num)).getText().toString());
	}

	@Test
	public void showsTheTrackingStepsOfASentOrder() throws Exception {
		OrderListActivity list = list(3);
		row(list, "五常大米", "待收货").findViewById(R.id.look_info).performClick();
		LogisticsDetailsActivity logistics = Buyer.next(list, LogisticsDetailsActivity.class);
		TextView number = (TextView) logistics.findViewById(R.id.logistics_num);
		assertTrue(AppRun.waitFor(() -> "YT3000020204".equals(number.getText().toString())));
		assertEquals("圆通速递", ((TextView) logistics.findViewById(R.id.logistics_type)).getText().toString());
		List<String> steps = AppRun.texts(logistics.findViewById(R.id.logistics_list));
		// Steps and their times alternate in the list, as its first two entries show.
		assertEquals("newest first: " + steps, Arrays.asList("【杭州】西湖区派送中，派件员：钱七", "2016-05-07 09:15:00"), steps.subList(0, 2));
		// Since a step is followed by its time, the oldest step is second from the end.
		assertEquals("【哈尔滨】已揽收", steps.get(steps.size() - 2));
	}

	private static OrderListActivity list(int index) {
		return Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("index", index)).setup().get();
	}

	private static ListView rows(OrderListActivity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.logistics_list)).getRefreshableView();
	}

	/**
	 * The list's row of these goods once it shows this state (a tab's rows come back after each click);
	 * the list is scrolled on, half its height at a time, until it is in view.
	 */
	private static View row(OrderListActivity list, String goodsName, String state) throws Exception {
		// Searches the pull-to-refresh list's inner ListView.
		return row(rows(list), goodsName, state);
	}

	/** The row of an order list (retail or wholesale) that shows these goods in this state, scrolled into view. */
	static View row(ListView rows, String goodsName, String state) throws Exception {
		// A one-element array carries the found row out of the polling lambda.
		View[] found = new View[1];
		// The failure message is built once, before waiting, so it lists the texts the rows held
		// when the search began.
		assertTrue(goodsName + " " + state + " not in " + AppRun.texts(rows), AppRun.waitFor(() -> {
			for (int i = 0; i < rows.getChildCount(); i++) {
				// Only attached children are searched, so rows that are scrolled out of view are
				// found only after scrolling.
				List<String> texts = AppRun.texts(rows.getChildAt(i));
				if (texts.contains(goodsName) && texts.contains(state)) {
					found[0] = rows.getChildAt(i);
					return true;
				}
			}
			// Scrolls down half a height while the list can move further; at the bottom it scrolls
			// up by height times count, which is more than the whole list, and so returns to the
			// top. For example, a height of 800 with 10 items scrolls by -8000.
			rows.scrollListBy(rows.canScrollList(1) ? rows.getHeight() / 2 : -rows.getHeight() * rows.getCount());
			return false;
		}));
		return found[0];
	}
}
