/*
 * Checks that the count chosen in the goods spec dialog carries through to the cart and to an
 * immediate purchase. Both tests start from detailWithTwo. It logs in, opens goods 1001, raises
 * the count to 2 and waits until the freight has been fetched again. One test then adds to the
 * cart and finds the row in the home screen's store list. The other dismisses the dialog, buys at
 * once and follows the order confirm screen to the cashier, checking the total at each step.
 */
package com.nordetro.client.activity;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nordetro.client.AppRun;
import com.nordetro.client.MainActivity;
import com.nordetro.client.R;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** From the goods detail: the count chosen in the spec dialog goes into the cart, or is bought at once. */
@RunWith(RobolectricTestRunner.class)
public class GoodsBuyTest {
	@Rule
	public final TestRule settle = AppRun.settle();

	@Test
	public void addsTheChosenCountToTheCart() throws Exception {
		GoodsDetailActivity detail = detailWithTwo();
		// The spec dialog opened by detailWithTwo is still the latest dialog, so its add-to-cart
		// button is clicked.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_addto_cart).performClick();
		// Waits for a second dialog, which is recognised by its dialog_center_cancel button.
		assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_center_cancel) != null));
		Dialog added = ShadowDialog.getLatestDialog();
		added.findViewById(R.id.dialog_center_cancel).performClick(); // 去购物车结算

		MainActivity main = Buyer.next(detail, MainActivity.class);
		assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.store_list) != null));
		View row = Buyer.row((ListView) main.findViewById(R.id.store_list), "烟台红富士苹果");
		// The row's texts are used as the failure message, so a miss shows what the row held.
		assertTrue(AppRun.texts(row).toString(), AppRun.texts(row).contains("2"));
	}

	@Test
	public void buysTheChosenCountAtOnce() throws Exception {
		GoodsDetailActivity detail = detailWithTwo();
		// The spec dialog is closed first, so the click reaches the purchase button on the detail
		// screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.ib_dialog_dismiss).performClick();
		detail.findViewById(R.id.btn_purchase).performClick(); // 立即购买

		OrderConfirmActivity confirm = Buyer.next(detail, OrderConfirmActivity.class);
		// 87.80 is two items at 39.90, the price the partner test shows for goods 1001, plus the
		// 8.00 freight checked in detailWithTwo.
		Buyer.waitForView(confirm.getWindow().getDecorView(), "共2件,合计￥87.80");
		confirm.findViewById(R.id.cart_commit).performClick();
		NewCashierActivity cashier = Buyer.next(confirm, NewCashierActivity.class);
		// Pending broadcasts are delivered before the cashier amount is read.
		Buyer.deliverBroadcasts();
		TextView amount = (TextView) cashier.findViewById(R.id.tv_cashier_amount);
		assertTrue(amount.getText().toString(), AppRun.waitFor(() -> "￥87.80".equals(amount.getText().toString())));
	}

	/** A member logged in through the app's login screen, at the detail of goods 1001 with 2 chosen in its spec dialog. */
	private static GoodsDetailActivity detailWithTwo() throws Exception {
		Buyer.login("13100131000");
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
				new Intent().putExtra("goodsId", "1001")).setup().get();
		TextView spec = (TextView) detail.findViewById(R.id.tv_spec);
		// Waiting for a count of 1 ensures the detail has loaded before the spec dialog is opened.
		assertTrue(AppRun.waitFor(() -> "2.5kg  1件".equals(spec.getText().toString())));
		spec.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ib_count_plus).performClick();
		// The label only shows 2 after the plus click has been applied. The freight checked next
		// depends on this count.
		assertTrue(AppRun.waitFor(() -> "2.5kg  2件".equals(spec.getText().toString())));
		TextView freight = (TextView) detail.findViewById(R.id.express_fee); // asked again for the new count
		assertTrue(AppRun.waitFor(() -> "8.00".equals(freight.getText().toString())));
		return detail;
	}
}
