/*
 * Drives the retail cart tab, the goods screen's promotion dialog, the discount package and the
 * coupon choice at order confirm through Robolectric against the app's test server, and checks
 * what each screen shows and what the cashier asks for. Most tests log a member in and fill its
 * cart through the server's add-to-cart call in cartTab, then click views and wait with
 * AppRun.waitFor for the screen to catch up with the server's answers. Buyer.next runs the screen
 * that the previous one started, so each flow hops from screen to screen, and most tests end in
 * cashierShows to check the amount to pay.
 */
package com.nordetro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordetro.client.AppRun;
import com.nordetro.client.MainActivity;
import com.nordetro.client.R;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The retail cart tab's jobs (delete, to the favourites, add-on offers), the goods screen's offers and packages, and coupons at order confirm. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {
	@Rule
	public final TestRule settle = AppRun.settle();

	@Test
	public void deletesTheTickedLine() throws Exception {
		MainActivity main = cartTab("13102000001", "1204", "1", "1205", "2");
		ListView cart = (ListView) main.findViewById(R.id.store_list);
		TextView commit = (TextView) main.findViewById(R.id.shopcar_commit_bt);
		// The count in 结算(n) is the sum of the lines' quantities, 1 + 2 = 3 here, and it only
		// shows once the cart has loaded.
		assertTrue(AppRun.waitFor(() -> "结算(3)".equals(commit.getText().toString())));
		main.findViewById(R.id.tv_right).performClick(); // 编辑
		// In edit mode the commit button acts on the ticked lines, and only 陕北小米 is ticked.
		Buyer.row(cart, "陕北小米").findViewById(R.id.shopcar_subitem_check).performClick();
		commit.performClick(); // 删除
		// The line leaves only after the server answers, hence the wait; on failure the message
		// lists the cart's texts.
		assertTrue(AppRun.texts(cart).toString(), AppRun.waitFor(() -> !AppRun.texts(cart).contains("陕北小米")));
		main.findViewById(R.id.tv_right).performClick(); // 完成
		// Leaving edit mode brings the checkout count back: the one 秦岭木耳 left, whose 40.00 is also
		// the whole total.
		assertTrue(AppRun.waitFor(() -> "结算(1)".equals(commit.getText().toString())));
		assertEquals("40.00", ((TextView) main.findViewById(R.id.shopcar_all_price)).getText().toString());
		assertTrue(AppRun.texts(cart).contains("秦岭木耳"));
	}

	@Test
	public void movesTheTickedLineToTheFavourites() throws Exception {
		MainActivity main = cartTab("13102000002", "1204", "1", "1205", "1");
		ListView cart = (ListView) main.findViewById(R.id.store_list);
		main.findViewById(R.id.tv_right).performClick(); // 编辑
		Buyer.row(cart, "秦岭木耳").findViewById(R.id.shopcar_subitem_check).performClick();
		main.findViewById(R.id.shopcar_add_collect).performClick(); // 移入收藏
		assertTrue(AppRun.texts(cart).toString(), AppRun.waitFor(() -> !AppRun.texts(cart).contains("秦岭木耳")));
		assertTrue(AppRun.texts(cart).contains("陕北小米"));
		// A newly built favourites screen loads its list itself, so finding the row shows that the
		// move reached the server and not just the cart view.
		FavoritesAndHistoryActivity favorites = Robolectric.buildActivity(FavoritesAndHistoryActivity.class).setup().get();
		Buyer.row((ListView) favorites.findViewById(R.id.gv_favorites), "秦岭木耳");
	}

	@Test
	public void addsTheOffersAddOnGoodsAtItsPrice() throws Exception {
		// Two of 1201 make 60.00, past the 50 that the store's add-on offer asks for, so the store
		// row shows the offer.
		MainActivity main = cartTab("13102000003", "1201", "2");
		ListView cart = (ListView) main.findViewById(R.id.store_list);
		View store = Buyer.row(cart, "已满50元，可另加5元换购商品");
		store.findViewById(R.id.ll_jiajiagou).performClick();
		// The offer screen shows the cart's 60.00 total next to the offer's wording and the goods
		// it offers.
		CartJajiagouActivity offer = Buyer.next(main, CartJajiagouActivity.class);
		View screen = offer.getWindow().getDecorView();
		Buyer.waitForView(screen, "合计¥60.00");
		Buyer.row((ListView) offer.findViewById(R.id.lv_goods), "赣南蜜橘");
		assertTrue(AppRun.texts(screen).toString(), AppRun.texts(screen).containsAll(List.of("满50元另加5元，即可在购物车换购热销商品", "洛川苹果")));

		// Choosing 周至猕猴桃 adds one piece at the offer's 5, so the total becomes 60.00 + 5 = 65.00
		// and order confirm counts 2 + 1 = 3 pieces.
		store.findViewById(R.id.tv_exchange).performClick(); // 换购
		Dialog choose = ShadowDialog.getLatestDialog();
		ViewGroup goods = (ViewGroup) choose.findViewById(R.id.gv_change_goods);
		Buyer.row(goods, "周至猕猴桃").findViewById(R.id.shopcar_item_check).performClick();
		assertTrue(AppRun.texts(choose.getWindow().getDecorView()).contains("1件"));
		choose.findViewById(R.id.tv_com).performClick();
		// The cart row of the chosen goods is looked up only after the dialog has closed.
		assertTrue(AppRun.waitFor(() -> !choose.isShowing()));
		View chosen = Buyer.row(cart, "周至猕猴桃");
		assertTrue(AppRun.texts(chosen).toString(), AppRun.texts(chosen).contains("5"));
		TextView total = (TextView) main.findViewById(R.id.shopcar_all_price);
		assertTrue(AppRun.waitFor(() -> "65.00".equals(total.getText().toString())));
		main.findViewById(R.id.shopcar_commit_bt).performClick(); // order confirm and the cashier ask the add-on's price too
		OrderConfirmActivity confirm = Buyer.next(main, OrderConfirmActivity.class);
		Buyer.waitForView(confirm.getWindow().getDecorView(), "共3件,合计￥65.00");
		cashierShows(confirm, "￥65.00");
	}

	@Test
	public void listsTheAddOnOffersGoodsFromThePromotionDialog() throws Exception {
		Activity detail = promotions();
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_addpricecont)).getChildAt(0).performClick();
		// The first child of the dialog's add-on container opens the offer's own goods list; this
		// test logs nobody in, so the list shows without a member.
		JajiagouManjisongActivity offer = Buyer.next(detail, JajiagouManjisongActivity.class);
		ViewGroup goods = (ViewGroup) offer.findViewById(R.id.goods_list);
		Buyer.row(goods, "赣南蜜橘");
		List<String> shown = AppRun.texts(offer.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(List.of("满50元，另加5元，即可在购物车换购热销商品", "洛川苹果")));
	}

	@Test
	public void putsTheDiscountPackageIntoTheCart() throws Exception {
		Buyer.login("13102000005");
		Activity detail = promotions();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's package entry shows the saving, the number of packages and the package
		// name.
		assertTrue(AppRun.texts(dialog.getWindow().getDecorView()).containsAll(List.of("7.00元", "共1款", "苹果蜜橘套餐")));
		dialog.findViewById(R.id.ll_youhui).performClick();
		DiscountPkgActivity pkg = Buyer.next(detail, DiscountPkgActivity.class);
		assertTrue(AppRun.texts(pkg.getWindow().getDecorView()).containsAll(List.of("苹果蜜橘套餐", "¥48.00")));
		// Opening the package lists its goods with the original price and the saving, 55.00 -
		// 48.00 = 7.00.
		pkg.findViewById(R.id.up_and_down).performClick(); // the package's goods
		List<String> shown = AppRun.texts(pkg.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(List.of("洛川苹果", "赣南蜜橘", "原价：¥55.00", "立省：¥7.00")));
		pkg.findViewById(R.id.tv_goto).performClick();
		// The dialog with the cart choice need not exist right after the click, so the test waits
		// for its cancel button first.
		assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_center_cancel) != null));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_center_cancel).performClick(); // 去购物车结算
		MainActivity main = Buyer.next(pkg, MainActivity.class);
		// The main screen that the package screen starts opens on the cart; its list is only
		// looked up once the layout holds it.
		assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.store_list) != null));
		View row = Buyer.row((ListView) main.findViewById(R.id.store_list), "苹果蜜橘套餐");
		assertTrue(AppRun.texts(row).toString(), AppRun.texts(row).containsAll(List.of("48.00", "洛川苹果", "赣南蜜橘")));

		main.findViewById(R.id.shopcar_commit_bt).performClick(); // the package is ordered as the cart shows it
		OrderConfirmActivity confirm = Buyer.next(main, OrderConfirmActivity.class);
		Buyer.waitForView(confirm.getWindow().getDecorView(), "苹果蜜橘套餐（洛川苹果、赣南蜜橘）");
		cashierShows(confirm, "￥48.00");
		// The ordered package waits for payment on the order list opened with index 1, as one line
		// whose goods are joined by 、 and counted x1.
		OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("index", 1)).setup().get();
		View ordered = OrderJobsTest.row(((PullToRefreshListView) orders.findViewById(R.id.logistics_list)).getRefreshableView(), "苹果蜜橘套餐", "待付款");
		assertTrue(AppRun.texts(ordered).toString(), AppRun.texts(ordered).containsAll(List.of("洛川苹果、赣南蜜橘", "￥48.00", "x1")));
		// Tapping the row's goods opens that order's details, which name the package as well.
		ordered.findViewById(R.id.goods_items).performClick();
		Buyer.waitForView(Buyer.next(orders, OrderDetailsActivity.class).getWindow().getDecorView(), "苹果蜜橘套餐");
	}

	@Test
	public void paysLessWithTheChosenCoupon() throws Exception {
		// Two of 1204 at 40.00 make 80.00: the 满50减5 coupon fits and 满100减12 does not, so one
		// coupon counts as usable.
		MainActivity main = cartTab("13102000004", "1204", "2");
		TextView commit = (TextView) main.findViewById(R.id.shopcar_commit_bt);
		assertTrue(AppRun.waitFor(() -> "结算(2)".equals(commit.getText().toString())));
		commit.performClick();
		OrderConfirmActivity confirm = Buyer.next(main, OrderConfirmActivity.class);
		Buyer.waitForView(confirm.getWindow().getDecorView(), "优惠卷(1张可用)");
		confirm.findViewById(R.id.order_rl_volume).performClick();

		UsecouponActivity coupons = Buyer.next(confirm, UsecouponActivity.class);
		ListView rows = (ListView) coupons.findViewById(R.id.lv_usecoupon);
		Buyer.row(rows, "满50减5");
		assertFalse(AppRun.texts(rows).contains("满100减12"));
		// Tapping the first row picks the coupon, and the coupon screen finishes at once.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertTrue(coupons.isFinishing());
		// Robolectric does not route a result between separately built screens, so receiveResult
		// hands the coupon screen's result intent to order confirm, matched by the intent that
		// started it.
		shadowOf(confirm).receiveResult(coupons.getIntent(), Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
		List<String> shown = AppRun.texts(confirm.getWindow().getDecorView());
		// 80 - 5 = 75; order confirm writes the total with one decimal, the cashier with two.
		assertTrue(shown.toString(), shown.containsAll(List.of("已优惠5元", "共2件,合计￥75.0")));
		cashierShows(confirm, "￥75.00");
	}

	@Test
	public void findsNoCouponBelowItsMinimum() throws Exception {
		Buyer.login("13102000004");
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
				new Intent().putExtra("goodsId", "1204")).setup().get(); // 40.00, its store's coupons want 50 and 100
		Buyer.waitForView(detail.getWindow().getDecorView(), "秦岭木耳");
		detail.findViewById(R.id.btn_purchase).performClick(); // 立即购买
		OrderConfirmActivity confirm = Buyer.next(detail, OrderConfirmActivity.class);
		// One 秦岭木耳 at 40.00 is below both coupons' minimum, so none is usable.
		Buyer.waitForView(confirm.getWindow().getDecorView(), "优惠卷(0张可用)");
		confirm.findViewById(R.id.order_rl_volume).performClick();
		assertEquals("暂时没有可用的优惠劵哦", ShadowToast.getTextOfLatestToast());
		// Order confirm only shows the toast and starts no coupon screen.
		assertTrue(shadowOf(confirm).getNextStartedActivity() == null);
	}

	/** Logs the member in, puts the goods (id, count, ...) into its cart as the goods screen does, and opens the cart tab. */
	private static MainActivity cartTab(String phone, String... goods) throws Exception {
		int userId = Buyer.login(phone);
		// Goods come in id and count pairs; an odd number of arguments would throw
		// ArrayIndexOutOfBoundsException at goods[i + 1].
		for (int i = 0; i < goods.length; i += 2) {
			Buyer.addToCart(userId, goods[i], goods[i + 1]);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_cart).performClick();
		// The tab loads its cart from the server, so the test waits until the list exists and has
		// at least one row.
		assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.store_list) != null
				&& ((ListView) main.findViewById(R.id.store_list)).getChildCount() > 0));
		return main;
	}

	/** Submits the order confirm's order and checks the amount to pay that the cashier shows. */
	private static void cashierShows(OrderConfirmActivity confirm, String payable) throws Exception {
		confirm.findViewById(R.id.cart_commit).performClick();
		NewCashierActivity cashier = Buyer.next(confirm, NewCashierActivity.class);
		// Robolectric delivers no broadcast to a receiver declared without an intent filter, so
		// the ones sent so far are handed over before the amount is awaited.
		Buyer.deliverBroadcasts();
		TextView amount = (TextView) cashier.findViewById(R.id.tv_cashier_amount);
		assertTrue(amount.getText().toString(), AppRun.waitFor(() -> payable.equals(amount.getText().toString())));
	}

	/** The goods screen of 洛川苹果 with its promotion dialog open. */
	private static Activity promotions() throws Exception {
		// Nothing else starts the test server in this path, since no login runs first.
		AppRun.server();
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
				new Intent().putExtra("goodsId", "1201")).setup().get();
		// 加价购 appears once the goods' promotions have loaded; only then does the promotion button
		// open the dialog.
		Buyer.waitForView(detail.getWindow().getDecorView(), "加价购");
		detail.findViewById(R.id.tv_promotion_infomore).performClick();
		return detail;
	}
}
