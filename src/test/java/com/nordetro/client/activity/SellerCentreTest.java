/*
 * Tests the wholesale seller centre of one station account, seeded with its buyer's orders, a
 * return, a complaint and an appraisal. Each test logs the station in through the app login and
 * the wholesale login, opens the profile tab, and often switches to the manager page with a second
 * login. From there it drives replenishment, after-sales returns and complaints, evaluation
 * replies, tracking steps, figures and the goods lists, sometimes switching to the buyer's account
 * to see the other side. The helpers share the main screen field, so openProfile must run before
 * any helper that reads it. A fixed screen size is set so the lists lay out more rows.
 */
package com.nordetro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordetro.client.AppRun;
import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.AftermarketComplaint;
import com.nordetro.client.activity.wholesale.AftermarketComplaint2;
import com.nordetro.client.activity.wholesale.AftermarketRetgoods;
import com.nordetro.client.activity.wholesale.AlreadyShipmentsOrder;
import com.nordetro.client.activity.wholesale.EvaluateDetail;
import com.nordetro.client.activity.wholesale.EvaluateManage;
import com.nordetro.client.activity.wholesale.EvaluateManage2;
import com.nordetro.client.activity.wholesale.PartnerAftermarket;
import com.nordetro.client.activity.wholesale.PartnerDistributionGoodsActivity;
import com.nordetro.client.activity.wholesale.PartnerLogistics;
import com.nordetro.client.activity.wholesale.PartnerManage;
import com.nordetro.client.activity.wholesale.PartnerProductManagerActivity;
import com.nordetro.client.activity.wholesale.PartnerPurchaseActivity;
import com.nordetro.client.activity.wholesale.PublicGoodsListActivity;
import com.nordetro.client.activity.wholesale.ReplenishmenttActivity;
import com.nordetro.client.activity.wholesale.SellerOrderDetailsActivity;
import com.nordetro.client.activity.wholesale.ShippingDetails;
import com.nordetro.client.activity.wholesale.WholeSaleMainActivity;
import com.nordetro.client.activity.wholesale.WholesaleGoodsDetailActivity;
import com.nordetro.client.activity.wholesale.WholsaleLoginActivity;
import com.nordetro.client.app.Constants;
import com.nordetro.client.fragment.wholesale.WholeSaleManagerProfileFragment;
import com.nordetro.client.fragment.wholesale.WholeSaleProfileFragment;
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

/**
 * The seller centre of the station station26 (store 河畔农资站, seeded with its buyer buyer26's orders, a return,
 * a complaint and an appraisal): replenishing, after-sales, complaints, evaluations, logistics, statistics, goods lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class SellerCentreTest {
	/**
	 * The station's app account; the wholesale logins below use the name station26.
	 */
	private static final String STATION_PHONE = "13106000001";
	/**
	 * The buyer whose seeded orders the station serves.
	 */
	private static final String BUYER_PHONE = "13106000002";

	/**
	 * Applied around each test, so any pending app work is settled before and after the test body.
	 */
	@Rule
	public final TestRule settle = AppRun.settle();

	/**
	 * Set by openProfile; profileView, managerPage and afterSales read it.
	 */
	private WholeSaleMainActivity main;

	@Test
	public void replenishesFromTheUsualOrdersAndTheGoodsBoughtMost() throws Exception {
		openProfile();
		profileView(WholeSaleProfileFragment.class).findViewById(R.id.replenishment).performClick();
		ReplenishmenttActivity replenish = Buyer.next(main, ReplenishmenttActivity.class);
		ListView list = (ListView) replenish.findViewById(R.id.logistics_list);
		// Two rows, one per usual order.
		assertTrue(AppRun.waitFor(() -> list.getChildCount() == 2)); // the newest order first
		// The first row holds two goods with their quantities and the order's total line.
		assertTrue(AppRun.texts(list.getChildAt(0)).containsAll(List.of("原味葵花籽", "x5", "山坡香菇", "x6", "共2件商品 合计:")));
		// Switching to frequency lists goods, not orders.
		replenish.findViewById(R.id.by_frequentness).performClick(); // one row per goods, the goods in the most orders first
		// Waits until the first row changes, since sunflower seeds headed the order view.
		assertTrue(AppRun.waitFor(() -> !AppRun.texts(list.getChildAt(0)).contains("原味葵花籽")));
		assertTrue(AppRun.texts(list.getChildAt(0)).containsAll(List.of("山坡香菇", "x6")));
		assertTrue(AppRun.texts(list.getChildAt(1)).contains("原味葵花籽"));
		list.getChildAt(0).findViewById(R.id.replenish).performClick();
		// The row's replenish button adds that goods to the purchase list.
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("已加入进货单")));
		replenish.findViewById(R.id.look_for_hot_buy).performClick();
		// The hot-buy link opens the public goods list.
		Buyer.next(replenish, PublicGoodsListActivity.class);
	}

	@Test
	public void listsTheReturnsAskedOfTheStationWithOneAskedThroughTheApp() throws Exception {
		// The return is asked as the buyer, through the app's after-sale screens.
		Buyer.login(BUYER_PHONE);
		// Order 26003, goods 1601, is one of the seeded orders of the buyer.
		AfterSaleActivity afterSale = Robolectric.buildActivity(AfterSaleActivity.class,
				new Intent().putExtra("orderId", 26003).putExtra("goodsId", 1601)).setup().get();
		// The received-goods branch leads to the return form.
		afterSale.findViewById(R.id.ll_received).performClick();
		RetrunOfGoodsActivity ret = Buyer.next(afterSale, RetrunOfGoodsActivity.class);
		// The reason is picked within the reason group, so another 卖家发错货 on the page is not hit.
		Buyer.waitForView(ret.findViewById(R.id.rg_return_reason), "卖家发错货").performClick();
		ret.findViewById(R.id.rb_return_goods).performClick();
		ret.findViewById(R.id.bt_return_commit).performClick();
		// A closed form means the return was sent.
		assertTrue(AppRun.waitFor(ret::isFinishing));

		// Logs the station in again, on the manager page, and opens after-sales.
		afterSales();
		Buyer.next(main, PartnerAftermarket.class).findViewById(R.id.aftermarket_returns).performClick();
		AftermarketRetgoods returns = Buyer.next(main, AftermarketRetgoods.class);
		ListView list = (ListView) returns.findViewById(R.id.retgoods_lv);
		// The return just asked shows its goods, amount, count and buyer.
		assertTrue(AppRun.texts(Buyer.row(list, "订单编号:W2016260003")).containsAll(List.of("河畔鸭梨", "140.00", "4", "孙河")));
		// The seeded return is listed beside it with its own amount, count and time.
		assertTrue(AppRun.texts(Buyer.row(list, "订单编号:W2016260004")).containsAll(List.of("35.00", "1", "2016-04-29 09:00:00")));
	}

	@Test
	public void explainsAComplaintWhichTheBuyerThenReads() throws Exception {
		afterSales();
		PartnerAftermarket aftermarket = Buyer.next(main, PartnerAftermarket.class);
		aftermarket.findViewById(R.id.aftermarket_complaint).performClick();
		AftermarketComplaint complaints = Buyer.next(aftermarket, AftermarketComplaint.class);
		ListView list = (ListView) complaints.findViewById(R.id.complaint_lv);
		// The complaint row is found by its subject.
		View row = Buyer.row(list, "投诉主题:商品与描述不符");
		assertTrue(AppRun.texts(row).containsAll(List.of("河畔鸭梨", "5kg")));
		row.findViewById(R.id.after_adapter_button).performClick();
		AftermarketComplaint2 explain = Buyer.next(complaints, AftermarketComplaint2.class);
		// Sent empty first to hit the screen's check for empty content.
		explain.findViewById(R.id.complaint_commit).performClick();
		assertEquals("投诉内容不能为空", ShadowToast.getTextOfLatestToast()); // nothing typed: the screen's own check
		((EditText) explain.findViewById(R.id.complaint_et)).setText("按5kg一箱发货，个头以实物为准");
		explain.findViewById(R.id.complaint_commit).performClick();
		// The explanation sent closes the screen with a success toast.
		assertTrue(AppRun.waitFor(() -> explain.isFinishing() && ShadowToast.showedToast("投诉成功")));

		// The buyer's view of the same complaint.
		Buyer.login(BUYER_PHONE);
		ComplainsListActivity mine = Robolectric.buildActivity(ComplainsListActivity.class).setup().get();
		ListView lv = (ListView) mine.findViewById(R.id.lv_complains);
		View complaint = Buyer.row(lv, "河畔鸭梨");
		// indexOfChild matches the list position only while the list is not scrolled.
		lv.performItemClick(complaint, lv.indexOfChild(complaint), 0);
		ComplaintsResultActivity result = Buyer.next(mine, ComplaintsResultActivity.class);
		View page = result.getWindow().getDecorView();
		// The station's explanation shows as the handling opinion.
		Buyer.waitForView(page, "处理意见：按5kg一箱发货，个头以实物为准");
		// The page also carries the store, the buyer's complaint text and the note that no
		// evidence was uploaded.
		assertTrue(AppRun.texts(page).toString(), AppRun.texts(page).containsAll(List.of("投诉店铺：河畔农资站", "投诉内容：梨的个头比图片上的小", "投诉证据：无上传证据")));
	}

	@Test
	public void repliesToAnAppraisalOfTheStationsGoods() throws Exception {
		managerPage().findViewById(R.id.logistics).performClick();
		PartnerLogistics logistics = Buyer.next(main, PartnerLogistics.class);
		logistics.findViewById(R.id.logistics_evaluate).performClick();
		EvaluateManage evaluations = Buyer.next(logistics, EvaluateManage.class);
		ListView list = (ListView) evaluations.findViewById(R.id.wholesale_listview);
		View row = Buyer.row(list, "河畔鸭梨");
		// The view-reply button stays hidden until the appraisal has a reply.
		assertFalse(row.findViewById(R.id.evaluate_adapter_check).isShown());
		row.findViewById(R.id.evaluate_adapter_button).performClick();
		EvaluateManage2 reply = Buyer.next(evaluations, EvaluateManage2.class);
		// The reply screen shows the appraisal it answers.
		assertEquals("评价内容: 梨很甜，包装完好", ((TextView) reply.findViewById(R.id.evaluate_con)).getText().toString());
		((EditText) reply.findViewById(R.id.evaluate_et)).setText("谢谢惠顾，欢迎再来");
		reply.findViewById(R.id.evaluate_commit).performClick();
		// Sending closes the screen with a success toast.
		assertTrue(AppRun.waitFor(() -> reply.isFinishing() && ShadowToast.showedToast("解释成功")));

		// Opening the list again loads it anew from the logistics screen.
		logistics.findViewById(R.id.logistics_evaluate).performClick();
		evaluations = Buyer.next(logistics, EvaluateManage.class);
		View replied = Buyer.row((ListView) evaluations.findViewById(R.id.wholesale_listview), "河畔鸭梨");
		// Now replied, the row shows its view-reply button.
		assertTrue(replied.findViewById(R.id.evaluate_adapter_check).isShown());
		replied.findViewById(R.id.evaluate_adapter_check).performClick();
		EvaluateDetail detail = Buyer.next(evaluations, EvaluateDetail.class);
		// The detail shows the appraiser, the appraisal and the reply together.
		assertTrue(AppRun.texts(detail.getWindow().getDecorView()).containsAll(List.of("孙河:", "梨很甜，包装完好", "谢谢惠顾，欢迎再来")));
	}

	@Test
	public void showsTheTrackingStepsOfAShippedOrder() throws Exception {
		managerPage().findViewById(R.id.logistics).performClick();
		PartnerLogistics logistics = Buyer.next(main, PartnerLogistics.class);
		// The shipped-orders list of the logistics screen.
		logistics.findViewById(R.id.logistics_alout).performClick();
		AlreadyShipmentsOrder shipped = Buyer.next(logistics, AlreadyShipmentsOrder.class);
		View row = Buyer.row((ListView) shipped.findViewById(R.id.al_shipping_list), "河畔鸭梨");
		// The row's button opens the tracking steps.
		row.findViewById(R.id.already_adap_button).performClick();
		ShippingDetails details = Buyer.next(shipped, ShippingDetails.class);
		View page = details.getWindow().getDecorView();
		// Waits for the latest step before reading the whole page.
		Buyer.waitForView(page, "【北京】到达北京转运中心");
		// The page holds the status, carrier, waybill number, count, a step time and the first
		// step.
		assertTrue(AppRun.texts(page).containsAll(List.of("运输状态: 运输中", "承运来源: 中通快递", "运单编号: ZT2016260003", "x4",
				"2016-05-05 17:00:00", "【信阳】已揽收")));

		((ViewGroup) row.findViewById(R.id.already_adap_root)).getChildAt(0).performClick(); // the order's details lead to the same steps
		// The row's first child opens the order details.
		SellerOrderDetailsActivity order = Buyer.next(shipped, SellerOrderDetailsActivity.class);
		Buyer.waitForView(order.getWindow().getDecorView(), "河畔鸭梨");
		order.findViewById(R.id.seller_ll_details_logistics).performClick();
		// The details lead to the same waybill.
		Buyer.waitForView(Buyer.next(order, ShippingDetails.class).getWindow().getDecorView(), "运单编号: ZT2016260003");
	}

	@Test
	public void showsTheStationsFigures() throws Exception {
		managerPage().findViewById(R.id.distributor_manager).performClick();
		PartnerManage figures = Buyer.next(main, PartnerManage.class);
		// Earnings add the two orders: 4 × 35.00 + 2 × 35.00 = 140.00 + 70.00 = 210.00.
		Buyer.waitForView(figures.findViewById(R.id.manager_earnings), "210.00"); // W2016260003 and W2016260004: 4 and 2 x 35.00
		// Two transactions, from those two orders.
		assertEquals("2", ((TextView) figures.findViewById(R.id.manager_transaction_num)).getText().toString());
		assertEquals("1", ((TextView) figures.findViewById(R.id.manager_member_num)).getText().toString());
		assertEquals("1", ((TextView) figures.findViewById(R.id.manager_commodity)).getText().toString());
		figures.findViewById(R.id.manage_click).performClick(); // 分享邀请: the invite QR code to other apps
		Buyer.shareToFriends(figures);
		// The first insert into the content resolver is the shared picture, saved to the external
		// images table.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(figures.getContentResolver()).getInsertStatements().get(0).getUri()); // the picture to share
	}

	@Test
	public void listsThePurchasedAndTheDistributedGoodsAndTakesThemOff() throws Exception {
		View page = managerPage();
		// goodsId 1006 with goodsType 1 opens the walnuts' wholesale detail.
		WholesaleGoodsDetailActivity walnuts = Robolectric.buildActivity(WholesaleGoodsDetailActivity.class,
				new Intent().putExtra("goodsId", 1006).putExtra("goodsType", 1)).setup().get();
		Buyer.waitForView(walnuts.getWindow().getDecorView(), "新疆核桃");
		// Distributing here first means the removal below undoes this test's own change.
		walnuts.findViewById(R.id.btn_sell).performClick(); // distributed here, so that taking it off leaves the seed's figures
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("代销成功")));
		// The station's goods manager from the manager page.
		page.findViewById(R.id.goods_manager).performClick();
		PartnerProductManagerActivity goods = Buyer.next(main, PartnerProductManagerActivity.class);
		goods.findViewById(R.id.rl_purchase).performClick();
		ListView bought = goodsRows(Buyer.next(goods, PartnerPurchaseActivity.class));
		View mushrooms = Buyer.row(bought, "山坡香菇");
		// The purchased mushrooms show their price.
		assertTrue(AppRun.texts(mushrooms).contains("¥18.00"));
		// Sunflower seeds must also be listed.
		Buyer.row(bought, "原味葵花籽");
		// Taking the mushrooms off the shelf.
		mushrooms.findViewById(R.id.bt_toshelf).performClick(); // 下架
		// Both the toast and the row's absence are awaited together.
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("下架成功") && !AppRun.texts(bought).contains("山坡香菇")));
		goods.findViewById(R.id.rl_distribution).performClick();
		ListView distributed = goodsRows(Buyer.next(goods, PartnerDistributionGoodsActivity.class));
		// Seeds are distributed at their own price; mushrooms, taken off, are gone from this list
		// too.
		assertTrue(AppRun.texts(Buyer.row(distributed, "原味葵花籽")).contains("¥9.00"));
		assertFalse(AppRun.texts(distributed).contains("山坡香菇"));
		Buyer.row(distributed, "新疆核桃").findViewById(R.id.bt_toshelf).performClick();
		// The walnuts distributed above are taken off again.
		assertTrue(AppRun.waitFor(() -> !AppRun.texts(distributed).contains("新疆核桃")));

		// Fresh lists check that the removals were kept on the server.
		goods.findViewById(R.id.rl_purchase).performClick(); // both lists anew
		ListView boughtNow = goodsRows(Buyer.next(goods, PartnerPurchaseActivity.class));
		Buyer.row(boughtNow, "原味葵花籽");
		assertFalse(AppRun.texts(boughtNow).contains("山坡香菇"));
		goods.findViewById(R.id.rl_distribution).performClick();
		ListView distributedNow = goodsRows(Buyer.next(goods, PartnerDistributionGoodsActivity.class));
		Buyer.row(distributedNow, "原味葵花籽");
		assertFalse(AppRun.texts(distributedNow).contains("新疆核桃"));
	}

	/**
	 * Both goods lists are pull-to-refresh lists; their inner ListView holds the rows.
	 */
	private static ListView goodsRows(Activity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.lv_goods)).getRefreshableView();
	}

	/** station26 logs in (the app's login, then the wholesale login); the wholesale main screen on its profile tab. */
	private void openProfile() throws Exception {
		// Static fields outlive one test, so they are reset: no manager logged in and the stock
		// not in edit mode.
		Constants.wsUserId = 0; // a new start of the app: no manager logged in
		WholeSaleStockFragment.isEdit = false;
		// The app login as the station comes before the wholesale login.
		Buyer.login(STATION_PHONE);
		Activity login = Robolectric.buildActivity(WholsaleLoginActivity.class).setup().get();
		// The login screen's own user name field leads logIn to its form.
		logIn(login.findViewById(R.id.user_name));
		// A successful wholesale login starts the wholesale main screen.
		main = Buyer.next(login, WholeSaleMainActivity.class);
		main.findViewById(R.id.radio_profile).performClick();
		// The manager switch exists only once the profile tab is built, so it marks the tab as
		// ready.
		assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.change_shale_manager) != null));
	}

	/** The manager page, after the manager login that the profile's switch asks for. */
	private View managerPage() throws Exception {
		// The manager login needs the profile tab open.
		openProfile();
		main.findViewById(R.id.change_shale_manager).performClick();
		// The switch shows a login dialog with the same field ids as the login screen.
		logIn(ShadowDialog.getLatestDialog().findViewById(R.id.user_name));
		View page = profileView(WholeSaleManagerProfileFragment.class);
		// The manager page has loaded once it shows the station's name.
		Buyer.waitForView(page, "河畔服务站");
		return page;
	}

	/**
	 * Runs the manager login and opens after-sales; the caller reads the started screen.
	 */
	private void afterSales() throws Exception {
		managerPage().findViewById(R.id.after_sale).performClick();
	}

	/**
	 * Waits until a fragment of the given type has a view, and returns that view.
	 */
	private View profileView(Class<? extends Fragment> type) throws Exception {
		View[] view = new View[1];
		assertTrue(AppRun.waitFor(() -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				// If several fragments match, the last one in the manager's list with a view wins;
				// fragments without a view leave the earlier match.
				view[0] = type.isInstance(f) && f.getView() != null ? f.getView() : view[0];
			}
			return view[0] != null;
		}));
		return view[0];
	}

	/** Types station26 and its password into the form that holds the user name field, and sends it. */
	private static void logIn(View userName) {
		// The root of the field's window holds the password field and the login button, whether
		// that is a screen or a dialog.
		View form = userName.getRootView();
		((EditText) userName).setText("station26");
		((EditText) form.findViewById(R.id.password)).setText("test1234");
		// The login is sent without waiting; callers wait for what it opens.
		form.findViewById(R.id.login_but).performClick();
	}
}
