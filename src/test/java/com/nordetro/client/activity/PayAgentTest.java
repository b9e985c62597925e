/*
 * Runs the pay-for-another flow end to end against the app's screens. The buyer checks out one
 * cart line with the pay-for-another option and names the payer at the Negotiation screen, then
 * does the same for a second order. The payer logs in, opens the request list from the profile
 * grid, pays one request by balance through the cashier and refuses the other. Then the list is
 * rebuilt to check both outcomes, and the buyer's order list and the server's order state are
 * checked. Each step reads screens built by the previous one, so the order of steps matters.
 */
package com.nordetro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordetro.client.AppRun;
import com.nordetro.client.MainActivity;
import com.nordetro.client.R;
import com.nordetro.client.bean.Order;
import com.nordetro.client.netWork.GetOrderList;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Pay for another: the buyer (20006) asks the payer (20007) to pay; the payer pays one request by balance and refuses another. */
@RunWith(RobolectricTestRunner.class)
public class PayAgentTest {
	/**
	 * Applied around each test, so any pending app work is settled before and after the test body.
	 */
	@Rule
	public final TestRule settle = AppRun.settle();

	@Test
	public void payerPaysOneRequestAndRefusesAnother() throws Exception {
		// The buyer's user id is kept for the final server-side order lookup.
		int buyer = Buyer.login("13300133000");
		ask(checkoutForAnother(buyer));
		// This intent carries only a pay serial, with no checkout behind it, so this order must
		// already exist unpaid on the server.
		ask(new Intent().putExtra("paySn", "PS201605070302")); // a second unpaid order of the buyer's
		// From here on the app runs as the payer, whose phone both asks named.
		Buyer.login("13200132000");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_profile).performClick();
		// The profile page builds its grid after the tab click, so the grid is waited for rather
		// than read at once.
		assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.profile_mygv) != null));
		GridView entries = (GridView) main.findViewById(R.id.profile_mygv);
		// Position 5 of the profile grid is the entry that opens the pay-for-another list.
		entries.performItemClick(null, 5, 5);
		PayAgentListActivity list = Buyer.next(main, PayAgentListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.list);

		click(rows, "东北黑木耳");
		PayAgentDetail detail = Buyer.next(list, PayAgentDetail.class);
		// The detail shows the asking buyer's name and phone on two lines; waiting for it means
		// the request details have loaded before the confirm button is pressed.
		Buyer.waitForView(detail.getWindow().getDecorView(), "孙八\n13300133000");
		detail.findViewById(R.id.bt_sure).performClick();
		NewCashierActivity cashier = Buyer.next(detail, NewCashierActivity.class);
		// Delivered before the pay ways are read, so the cashier has what it waits for to fill its
		// list.
		Buyer.deliverBroadcasts();
		// Ticks the balance row's own check box rather than clicking the list item.
		Buyer.row((ListView) cashier.findViewById(R.id.lv_cashier_pay), "余额支付").findViewById(R.id.cashier_cb).performClick();
		((EditText) cashier.findViewById(R.id.et_cashier_password)).setText("123456");
		cashier.findViewById(R.id.bt_cashier_pay).performClick();
		// Paying asks for confirmation in a dialog; the latest dialog is that one.
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_now).performClick();
		PayResultActivity result = Buyer.next(cashier, PayResultActivity.class);
		assertEquals("订单已通过余额支付完成", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());

		// A new list screen loads again from the server, so it shows the paid state and not a
		// cached row.
		PayAgentListActivity again = Robolectric.buildActivity(PayAgentListActivity.class).setup().get();
		ListView rows2 = (ListView) again.findViewById(R.id.list);
		assertTrue(AppRun.texts(Buyer.row(rows2, "东北黑木耳")).contains("已付款"));
		click(rows2, "赣南脐橙");
		PayAgentDetail refused = Buyer.next(again, PayAgentDetail.class);
		// The refused request's detail is recognised by its amount, which differs from the paid
		// one.
		Buyer.waitForView(refused.getWindow().getDecorView(), "-29.80");
		refused.findViewById(R.id.bt_refuse).performClick();
		// Refusing closes the detail screen, which is how the test knows the refusal was sent.
		assertTrue(AppRun.waitFor(refused::isFinishing));
		PayAgentListActivity last = Robolectric.buildActivity(PayAgentListActivity.class).setup().get();
		ListView rows3 = (ListView) last.findViewById(R.id.list);
		// Finding the paid row first makes the absence check below run against a filled list
		// rather than one still empty.
		Buyer.row(rows3, "东北黑木耳");
		assertFalse(AppRun.texts(rows3).contains("赣南脐橙"));

		// Back to the buyer, to see the paid order on the buyer's side.
		Buyer.login("13300133000");
		// Extra index 2 opens the order list on the tab where the paid order is expected.
		OrderListActivity paid = Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("index", 2)).setup().get();
		Buyer.row(((PullToRefreshListView) paid.findViewById(R.id.logistics_list)).getRefreshableView(), "东北黑木耳");
		// Order 9302 is the checked-out order; state 10 is the value the server reports for it
		// once it has been paid for another.
		assertEquals(10, order(buyer, 9302).orderState);
	}

	/** The buyer orders a cart line with the order confirm screen's pay-for-another option ticked; returns the asking screen's intent. */
	private static Intent checkoutForAnother(int userId) throws Exception {
		// Adds goods 1005, quantity 1, to the buyer's cart directly, so the cart tab has exactly
		// one line.
		Buyer.addToCart(userId, "1005", "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_cart).performClick();
		assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.store_list) != null));
		// Found only to wait for the cart to load; the line needs no tick.
		Buyer.row((ListView) main.findViewById(R.id.store_list), "东北黑木耳"); // added lines come ticked
		TextView settle = (TextView) main.findViewById(R.id.shopcar_commit_bt);
		// The settle button reads 结算(1) only once the single ticked line is counted.
		assertTrue(AppRun.waitFor(() -> "结算(1)".equals(settle.getText().toString())));
		settle.performClick();
		OrderConfirmActivity confirm = Buyer.next(main, OrderConfirmActivity.class);
		Buyer.waitForView(confirm.getWindow().getDecorView(), "东北黑木耳");
		// Ticks the pay-for-another option before submitting, which makes the next screen the
		// Negotiation one.
		confirm.findViewById(R.id.order_cb).performClick();
		confirm.findViewById(R.id.cart_commit).performClick();
		// the order confirm screen starts it from the application's context
		Intent[] next = new Intent[1];
		// The array lets the lambda store the intent it finds; the wait repeats until the
		// application's shadow reports a started activity.
		assertTrue(AppRun.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
		// Only the class is checked; the intent is then returned so ask builds the Negotiation
		// screen with its extras.
		assertEquals(Negotiation.class.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** The buyer names the payer by phone at the Negotiation screen. */
	private static void ask(Intent intent) throws Exception {
		// Built from the given intent, so it carries whatever order the caller hands in.
		Negotiation ask = Robolectric.buildActivity(Negotiation.class, intent).setup().get();
		((EditText) ask.findViewById(R.id.negotiation_account)).setText("13200132000");
		ask.findViewById(R.id.negotiation_button).performClick();
		NegotiationResult done = Buyer.next(ask, NegotiationResult.class);
		// Flag 0 on the result screen's intent marks the request as accepted; -1 as default makes
		// a missing flag fail.
		assertEquals(0, done.getIntent().getIntExtra("flag", -1));
	}

	/**
	 * Clicks the list row that shows the text, at the position the list gives for that view.
	 */
	private static void click(ListView rows, String text) throws Exception {
		android.view.View row = Buyer.row(rows, text);
		rows.performItemClick(row, rows.getPositionForView(row), 0);
	}

	/**
	 * Looks up one order of a user through the app's own order list request.
	 */
	private static Order order(int userId, int orderId) throws Exception {
		GetOrderList request = new GetOrderList();
		// Only the orders returned by this single request are searched, so the order must be among
		// them.
		for (Order order : request.doGetOrderLIst(request.request(userId, 0, 0, 20).RespBody)) {
			if (order.orderId == orderId) {
				return order;
			}
		}
		// An unknown order id fails the test instead of returning null.
		throw new AssertionError("no order " + orderId);
	}
}
