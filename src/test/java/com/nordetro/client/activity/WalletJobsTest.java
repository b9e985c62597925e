/*
 * Covers the profile tab's money screens for a newly registered member and for the seed member
 * RICH. Each test opens its screen through open, which waits for the profile entry, taps it and
 * takes the started screen with Buyer.next. Later screens follow the same way from the one before.
 * Money is checked as shown text through shown, and the coupon and red packet tabs through
 * assertTab. The pay-password test also reads the codes the shop server issued through
 * AppRun.server().shop, and checks the result with a GetMemberInfo request.
 */
package com.nordetro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.bravitor.client.wxapi.WXPayEntryActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordetro.client.AppRun;
import com.nordetro.client.MainActivity;
import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.netWork.GetMemberInfo;

import java.util.List;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile tab's money jobs: the wallet, the pay password, withdrawing, top-up records, coupons and red packets. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
	/**
	 * The rule from AppRun.settle() wraps every test here.
	 */
	@Rule
	public final TestRule settle = AppRun.settle();

	/** The seed member with money, a pay password (123456), coupons and red packets. */
	private static final String RICH = "13500135000";

	/**
	 * A freshly registered phone has no pay password and a zero balance.
	 */
	@Test
	public void setsThePayPassword() throws Exception {
		String phone = "13600136101";
		Buyer.register(phone);
		WalletActivity wallet = open(Buyer.profile(phone), R.id.my_wallet_layout, WalletActivity.class);
		assertTrue(AppRun.waitFor(() -> shown(wallet, R.id.account_balance).equals("￥0.00")));
		wallet.findViewById(R.id.draw_money).performClick();
		WithdrawThree withdraw = Buyer.next(wallet, WithdrawThree.class);
		// The withdraw screen offers to set the pay password, which leads to the set screen.
		withdraw.findViewById(R.id.withdraw_setpassword).performClick();
		SetpayPasswordActivity set = Buyer.next(withdraw, SetpayPasswordActivity.class);
		Buyer.type(set, R.id.paypassword_phone, phone);
		set.findViewById(R.id.paypassword_auth_code).performClick();
		// The shop records the code it sent; polling until one exists waits out the request the
		// button fires.
		assertTrue(AppRun.waitFor(() -> AppRun.server().shop.lastCode(phone) != null));
		// A leading 1 makes the code wrong, so the first commit must fail with the wrong-code
		// toast.
		Buyer.type(set, R.id.pay_verify, "1" + AppRun.server().shop.lastCode(phone));
		Buyer.type(set, R.id.paypassword_pwd, "654321");
		Buyer.type(set, R.id.paypassword_pwd_a, "654321");
		set.findViewById(R.id.paypassword_commit).performClick();
		assertTrue(AppRun.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		Buyer.type(set, R.id.pay_verify, AppRun.server().shop.lastCode(phone));
		set.findViewById(R.id.paypassword_commit).performClick();
		// With the right code the set screen finishes.
		assertTrue(AppRun.waitFor(set::isFinishing));
		GetMemberInfo request = new GetMemberInfo();
		int userId = NordeTroApplication.getInstance().getUserId();
		// The member record fetched for the logged-in user id now has setPayPwd equal to 1.
		assertEquals(1, request.getMemberInfo(request.request(userId).RespBody).setPayPwd);
	}

	@Test
	public void withdrawsFromTheBalance() throws Exception {
		MainActivity main = Buyer.profile(RICH);
		WalletActivity wallet = open(main, R.id.my_wallet_layout, WalletActivity.class);
		// RICH starts with ￥300.00 available and ￥50.00 frozen.
		assertTrue(AppRun.waitFor(() -> shown(wallet, R.id.account_balance).equals("￥300.00")));
		assertEquals("￥50.00", shown(wallet, R.id.account_freeze));
		wallet.findViewById(R.id.draw_money).performClick();
		WithdrawThree withdraw = Buyer.next(wallet, WithdrawThree.class);
		Buyer.type(withdraw, R.id.withthree_amount, "120.50");
		Buyer.type(withdraw, R.id.withthree_bank_e, "农业银行");
		Buyer.type(withdraw, R.id.withthree_branchinfo_e, "东城支行");
		Buyer.type(withdraw, R.id.withthree_account_e, "6228480010000000001");
		Buyer.type(withdraw, R.id.withthree_name_e, "赵钱");
		Buyer.type(withdraw, R.id.withthree_password_e, "111111");
		withdraw.findViewById(R.id.withthree_commit).performClick();
		// 111111 is not RICH's pay password, so the withdrawal is refused with a toast.
		assertTrue(AppRun.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast())));
		Buyer.type(withdraw, R.id.withthree_password_e, "123456");
		withdraw.findViewById(R.id.withthree_commit).performClick();
		// With the right password the withdrawal goes through to the next step screen.
		Buyer.next(withdraw, WithdrawFour.class);
		// The wallet is opened again so it reloads: 300.00 - 120.50 = 179.50 left, and 50.00 +
		// 120.50 = 170.50 frozen.
		WalletActivity again = open(main, R.id.my_wallet_layout, WalletActivity.class);
		assertTrue(AppRun.waitFor(() -> shown(again, R.id.account_balance).equals("￥179.50")));
		assertEquals("￥170.50", shown(again, R.id.account_freeze));
	}

	@Test
	public void listsTheTopUps() throws Exception {
		WalletActivity wallet = open(Buyer.profile(RICH), R.id.my_wallet_layout, WalletActivity.class);
		wallet.findViewById(R.id.recharge_online_view).performClick();
		// A top-up of 50 is entered, then sent to the cashier.
		PayOne amount = Buyer.next(wallet, PayOne.class);
		Buyer.type(amount, R.id.payone_number, "50");
		amount.findViewById(R.id.payone_commit).performClick();
		CashierActivity cashier = Buyer.next(amount, CashierActivity.class);
		// Broadcasts waiting to be delivered are run before the cashier's pay methods are read.
		Buyer.deliverBroadcasts();
		ListView methods = (ListView) cashier.findViewById(R.id.lv_cashier_pay);
		android.view.View row = Buyer.row(methods, "微信支付");
		methods.performItemClick(row, methods.getPositionForView(row), 0);
		// Choosing WeChat Pay opens a dialog whose pay_now button starts the WeChat pay screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_now).performClick();
		Buyer.next(cashier, WXPayEntryActivity.class);

		wallet.findViewById(R.id.recharge_detail_view).performClick();
		RechargedetaillListActivity records = Buyer.next(wallet, RechargedetaillListActivity.class);
		List<String> shown = AppRun.texts(Buyer.row((ListView) records.findViewById(R.id.lv), "￥50.00"));
		// The top-up was started but not paid, so its record is unpaid and its number starts with
		// R.
		assertTrue(shown.toString(), shown.contains("未付款") && shown.get(0).startsWith("充值单号：R"));
	}

	@Test
	public void listsTheCouponsByTab() throws Exception {
		CouponActivity coupons = open(Buyer.profile(RICH), R.id.coupon_layout, CouponActivity.class);
		ListView rows = ((PullToRefreshListView) coupons.findViewById(R.id.coupon_list)).getRefreshableView();
		// The first tab lists two coupons, the used tab one, the expired tab one.
		assertTab(rows, "满100减10", "满50减5");
		coupons.findViewById(R.id.use_view).performClick();
		assertTab(rows, "满30减3");
		coupons.findViewById(R.id.out_time_view).performClick();
		assertTab(rows, "满200减20");
		// The expired coupon shows its validity period.
		assertTrue(AppRun.texts(rows).contains("有效期2016-05-01至2016-06-30"));
	}

	@Test
	public void listsTheRedPacketsByTab() throws Exception {
		RedPacketActivity packets = open(Buyer.profile(RICH), R.id.red_packets_layout, RedPacketActivity.class);
		ListView rows = ((PullToRefreshListView) packets.findViewById(R.id.coupon_list)).getRefreshableView();
		assertTab(rows, "新人红包", "购物红包");
		// The totals on the red packet screen are ￥43.00 and ￥15.00.
		assertEquals("￥43.00", shown(packets, R.id.totale_money));
		assertEquals("￥15.00", shown(packets, R.id.use_money));
		packets.findViewById(R.id.use_view).performClick();
		assertTab(rows, "签到红包");
		packets.findViewById(R.id.out_time_view).performClick();
		assertTab(rows, "节日红包");
	}

	/** Waits until the list shows exactly these names among the seed's coupon and red packet names. */
	private static void assertTab(ListView rows, String... names) throws Exception {
		// Names in the seed's fixed order; the names passed in must follow this order.
		List<String> all = List.of("满100减10", "满50减5", "满30减3", "满200减20", "新人红包", "购物红包", "签到红包", "节日红包");
		// The message is built before waiting, so on failure it shows the rows as first seen.
		assertTrue(AppRun.texts(rows).toString(), AppRun.waitFor(() -> {
			List<String> texts = AppRun.texts(rows);
			// Keeps the known names that appear, in the order above, and compares the lists. For
			// example, a tab showing only 满30减3 gives [满30减3], which matches assertTab(rows,
			// "满30减3").
			return all.stream().filter(texts::contains).collect(java.util.stream.Collectors.toList()).equals(List.of(names));
		}));
	}

	/** Taps the profile tab's entry and runs the screen it starts. */
	private static <T extends Activity> T open(MainActivity main, int entry, Class<T> screen) throws Exception {
		// The profile tab's entries appear after loading, so the entry is clicked only once it
		// exists.
		assertTrue(AppRun.waitFor(() -> main.findViewById(entry) != null));
		main.findViewById(entry).performClick();
		return Buyer.next(main, screen);
	}

	/**
	 * Reads the text of a TextView on the screen.
	 */
	private static String shown(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
