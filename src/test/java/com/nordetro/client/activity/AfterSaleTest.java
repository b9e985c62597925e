/*
 * Drives three after-sale requests through the app's screens against the shop server: a complaint
 * about one goods of order 9005, a refund of that same paid order, and a goods return for the
 * received order 9007. Each test logs the buyer in, opens the order details with the order id in
 * the "orderid" extra, taps through to the request screen and submits it. It then waits for that
 * screen to finish and opens a freshly built list screen, where finding the goods' row shows the
 * request was stored. The return test also reads the stored request straight from the shop's
 * private store.
 */
package com.nordetro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nordetro.client.AppRun;
import com.nordetro.client.R;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopstub.Shop;

/** A buyer's complaint, refund and return requests, from the order details to the shop's lists. */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {
	@Rule
	public final TestRule settle = AppRun.settle();


	@Test
	public void complainsAboutGoodsOfAnOrder() throws Exception {
		Buyer.login();
		OrderDetailsActivity details = details(9005);
		// The complaint button is looked up inside the row showing this goods name, so the
		// complaint is tied to that goods and not to another row of the order.
		Buyer.row((ListView) details.findViewById(R.id.details_listview), "信阳毛尖").findViewById(R.id.details_item_bt).performClick();
		BuyersComplaintsActivity complaint = Buyer.next(details, BuyersComplaintsActivity.class);
		Buyer.waitForView(complaint.findViewById(R.id.rg_complain_subject), "商家发货慢").performClick();
		((EditText) complaint.findViewById(R.id.et_complain_content)).setText("付款三天了还没发货");
		complaint.findViewById(R.id.bt_complain_commit).performClick();
		// The screen finishes only once the submission's answer arrives, so the test waits on
		// isFinishing; asserting at once would fail before the answer lands, and only then is the
		// latest toast the success message.
		assertTrue(AppRun.waitFor(complaint::isFinishing));
		assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());

		// A newly built list screen loads its rows afresh, so finding the goods here shows the
		// complaint reached the shop rather than staying in the closed screen.
		ComplainsListActivity list = Robolectric.buildActivity(ComplainsListActivity.class).setup().get();
		Buyer.row((ListView) list.findViewById(R.id.lv_complains), "信阳毛尖");
	}

	@Test
	public void asksARefundOfAPaidOrder() throws Exception {
		Buyer.login();
		OrderDetailsActivity details = details(9005);
		// The refund button is not shown right after setup, so clicking it before the wait would
		// hit a hidden view.
		assertTrue(AppRun.waitFor(() -> details.findViewById(R.id.details_bt9).isShown()));
		details.findViewById(R.id.details_bt9).performClick();
		Buyer.askRefund(Buyer.next(details, RetrunOfGoodsActivity.class), "88.00", "不想要了");

		Buyer.row((ListView) afterSales().findViewById(R.id.logistics_list), "信阳毛尖");
	}

	@Test
	public void returnsGoodsOfAReceivedOrder() throws Exception {
		Buyer.login();
		OrderDetailsActivity details = details(9007);
		Buyer.row((ListView) details.findViewById(R.id.details_listview), "五常大米").findViewById(R.id.details_item_bt2).performClick();
		AfterSaleActivity afterSale = Buyer.next(details, AfterSaleActivity.class);
		afterSale.findViewById(R.id.ll_received).performClick();
		RetrunOfGoodsActivity ret = Buyer.next(afterSale, RetrunOfGoodsActivity.class);
		Buyer.waitForView(ret.findViewById(R.id.rg_return_reason), "卖家发错货").performClick();
		ret.findViewById(R.id.rb_return_goods).performClick();
		EditText amount = (EditText) ret.findViewById(R.id.et_return_amount);
		// The amount is pre-filled with the goods' 59.00. Typing 60.00, above it, must be refused
		// with a toast while the screen stays open. Putting 59.00 back then lets the same button
		// submit.
		assertEquals("59.00", amount.getText().toString());
		amount.setText("60.00");
		ret.findViewById(R.id.bt_return_commit).performClick();
		assertEquals("请填写正确的退款金额和数量", ShadowToast.getTextOfLatestToast());
		amount.setText("59.00");
		ret.findViewById(R.id.bt_return_commit).performClick();
		assertTrue(AppRun.waitFor(ret::isFinishing));
		JSONObject asked = lastRefund();
		assertEquals(9007, asked.getInt("orderId"));
		// The 2 comes from tapping rb_return_goods above, which asks for the goods back as well as
		// the money.
		assertEquals(2, asked.getInt("returnType")); // 退货退款, not 仅退款

		View row = Buyer.row((ListView) afterSales().findViewById(R.id.logistics_list), "五常大米");
		// "x1" in the row is the returned quantity, one item.
		assertTrue(AppRun.texts(row).contains("x1"));
	}

	private static OrderDetailsActivity details(int orderId) {
		return Robolectric.buildActivity(OrderDetailsActivity.class, new Intent().putExtra("orderid", orderId)).setup().get();
	}

	/** The after-sale request that the stand-in stored last. */
	private static JSONObject lastRefund() throws Exception {
		// Shop keeps its data in a private field, so reflection reads it. server() hands back the
		// same server for this sandbox, so its shop is the one the app just wrote to.
		Field store = Shop.class.getDeclaredField("store");
		store.setAccessible(true);
		JSONArray refunds = ((JSONObject) store.get(AppRun.server().shop)).getJSONArray("refunds");
		// The last element is the newest request. An empty refunds array gives index -1, and
		// getJSONObject then throws instead of returning a request.
		return refunds.getJSONObject(refunds.length() - 1);
	}

	private static AftermarketListActivity afterSales() {
		return Robolectric.buildActivity(AftermarketListActivity.class).setup().get();
	}
}
