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
import com.nordetro.client.bean.AddGoods;
import com.nordetro.client.netWork.AddCartList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Checking out: the cart's ticked line becomes an order at the order confirm screen, paid at the cashier. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

	@Test
	public void buysTheTickedCartLineAndPaysByBalance() throws Exception {
		int userId = Buyer.login();
		List<AddGoods> goods = new ArrayList<>();
		for (int goodsId : new int[] {1001, 1006}) {
			AddGoods line = new AddGoods();
			line.goodsId = goodsId;
			line.goodsNum = 1;
			goods.add(line);
		}
		assertEquals(0, new AddCartList().request(userId, goods).RespCode);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_cart).performClick();
		assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.store_list) != null));
		ListView cart = (ListView) main.findViewById(R.id.store_list);
		Buyer.row(cart, "新疆核桃").findViewById(R.id.shopcar_subitem_check).performClick();
		TextView settle = (TextView) main.findViewById(R.id.shopcar_commit_bt);
		assertTrue(AppRun.waitFor(() -> "结算(1)".equals(settle.getText().toString())));
		settle.performClick();

		OrderConfirmActivity confirm = Buyer.next(main, OrderConfirmActivity.class);
		View screen = confirm.getWindow().getDecorView();
		Buyer.waitForView(screen, "共1件,合计￥47.90");
		List<String> shown = AppRun.texts(screen);
		assertTrue(shown.toString(), shown.containsAll(List.of("王五", "烟台红富士苹果", "x1", "￥39.90", "8.00元")));
		assertFalse(shown.toString(), shown.contains("新疆核桃"));
		confirm.findViewById(R.id.cart_commit).performClick();

		NewCashierActivity cashier = Buyer.next(confirm, NewCashierActivity.class);
		Buyer.deliverBroadcasts();
		TextView amount = (TextView) cashier.findViewById(R.id.tv_cashier_amount);
		assertTrue(AppRun.waitFor(() -> "￥47.90".equals(amount.getText().toString())));
		Buyer.row((ListView) cashier.findViewById(R.id.lv_cashier_pay), "余额支付").findViewById(R.id.cashier_cb).performClick();
		((EditText) cashier.findViewById(R.id.et_cashier_password)).setText("123456");
		cashier.findViewById(R.id.bt_cashier_pay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_now).performClick();
		PayResultActivity result = Buyer.next(cashier, PayResultActivity.class);
		assertEquals("订单已通过余额支付完成", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());

		OrderListActivity paid = Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("index", 2)).setup().get();
		Buyer.row(((PullToRefreshListView) paid.findViewById(R.id.logistics_list)).getRefreshableView(), "烟台红富士苹果");
		main.findViewById(R.id.radio_home).performClick();
		main.findViewById(R.id.radio_cart).performClick();
		assertTrue(AppRun.texts(cart).toString(), AppRun.waitFor(() -> AppRun.texts(cart).contains("新疆核桃")
				&& !AppRun.texts(cart).contains("烟台红富士苹果")));
	}
}
