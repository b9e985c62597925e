/*
 * Works through the wholesale order screens as a buyer whose own seed orders are changed by each
 * job. @Before logs in and builds the order list, and each test picks a row by goods name plus
 * status text through OrderJobsTest.row. It then clicks one of the row's buttons, confirms with
 * the latest dialog's dialog_center_sure button, and waits with AppRun.waitFor for the list or the
 * next screen to show the result. openOrders replaces list and rows with a freshly built screen
 * whenever a test needs the list as the server now has it. Screens that the list starts are taken
 * from the started intents through Buyer.next. The qualifiers fix the screen at 360 by 760 dp for
 * every test.
 */
package com.nordetro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nordetro.client.AppRun;
import com.nordetro.client.MainActivity;
import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.OrderDetailsActivity2;
import com.nordetro.client.activity.wholesale.RefundOrderListActivity;
import com.nordetro.client.activity.wholesale.WholeSaleMainActivity;
import com.nordetro.client.activity.wholesale.WholesaleGoodsDetailActivity;
import com.nordetro.client.activity.wholesale.WholesaleLogisticsDetailsActivity;
import com.nordetro.client.activity.wholesale.WholesaleOrderAppraiseActivity;
import com.nordetro.client.activity.wholesale.WholesaleOrderListActivity;
import com.nordetro.client.app.NordeTroApplication;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The wholesale buyer's jobs after ordering: the order list's operations, the order details, tracking, appraisal, refund requests. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class WholesaleOrderJobsTest {
	/**
	 * Each test runs inside the rule returned by AppRun.settle().
	 */
	@Rule
	public final TestRule settle = AppRun.settle();

	/**
	 * Replaced by every openOrders call. The lambdas below read these fields when they run, so
	 * they always see the latest list.
	 */
	private WholesaleOrderListActivity list;
	/**
	 * The order rows of the current list screen, under logistics_list.
	 */
	private ListView rows;

	/** A member of its own (seed wholesale orders 21001-21007), so that these jobs change no other test's orders. */
	@Before
	public void logIn() throws Exception {
		Buyer.login("13101000001");
		openOrders();
	}

	private void openOrders() {
		// A new activity is built each time; the one it replaces is not finished.
		list = Robolectric.buildActivity(WholesaleOrderListActivity.class).setup().get();
		rows = (ListView) list.findViewById(R.id.logistics_list);
	}

	@Test
	public void logsInFromTheSupplyPlatformAndOpensTheProfilesOrderTabs() throws Exception {
		// With user id 0, the supply platform entry must send the buyer through LoginActivity
		// before the wholesale main screen.
		NordeTroApplication.getInstance().setUserId(0); // not logged in: 供销平台 asks for the app's login first
		MainActivity retail = Robolectric.buildActivity(MainActivity.class).setup().get();
		retail.findViewById(R.id.radio_home).performClick();
		GridView functions = (GridView) retail.findViewById(R.id.gv_function);
		View platform = Buyer.row(functions, "供销平台");
		// indexOfChild gives the child's index among the views on screen. That index equals the
		// adapter position only while the grid starts at its first item.
		functions.performItemClick(platform, functions.indexOfChild(platform), 0);
		LoginActivity login = Buyer.next(retail, LoginActivity.class);
		Buyer.sendLogin(login, "13101000001");
		WholeSaleMainActivity main = Buyer.next(login, WholeSaleMainActivity.class);
		main.findViewById(R.id.radio_profile).performClick();
		// The profile's order buttons are looked up only once the tab has put them on screen.
		assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.wait_tack_goods_view) != null));
		main.findViewById(R.id.wait_tack_goods_view).performClick(); // 待收货
		// OrderJobsTest.row is itself the check: it finds the row with both texts.
		OrderJobsTest.row((ListView) Buyer.next(main, WholesaleOrderListActivity.class).findViewById(R.id.logistics_list), "烟台红富士苹果", "待收货");
		main.findViewById(R.id.wait_appraise_view).performClick(); // 待评价: the finished orders still to appraise
		// Each click on the profile starts a new order list, and Buyer.next returns the one just
		// started.
		ListView appraise = (ListView) Buyer.next(main, WholesaleOrderListActivity.class).findViewById(R.id.logistics_list);
		assertTrue(OrderJobsTest.row(appraise, "浓缩洗衣液", "已完成").findViewById(R.id.appraise_button).isShown());
	}

	@Test
	public void confirmsReceiptOfASentOrderAndDeletesAFinishedOne() throws Exception {
		// Only orders waiting to be received are listed, which is where the sign button applies.
		list.findViewById(R.id.wait_recive_view).performClick();
		OrderJobsTest.row(rows, "压榨花生油", "待收货").findViewById(R.id.sign).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_center_sure).performClick();
		// Confirming receipt must take the row off the waiting list before the finished tab is
		// checked.
		assertTrue(AppRun.waitFor(() -> !AppRun.texts(rows).contains("压榨花生油")));
		list.findViewById(R.id.wait_reimburse_view).performClick(); // the finished orders
		// The order just confirmed now appears among the finished orders, with its appraise button
		// shown.
		assertTrue(OrderJobsTest.row(rows, "压榨花生油", "已完成").findViewById(R.id.appraise_button).isShown());

		// A finished order can be deleted from the list after a confirmation in the dialog.
		OrderJobsTest.row(rows, "五常大米", "已完成").findViewById(R.id.delete_order).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_center_sure).performClick();
		assertTrue(AppRun.waitFor(() -> !AppRun.texts(rows).contains("五常大米")));
	}

	@Test
	public void detailsShowAnUnpaidOrderWhichIsCancelledThere() throws Exception {
		list.findViewById(R.id.wait_pay_view).performClick();
		// Tapping the goods area of a row opens OrderDetailsActivity2 for that order.
		OrderJobsTest.row(rows, "新疆核桃", "待付款").findViewById(R.id.goods_items).performClick();
		OrderDetailsActivity2 details = Buyer.next(list, OrderDetailsActivity2.class);
		View page = details.getWindow().getDecorView();
		// The details load after the screen opens, so the page is read only once the goods name
		// shows.
		Buyer.waitForView(page, "新疆核桃");
		List<String> shown = AppRun.texts(page);
		assertTrue(shown.toString(), shown.containsAll(List.of("周七", "北京 北京市 西城区 德胜街道 新街口外大街21号", "家乡特产店", "x2", "￥80.00")));
		details.findViewById(R.id.details_bt5).performClick(); // 取消订单
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_center_sure).performClick();
		// Both conditions must hold together: after cancelling, details_bt5 must be hidden and
		// details_bt3 shown.
		assertTrue(AppRun.waitFor(() -> details.findViewById(R.id.details_bt3).isShown() && !details.findViewById(R.id.details_bt5).isShown()));
		openOrders(); // back at the list, which loads again
		// The cancelled order is found on the list as first opened, with no tab chosen.
		OrderJobsTest.row(rows, "新疆核桃", "已取消");
	}

	@Test
	public void showsTheTrackingStepsOfASentOrder() throws Exception {
		list.findViewById(R.id.wait_recive_view).performClick();
		// look_info on a row waiting to be received opens the tracking screen.
		OrderJobsTest.row(rows, "烟台红富士苹果", "待收货").findViewById(R.id.look_info).performClick();
		WholesaleLogisticsDetailsActivity logistics = Buyer.next(list, WholesaleLogisticsDetailsActivity.class);
		TextView number = (TextView) logistics.findViewById(R.id.logistics_num);
		// The tracking number arrives after loading, so the wait is on its text.
		assertTrue(AppRun.waitFor(() -> "SF2100000002".equals(number.getText().toString())));
		List<String> steps = AppRun.texts(logistics.findViewById(R.id.logistics_list));
		assertTrue(steps.toString(), steps.containsAll(List.of("【北京】西城区派送中", "【烟台】已揽收")));
		// list is still the screen built before the tracking screen, so its rows can be tapped
		// again.
		OrderJobsTest.row(rows, "烟台红富士苹果", "待收货").findViewById(R.id.goods_items).performClick(); // its details show the last step
		OrderDetailsActivity2 details = Buyer.next(list, OrderDetailsActivity2.class);
		TextView last = (TextView) details.findViewById(R.id.details_add);
		// The details show 派送中, the step listed first on the tracking screen above.
		assertTrue(AppRun.waitFor(() -> "【北京】西城区派送中".equals(last.getText().toString())));
	}

	@Test
	public void appraisesAFinishedOrderAndTheGoodsShowsTheComment() throws Exception {
		list.findViewById(R.id.wait_reimburse_view).performClick(); // the finished orders
		OrderJobsTest.row(rows, "信阳毛尖", "已完成").findViewById(R.id.appraise_button).performClick();
		WholesaleOrderAppraiseActivity appraise = Buyer.next(list, WholesaleOrderAppraiseActivity.class);
		View goods = Buyer.row((ListView) appraise.findViewById(R.id.goods_list), "信阳毛尖");
		// Each goods row on the appraisal screen has its own rating button and text box.
		goods.findViewById(R.id.appraise_good).performClick();
		((EditText) goods.findViewById(R.id.edit_appraise)).setText("整箱到货，茶香正");
		appraise.findViewById(R.id.submit).performClick();
		// The appraisal screen finishes itself once the server accepts the appraisal.
		assertTrue(AppRun.waitFor(appraise::isFinishing));
		assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
		openOrders(); // back at the list, which loads again
		list.findViewById(R.id.wait_reimburse_view).performClick();
		// An appraised order keeps its row among the finished orders but no longer shows the
		// appraise button.
		assertFalse(OrderJobsTest.row(rows, "信阳毛尖", "已完成").findViewById(R.id.appraise_button).isShown());
		// The two detail screens take the goods id in different types: a String "1007" here and an
		// int 1007 with goodsType 1 below. Each must get the type it reads, or the comment would
		// not show.
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
				new Intent().putExtra("goodsId", "1007")).setup().get();
		Buyer.waitForView(detail.getWindow().getDecorView(), "整箱到货，茶香正");
		WholesaleGoodsDetailActivity wholesale = Robolectric.buildActivity(WholesaleGoodsDetailActivity.class,
				new Intent().putExtra("goodsId", 1007).putExtra("goodsType", 1)).setup().get();
		Buyer.waitForView(wholesale.getWindow().getDecorView(), "整箱到货，茶香正");
	}

	@Test
	public void asksARefundAtThePricePaidAndListsTheRequestsWithTheirProgress() throws Exception {
		AfterSaleActivity afterSale = Robolectric.buildActivity(AfterSaleActivity.class, // 3 boxes of 烟台红富士苹果 at ￥33.00
				new Intent().putExtra("orderId", 21002).putExtra("goodsId", 1001)).setup().get();
		// ll_received leads to RetrunOfGoodsActivity, where the refund is asked.
		afterSale.findViewById(R.id.ll_received).performClick();
		// The amount asked is the price paid: 3 boxes at ￥33.00 come to 3 × 33.00 = 99.00.
		Buyer.askRefund(Buyer.next(afterSale, RetrunOfGoodsActivity.class), "99.00", "不想要了");
		RefundOrderListActivity refunds = Robolectric.buildActivity(RefundOrderListActivity.class).setup().get();
		// The list shows ￥60.00 on the 压榨花生油 row. The request just made only has to appear, which
		// the next line checks.
		assertTrue(AppRun.texts(Buyer.row((ListView) refunds.findViewById(R.id.logistics_list), "压榨花生油")).contains("￥60.00"));
		Buyer.row((ListView) refunds.findViewById(R.id.logistics_list), "烟台红富士苹果");
		AftermarketListActivity afterSales = Robolectric.buildActivity(AftermarketListActivity.class).setup().get();
		// The progress page opened from here belongs to the 压榨花生油 request, not to the one asked
		// above.
		View row = Buyer.row((ListView) afterSales.findViewById(R.id.logistics_list), "压榨花生油");
		row.findViewById(R.id.rl_goods).performClick();
		AfterSaleProgressActivity progress = Buyer.next(afterSales, AfterSaleProgressActivity.class);
		View page = progress.getWindow().getDecorView();
		// The reason shown, 不想要了 订多了, is that request's own reason, not the text entered in this
		// test.
		Buyer.waitForView(page, "买家申请退款，原因：不想要了 订多了");
		assertTrue(AppRun.texts(page).toString(), AppRun.texts(page).containsAll(List.of("卖家审核中", "周七", "2016-05-05 10:00:00")));
	}
}
