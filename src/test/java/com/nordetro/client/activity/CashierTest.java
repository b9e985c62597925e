/*
 * Pays orders at the retail, top-up and wholesale cashiers and checks the outcome in the server's
 * own order and member data as well as on the screens. Each test logs the default buyer in, reads
 * its balance with GetMemberInfo, walks from an order list or the top-up screen to the cashier
 * with Buyer.next, hands over pending broadcasts, picks a pay method and confirms in the pay_now
 * dialog. Balance payments must lower the balance by exactly the order amount; a failed WeChat
 * payment must leave the balance and the order state as they were and lead back to a cashier for
 * the same payment.
 */
package com.nordetro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravitor.client.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordetro.client.AppRun;
import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.CashierActivity2;
import com.nordetro.client.activity.wholesale.WholesaleOrderListActivity;
import com.nordetro.client.bean.Order;
import com.nordetro.client.netWork.GetMemberInfo;
import com.nordetro.client.netWork.GetOrderList;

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

/** Paying an order at the cashier that the order list opens. */
@RunWith(RobolectricTestRunner.class)
public class CashierTest {
	@Rule
	public final TestRule settle = AppRun.settle();


	@Test
	public void paysAnOrderByBalance() throws Exception {
		int userId = Buyer.login();
		BigDecimal before = balance(userId);
		NewCashierActivity cashier = openCashier("东北黑木耳");
		// The balance row shows the balance as the server sends it, followed by 元.
		assertTrue(AppRun.texts(cashier.findViewById(R.id.lv_cashier_pay)).contains(before.toPlainString() + "元"));
		assertEquals("￥50.00", ((TextView) cashier.findViewById(R.id.tv_cashier_amount)).getText().toString());
		tick(cashier, "余额支付");
		EditText password = (EditText) cashier.findViewById(R.id.et_cashier_password);
		password.setText("654321");
		cashier.findViewById(R.id.bt_cashier_pay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_now).performClick();
		// A wrong pay password only brings a toast and leaves the cashier open, so paying again on
		// the same screen works.
		assertTrue(AppRun.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast())));
		password.setText("123456");
		cashier.findViewById(R.id.bt_cashier_pay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_now).performClick();

		PayResultActivity result = Buyer.next(cashier, PayResultActivity.class);
		assertEquals("订单已通过余额支付完成", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
		// The state is read back from the server's order list, not from the screen.
		assertEquals(20, order(userId, 9004).orderState);
		// BigDecimal equality also compares scale, so the server's balance and the 50.00 must both
		// carry two decimals for this to hold.
		assertEquals(before.subtract(new BigDecimal("50.00")), balance(userId));
	}

	@Test
	public void leavesTheOrderUnpaidWhenWeChatDoesNotPay() throws Exception {
		int userId = Buyer.login();
		BigDecimal before = balance(userId);
		NewCashierActivity cashier = openCashier("赣南脐橙");
		tick(cashier, "微信支付");
		cashier.findViewById(R.id.bt_cashier_pay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_now).performClick();

		WXPayEntryActivity wx = Buyer.next(cashier, WXPayEntryActivity.class);
		TextView shown = (TextView) wx.findViewById(R.id.tv_result);
		assertTrue(AppRun.waitFor(() -> "订单支付失败，请重新操作!".equals(shown.getText().toString())));
		// Neither the order state nor the balance changes when the WeChat step fails.
		assertEquals(10, order(userId, 9006).orderState);
		assertEquals(before, balance(userId));
		wx.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		// Backing out of the WeChat result starts the cashier again with the same paySn.
		assertEquals("PS201605030006", Buyer.next(wx, NewCashierActivity.class).getIntent().getStringExtra("paySn"));
	}

	@Test
	public void leavesTheBalanceWhenWeChatDoesNotPayATopUp() throws Exception {
		int userId = Buyer.login();
		BigDecimal before = balance(userId);
		PayOne amount = Robolectric.buildActivity(PayOne.class).setup().get();
		((EditText) amount.findViewById(R.id.payone_number)).setText("30");
		// PayOne hands the typed amount to the top-up cashier as its price extra, which comes back
		// unchanged after the failed payment.
		amount.findViewById(R.id.payone_commit).performClick();
		CashierActivity cashier = Buyer.next(amount, CashierActivity.class);
		Buyer.deliverBroadcasts();
		assertEquals("账户充值", ((TextView) cashier.findViewById(R.id.tv_title)).getText().toString());
		// This cashier pays as soon as a method row is clicked and the dialog confirmed; no
		// separate pay button is pressed.
		clickRow(cashier, "微信支付");
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_now).performClick();

		WXPayEntryActivity wx = Buyer.next(cashier, WXPayEntryActivity.class);
		TextView shown = (TextView) wx.findViewById(R.id.tv_result);
		assertTrue(AppRun.waitFor(() -> "订单支付失败，请重新操作!".equals(shown.getText().toString())));
		assertEquals(before, balance(userId));
		wx.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals("30", Buyer.next(wx, CashierActivity.class).getIntent().getStringExtra("price"));
	}

	@Test
	public void paysAWholesaleOrderByBalance() throws Exception {
		int userId = Buyer.login();
		BigDecimal before = balance(userId);
		WholesaleOrderListActivity list = Robolectric.buildActivity(WholesaleOrderListActivity.class).setup().get();
		// The wholesale list is a plain ListView, unlike the retail order list's pull-to-refresh
		// one.
		Buyer.row((ListView) list.findViewById(R.id.logistics_list), "压榨花生油").findViewById(R.id.goto_pay).performClick();
		CashierActivity2 cashier = Buyer.next(list, CashierActivity2.class);
		Buyer.deliverBroadcasts();
		((EditText) cashier.findViewById(R.id.et_cashier_password)).setText("123456");
		assertTrue(AppRun.waitFor(() -> "￥69.90".equals(((TextView) cashier.findViewById(R.id.tv_cashier_amount)).getText().toString())));
		// The balance row is found by its balance text, so the same amount that balance() read
		// must show there.
		clickRow(cashier, before.toPlainString() + "元");
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_now).performClick();

		PayResultActivity result = Buyer.next(cashier, PayResultActivity.class);
		assertEquals("订单已通过余额支付完成", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
		assertEquals(before.subtract(new BigDecimal("69.90")), balance(userId));
	}

	/** The order list's pay button of the order with these goods starts the cashier. */
	private NewCashierActivity openCashier(String goodsName) throws Exception {
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("index", 1)).setup().get();
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.logistics_list)).getRefreshableView();
		Buyer.row(rows, goodsName).findViewById(R.id.goto_pay).performClick();
		NewCashierActivity cashier = Buyer.next(list, NewCashierActivity.class);
		Buyer.deliverBroadcasts();
		// Waiting for the 微信支付 row makes sure the pay methods have loaded before a test ticks one.
		Buyer.row((ListView) cashier.findViewById(R.id.lv_cashier_pay), "微信支付");
		return cashier;
	}

	/**
	 * Also takes CashierActivity2, so that class must extend CashierActivity. performItemClick
	 * needs the row's adapter position, which getPositionForView gives.
	 */
	private static void clickRow(CashierActivity cashier, String payMethod) throws Exception {
		ListView methods = (ListView) cashier.findViewById(R.id.lv_cashier_pay);
		View row = Buyer.row(methods, payMethod);
		methods.performItemClick(row, methods.getPositionForView(row), 0);
	}

	private static void tick(NewCashierActivity cashier, String payMethod) throws Exception {
		// The new cashier picks a method by its row's check box; bt_cashier_pay then pays.
		Buyer.row((ListView) cashier.findViewById(R.id.lv_cashier_pay), payMethod).findViewById(R.id.cashier_cb).performClick();
	}

	private static Order order(int userId, int orderId) throws Exception {
		GetOrderList request = new GetOrderList();
		// Throws AssertionError, failing the test, when the order is not among those that the
		// request returns.
		List<Order> orders = request.doGetOrderLIst(request.request(userId, 0, 0, 20).RespBody);
		for (Order order : orders) {
			if (order.orderId == orderId) {
				return order;
			}
		}
		throw new AssertionError("no order " + orderId);
	}

	private static BigDecimal balance(int userId) throws Exception {
		GetMemberInfo request = new GetMemberInfo();
		// Parsing userBalance as BigDecimal lets the tests subtract amounts exactly.
		return new BigDecimal(request.getMemberInfo(request.request(userId).RespBody).userBalance);
	}
}
