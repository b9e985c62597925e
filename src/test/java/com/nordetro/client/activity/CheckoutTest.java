/*
 * Runs two whole checkouts end to end, both paid from the balance: a retail cart line through
 * order confirm and the new cashier, and the wholesale stock list through OrderConfirmActivity2
 * and CashierActivity2. Lines go in through the server's add-to-cart requests and are ticked on
 * screen, and each screen is reached with Buyer.next from the one before. After payment the
 * outcome is read from screens built afresh: the order lists, the wallet and, for wholesale, the
 * supplier's sold orders, once the same main screen has switched to the station's manager login.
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
import com.nordetro.client.MainActivity;
import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.CashierActivity2;
import com.nordetro.client.activity.wholesale.OrderConfirmActivity2;
import com.nordetro.client.activity.wholesale.PartnerOrderManagerActivity;
import com.nordetro.client.activity.wholesale.WholeSaleMainActivity;
import com.nordetro.client.activity.wholesale.WholesaleOrderListActivity;
import com.nordetro.client.app.Constants;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.AddGoods;
import com.nordetro.client.bean.Order;
import com.nordetro.client.bean.PartnerOrderListbean;
import com.nordetro.client.netWork.AddCartList;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Checking out: the cart's ticked line becomes an order at the order confirm screen, paid at the cashier; retail and wholesale. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
	@Rule
	public final TestRule settle = AppRun.settle();


	@Test
	public void buysTheTickedCartLineAndPaysByBalance() throws Exception {
		int userId = Buyer.login();
		// into the retail cart, as the goods screen's spec dialog adds a line
		for (String goodsId : new String[] {"1001", "1006"}) {
			Buyer.addToCart(userId, goodsId, "1");
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_cart).performClick();
		assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.store_list) != null));
		ListView cart = (ListView) main.findViewById(R.id.store_list);
		// Clicking 新疆核桃's box unticks it, so the count drops to 1 and only 烟台红富士苹果 goes on to
		// order confirm.
		Buyer.row(cart, "新疆核桃").findViewById(R.id.shopcar_subitem_check).performClick();
		TextView settle = (TextView) main.findViewById(R.id.shopcar_commit_bt);
		assertTrue(AppRun.waitFor(() -> "结算(1)".equals(settle.getText().toString())));
		settle.performClick();

		OrderConfirmActivity confirm = Buyer.next(main, OrderConfirmActivity.class);
		View screen = confirm.getWindow().getDecorView();
		// 47.90 is the one piece's 39.90 plus the 8.00元 that the screen also shows.
		Buyer.waitForView(screen, "共1件,合计￥47.90");
		List<String> shown = AppRun.texts(screen);
		assertTrue(shown.toString(), shown.containsAll(List.of("王五", "烟台红富士苹果", "x1", "￥39.90", "8.00元")));
		assertFalse(shown.toString(), shown.contains("新疆核桃"));
		confirm.findViewById(R.id.cart_commit).performClick();

		NewCashierActivity cashier = Buyer.next(confirm, NewCashierActivity.class);
		// Broadcasts reach their manifest receivers only through Buyer.deliverBroadcasts, so they
		// are handed over before the amount is awaited.
		Buyer.deliverBroadcasts();
		TextView amount = (TextView) cashier.findViewById(R.id.tv_cashier_amount);
		assertTrue(AppRun.waitFor(() -> "￥47.90".equals(amount.getText().toString())));
		Buyer.row((ListView) cashier.findViewById(R.id.lv_cashier_pay), "余额支付").findViewById(R.id.cashier_cb).performClick();
		((EditText) cashier.findViewById(R.id.et_cashier_password)).setText("123456");
		cashier.findViewById(R.id.bt_cashier_pay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_now).performClick();
		PayResultActivity result = Buyer.next(cashier, PayResultActivity.class);
		assertEquals("订单已通过余额支付完成", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());

		// A newly built order list opened with index 2 shows the paid order.
		OrderListActivity paid = Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("index", 2)).setup().get();
		Buyer.row(((PullToRefreshListView) paid.findViewById(R.id.logistics_list)).getRefreshableView(), "烟台红富士苹果");
		// Switching tabs away and back reloads the cart: the unticked line stays and the paid one
		// is gone.
		main.findViewById(R.id.radio_home).performClick();
		main.findViewById(R.id.radio_cart).performClick();
		assertTrue(AppRun.texts(cart).toString(), AppRun.waitFor(() -> AppRun.texts(cart).contains("新疆核桃")
				&& !AppRun.texts(cart).contains("烟台红富士苹果")));
	}

	/**
	 * The station's stock list, as station01 in the wholesale half: the ticked lines at the wholesale prices to the order
	 * confirm screen and the cashier, a wrong pay password refused, the right one pays from the balance; the order waits
	 * to be sent among the buyer's and the supplier's orders, and its lines have left the stock list.
	 */
	@Test
	public void paysTheStockListAtWholesalePricesByBalance() throws Exception {
		// openMain logs station01 in to the wholesale main screen; the user id and
		// Constants.userBalance are read after that login, before anything is paid.
		WholeSaleMainActivity main = WholesaleMainTest.openMain();
		int userId = NordeTroApplication.getInstance().getUserId();
		String balance = Constants.userBalance;
		// into the stock list, as the wholesale goods screen's spec dialog adds a line
		for (int[] goods : new int[][] {{1006, 2}, {1001, 3}}) {
			AddGoods line = new AddGoods();
			line.goodsId = goods[0];
			line.goodsNum = goods[1];
			// Each line goes in by AddCartList directly, and any RespCode other than 0 fails the
			// test here.
			assertEquals(0, new AddCartList().request(userId, List.of(line)).RespCode);
		}
		main.findViewById(R.id.radio_stock).performClick();
		// getRootView widens the search to the whole window, so later lookups are not limited to
		// the found text's own views.
		View stock = Buyer.waitForView(main.findViewById(R.id.ll_content2), "新疆核桃").getRootView();
		for (String goods : new String[] {"新疆核桃", "烟台红富士苹果"}) {
			View row = Buyer.waitForView(stock.findViewById(R.id.ll_content2), goods);
			// Climbs from the text's view up to the direct child of shopcar_subitem_layout2, so
			// findViewById finds the check box of that line and not of another.
			while (((View) row.getParent()).getId() != R.id.shopcar_subitem_layout2) {
				row = (View) row.getParent();
			}
			row.findViewById(R.id.shopcar_subitem_check2).performClick();
		}
		// 40.00 × 2 + 33.00 × 3 = 179.00 at wholesale prices; order confirm adds 8.00 to reach
		// 187.00.
		assertEquals("179.00", ((TextView) stock.findViewById(R.id.shopcar_all_price2)).getText().toString());
		stock.findViewById(R.id.shopcar_commit_bt2).performClick();

		OrderConfirmActivity2 confirm = Buyer.next(main, OrderConfirmActivity2.class);
		TextView total = (TextView) confirm.findViewById(R.id.rl_tv3);
		assertTrue(total.getText().toString(), AppRun.waitFor(() -> "￥187.00".equals(total.getText().toString())));
		List<String> shown = AppRun.texts(confirm.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(List.of("李四", "新疆核桃", "单价: ￥40.00", "2件", "单价: ￥33.00", "3件", "货款总计: ￥179.00")));
		confirm.findViewById(R.id.cart_commit2).performClick();

		CashierActivity2 cashier = Buyer.next(confirm, CashierActivity2.class);
		Buyer.deliverBroadcasts();
		TextView amount = (TextView) cashier.findViewById(R.id.tv_cashier_amount);
		assertTrue(AppRun.waitFor(() -> "￥187.00".equals(amount.getText().toString())));
		ListView methods = (ListView) cashier.findViewById(R.id.lv_cashier_pay);
		Buyer.row(methods, "微信支付");
		// The wrong password comes first so that its refusal is seen before the right one pays.
		for (String password : new String[] {"654321", "123456"}) {
			((EditText) cashier.findViewById(R.id.et_cashier_password)).setText(password);
			methods.performItemClick(methods.getChildAt(0), 0, 0); // the balance
			ShadowDialog.getLatestDialog().findViewById(R.id.pay_now).performClick();
			// Only the wrong password needs the toast; the right one ends the loop, and the
			// payment is then awaited by Buyer.next.
			assertTrue(password.equals("123456") || AppRun.waitFor(() -> ShadowToast.showedToast("支付密码错误")));
		}
		Buyer.next(cashier, PayResultActivity.class);
		WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
		// The wallet shows the balance less 187.00 as a plain string after ￥, e.g. 500.00 becomes
		// ￥313.00.
		String left = "￥" + new BigDecimal(balance).subtract(new BigDecimal("187.00")).toPlainString();
		assertTrue(left, AppRun.waitFor(() -> left.equals(((TextView) wallet.findViewById(R.id.account_balance)).getText().toString())));

		WholesaleOrderListActivity list = Robolectric.buildActivity(WholesaleOrderListActivity.class).setup().get();
		ListView orders = (ListView) list.findViewById(R.id.logistics_list);
		View order = Buyer.row(orders, "新疆核桃");
		// The row holding 新疆核桃 totals 80.00, that is 2 × 40.00, and waits to be sent.
		assertTrue(AppRun.texts(order).toString(), AppRun.texts(order).containsAll(List.of("待发货", "合计￥80.00")));
		// The order id comes from the adapter item behind the row, so that the supplier's list can
		// be matched by id and not just by text.
		int orderId = ((Order) orders.getItemAtPosition(orders.getPositionForView(order))).orderId;
		main.findViewById(R.id.radio_profile).performClick(); // the supplier (station01's store) as its manager
		assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.change_shale_manager) != null));
		main.findViewById(R.id.change_shale_manager).performClick();
		// The manager switch opens a login dialog, which is filled in with the station password
		// station123.
		WholesaleMainTest.logInAsStation(ShadowDialog.getLatestDialog().findViewById(R.id.user_name), "station123");
		assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.sale_goods) != null));
		main.findViewById(R.id.sale_goods).performClick();
		PartnerOrderManagerActivity sold = Buyer.next(main, PartnerOrderManagerActivity.class);
		ListView soldList = (ListView) sold.findViewById(R.id.lv_goods_list);
		Buyer.row(soldList, "新疆核桃"); // the newest of the supplier's orders first
		// The supplier's bean holds the order id as a String, hence the String.valueOf.
		assertEquals(String.valueOf(orderId), ((PartnerOrderListbean.Body.Order) soldList.getItemAtPosition(0)).orderId);
		assertTrue(AppRun.texts(soldList.getChildAt(0)).contains("待发货"));
		main.findViewById(R.id.radio_home).performClick();
		main.findViewById(R.id.radio_stock).performClick();
		// The stock list is reloaded by switching tabs, and both paid lines must have left it.
		assertTrue(AppRun.waitFor(() -> !AppRun.texts(stock.findViewById(R.id.ll_content2)).contains("新疆核桃")
				&& !AppRun.texts(stock.findViewById(R.id.ll_content2)).contains("烟台红富士苹果")));
	}
}
