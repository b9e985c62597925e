/*
 * Drives the wholesale manager's jobs through the real screens: one test ships a paid order and
 * follows it into the to-be-received list and its details, the other takes goods off the shelf and
 * puts them back on. Both start from openManagerPage, which logs the buyer in, logs station01 in
 * twice (first on the wholesale login screen, then in the manager-switch dialog), and returns the
 * manager profile fragment's view. That page's buttons lead to the order and goods screens. Each
 * next screen is taken with Buyer.next from the one that started it, and waits go through
 * AppRun.waitFor, whose boolean result is asserted.
 */
package com.nordetro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordetro.client.AppRun;
import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.PartnerOnOfferActivity;
import com.nordetro.client.activity.wholesale.PartnerOrderManagerActivity;
import com.nordetro.client.activity.wholesale.PartnerProductManagerActivity;
import com.nordetro.client.activity.wholesale.PartnerStorageActivity;
import com.nordetro.client.activity.wholesale.SellerOrderDetailsActivity;
import com.nordetro.client.activity.wholesale.Shippingone;
import com.nordetro.client.activity.wholesale.Shippingtwo;
import com.nordetro.client.activity.wholesale.WholeSaleMainActivity;
import com.nordetro.client.activity.wholesale.WholsaleLoginActivity;
import com.nordetro.client.app.Constants;
import com.nordetro.client.fragment.wholesale.WholeSaleManagerProfileFragment;
import com.nordetro.client.fragment.wholesale.WholeSaleStockFragment;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The station manager's jobs on the manager page: shipping the store's orders, its goods on and off the shelf. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class StationJobsTest {
	/**
	 * The rule from AppRun.settle() wraps every test here.
	 */
	@Rule
	public final TestRule settle = AppRun.settle();

	/**
	 * Set by openManagerPage; both tests start the order and goods screens from it.
	 */
	private WholeSaleMainActivity main;

	@Test
	public void shipsAPaidOrderWhichThenWaitsToBeReceived() throws Exception {
		View manager = openManagerPage();
		// The sale_goods button on the manager page opens the order list, which first shows orders
		// still to ship.
		manager.findViewById(R.id.sale_goods).performClick();
		PartnerOrderManagerActivity orders = Buyer.next(main, PartnerOrderManagerActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.lv_goods_list);
		// Buyer.row returns the list row that shows this order number, so the later checks and
		// clicks apply to that one order only.
		View row = Buyer.row(list, "订单号：W201605040002");
		// Before shipping, the row shows the to-ship status, the walnut goods and a count of five
		// items.
		assertTrue(AppRun.texts(row).containsAll(List.of("待发货", "新疆核桃", "共5件商品")));
		row.findViewById(R.id.bt_send).performClick();

		Shippingone one = Buyer.next(orders, Shippingone.class);
		EditText street = (EditText) one.findViewById(R.id.shippingone_street);
		// The street field is filled in from the order's address after the screen opens, so it is
		// polled rather than read at once.
		assertTrue(AppRun.waitFor(() -> street.getText().toString().equals("东华门街道东华门大街8号")));
		street.setText("东华门大街8号2单元");
		one.findViewById(R.id.shippingone_next).performClick(); // a changed address is saved first
		Shippingtwo two = Buyer.next(one, Shippingtwo.class);
		// The second step carries the receiver's phone over from the first.
		assertEquals("13900139000", ((TextView) two.findViewById(R.id.shippingtwo_phone)).getText().toString());
		// The courier row is found by its name under the second step's root, and its checkbox and
		// tracking field sit inside that row.
		View express = Buyer.row((ViewGroup) two.findViewById(R.id.shippingtwo_root), "顺丰速运");
		express.findViewById(R.id.shipping_two_cb).performClick();
		EditText number = (EditText) express.findViewById(R.id.shipping_two_id);
		number.setText("SF1"); // typed, then cleared: no number is sent
		number.setText("");
		// A commit with an empty tracking number shows a toast asking for it and leaves the screen
		// open.
		two.findViewById(R.id.shippingtwo_commit).performClick();
		assertTrue(ShadowToast.showedToast("请填写物流单号") && !two.isFinishing());
		number.setText("SF1001");
		// With a number filled in, the commit shows the success toast and closes the screen.
		two.findViewById(R.id.shippingtwo_commit).performClick();
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("发货成功") && two.isFinishing()));

		// The to-receive tab reloads the same list view, so the shipped order must now show there
		// with the to-receive status.
		orders.findViewById(R.id.cb_delay_receive).performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.texts(list).containsAll(List.of("订单号：W201605040002", "待收货"))));
		Buyer.row(list, "订单号：W201605040002").findViewById(R.id.ll_container).performClick();
		SellerOrderDetailsActivity details = Buyer.next(orders, SellerOrderDetailsActivity.class);
		View page = details.getWindow().getDecorView();
		// The details page names the courier and the number typed in step two.
		Buyer.waitForView(page, "卖家已发货，顺丰速运 SF1001");
		List<String> shown = AppRun.texts(page);
		// The address holds the street changed in step one, and the goods line keeps the quantity
		// 5 and the total ￥227.50.
		assertTrue(shown.toString(), shown.containsAll(List.of("王五", "北京 北京市 东城区 东华门大街8号2单元", "新疆核桃", "x5", "￥227.50")));
		// Back on the to-ship tab the next paid order is listed and the shipped one is gone.
		orders.findViewById(R.id.cb_delay_send).performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.texts(list).contains("订单号：W201605040003")));
		assertFalse(AppRun.texts(list).contains("订单号：W201605040002"));
	}

	@Test
	public void takesGoodsOffTheShelfAndPutsThemBackOn() throws Exception {
		// The goods_manager button on the manager page opens the goods summary with counts per
		// state.
		openManagerPage().findViewById(R.id.goods_manager).performClick();
		PartnerProductManagerActivity goods = Buyer.next(main, PartnerProductManagerActivity.class);
		// Before any change, one item is on offer and two are audited.
		Buyer.waitForView(goods.findViewById(R.id.tv_on_offer), "1");
		assertEquals("2", ((TextView) goods.findViewById(R.id.tv_audited)).getText().toString());
		goods.findViewById(R.id.rl_on_offer).performClick();
		PartnerOnOfferActivity onOffer = Buyer.next(goods, PartnerOnOfferActivity.class);
		// The pull-to-refresh widget wraps a ListView; Buyer.row and AppRun.texts work on that
		// inner list.
		ListView onSale = ((PullToRefreshListView) onOffer.findViewById(R.id.lv_goods)).getRefreshableView();
		// The walnut row must not also hold the tea's text, so one row is one item and the tick
		// below marks only the walnuts.
		assertFalse(AppRun.texts(Buyer.row(onSale, "新疆核桃")).contains("信阳毛尖"));
		// The item is ticked first; the sold-out button acts on the ticked rows.
		Buyer.row(onSale, "新疆核桃").findViewById(R.id.rb_hook).performClick();
		onOffer.findViewById(R.id.bt_sold_out).performClick();
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("下架成功……")));

		goods.findViewById(R.id.rl_storage).performClick();
		PartnerStorageActivity storage = Buyer.next(goods, PartnerStorageActivity.class);
		ListView stored = ((PullToRefreshListView) storage.findViewById(R.id.lv)).getRefreshableView();
		// The tea is already in storage, so storage lists more than the item just taken down.
		Buyer.row(stored, "信阳毛尖");
		Buyer.row(stored, "新疆核桃").findViewById(R.id.bt_toshelf).performClick();
		// Putting the walnuts back on the shelf removes their row from the storage list.
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("上架成功") && !AppRun.texts(stored).contains("新疆核桃")));
		// The on-offer screen is opened again so its list is loaded afresh and shows the walnuts
		// once more.
		goods.findViewById(R.id.rl_on_offer).performClick();
		onOffer = Buyer.next(goods, PartnerOnOfferActivity.class);
		Buyer.row(((PullToRefreshListView) onOffer.findViewById(R.id.lv_goods)).getRefreshableView(), "新疆核桃");
	}

	/** Logs the buyer in, then station01 through the wholesale login and the manager switch; the manager page's view. */
	private View openManagerPage() throws Exception {
		// The wholesale screens read wsUserId, so the two logins below are what set it.
		Constants.wsUserId = 0; // a new start of the app: no manager logged in
		// Like wsUserId, this static flag is set back so the run does not inherit a value another
		// test left.
		WholeSaleStockFragment.isEdit = false;
		Buyer.login();
		Activity login = Robolectric.buildActivity(WholsaleLoginActivity.class).setup().get();
		logInAsStation(login.findViewById(R.id.user_name));
		main = Buyer.next(login, WholeSaleMainActivity.class);
		main.findViewById(R.id.radio_profile).performClick();
		// The profile tab's content appears after the click, so the manager switch is looked up
		// only once it exists.
		AppRun.waitFor(() -> main.findViewById(R.id.change_shale_manager) != null);
		main.findViewById(R.id.change_shale_manager).performClick();
		// The manager switch opens a dialog holding the same login form, so the dialog's user name
		// field is passed in.
		logInAsStation(ShadowDialog.getLatestDialog().findViewById(R.id.user_name));
		// A one-slot array, because the lambda below can only capture effectively final locals.
		View[] view = new View[1];
		assertTrue(AppRun.waitFor(() -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				// A fragment that does not match keeps the view already found, so a later fragment
				// in the list cannot clear it.
				view[0] = f instanceof WholeSaleManagerProfileFragment && f.getView() != null ? f.getView() : view[0];
			}
			return view[0] != null;
		}));
		// The page is returned only once it shows the station's name, which proves the manager's
		// data has loaded.
		Buyer.waitForView(view[0], "城关服务站");
		return view[0];
	}

	/** Types station01 and its password into the form that holds the user name field, and sends it. */
	private static void logInAsStation(View userName) {
		// The root of the field's own window holds the password field and button, whether the form
		// sits in an activity or in a dialog.
		View form = userName.getRootView();
		((EditText) userName).setText("station01");
		((EditText) form.findViewById(R.id.password)).setText("station123");
		form.findViewById(R.id.login_but).performClick();
	}
}
