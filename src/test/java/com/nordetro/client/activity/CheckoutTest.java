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
import com.nordetro.client.activity.wholesale.WholesaleOrderListActivity;
import com.nordetro.client.bean.CartGoodsInfo;
import com.nordetro.client.netWork.OkHttpClientManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
			Map<String, String> params = new HashMap<>();
			params.put("userId", String.valueOf(userId));
			params.put("goodsId", goodsId);
			params.put("goodsNum", "1");
			assertTrue(OkHttpClientManager.getInstance().getPostDelegate()
					.postSafe("http://app.shop.example/shop-web/v1_4_0/cartController/addCartList.do", "addCartList", params)
					.body().string().contains("\"status\":0"));
		}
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

	/** The wholesale main screen, whose cart opens this screen, can't run yet: its home tab's endpoint is not served. */
	@Test
	public void buysWholesaleGoodsAndPaysByBalance() throws Exception {
		Buyer.login();
		CartGoodsInfo.OrderListe order = new CartGoodsInfo.OrderListe();
		order.setStoreId(64);
		order.setShippingType("");
		CartGoodsInfo.OrderListe.GoodsListe line = new CartGoodsInfo.OrderListe.GoodsListe();
		line.setGoodsId(1005);
		line.setGoodsCount(1);
		order.setGoodsListes(new ArrayList<>(List.of(line)));
		CartGoodsInfo goods = new CartGoodsInfo();
		goods.setOrderListes(new ArrayList<>(List.of(order)));
		// as the wholesale cart's settle button opens it
		Intent intent = new Intent().putExtra("CartGoodsInfo", goods).putExtra("ifCart", 1);
		OrderConfirmActivity2 confirm = Robolectric.buildActivity(OrderConfirmActivity2.class, intent).setup().get();
		TextView total = (TextView) confirm.findViewById(R.id.rl_tv3);
		assertTrue(AppRun.waitFor(() -> "￥25.00".equals(total.getText().toString())));
		List<String> shown = AppRun.texts(confirm.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(List.of("王五", "东北黑木耳", "1件")));
		confirm.findViewById(R.id.cart_commit2).performClick();

		CashierActivity2 cashier = Buyer.next(confirm, CashierActivity2.class);
		Buyer.deliverBroadcasts();
		((EditText) cashier.findViewById(R.id.et_cashier_password)).setText("123456");
		ListView methods = (ListView) cashier.findViewById(R.id.lv_cashier_pay);
		Buyer.row(methods, "微信支付");
		methods.performItemClick(methods.getChildAt(0), 0, 0); // the balance
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_now).performClick();
		Buyer.next(cashier, PayResultActivity.class);
		WholesaleOrderListActivity list = Robolectric.buildActivity(WholesaleOrderListActivity.class).setup().get();
		assertTrue(AppRun.texts(Buyer.row((ListView) list.findViewById(R.id.logistics_list), "东北黑木耳")).contains("待发货"));
	}
}
