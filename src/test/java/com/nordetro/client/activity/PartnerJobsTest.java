/*
 * Tests the partner screens against the stub shop. They cover upgrading a new member to partner,
 * sharing goods to a member, adding a member, the share manager's invitation image, the earnings
 * and their date-filtered detail, moving the rebate into the wallet, and withdrawing to a bank.
 * The tests log in as seed accounts or register new phone numbers, then walk screen to screen with
 * Buyer.next. Verification codes are read back from the stub shop by phone number. pickAreas
 * drives the area dialogs one level at a time, harvest opens a fresh earnings screen, and page
 * finds a list inside the earnings detail by its status.
 */
package com.nordetro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordetro.client.AppRun;
import com.nordetro.client.MainActivity;
import com.nordetro.client.R;
import com.nordetro.client.bean.Area;
import com.nordetro.client.fragment.TreatedOrderFragment;
import com.nordetro.client.fragment.UnTreatedOrderFragment;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The partner programme: becoming a partner, sharing goods to the members, the members, the earnings and their withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class PartnerJobsTest {
	/** The seed's partner (user name partner24) and one of its members (member24a). */
	private static final String PARTNER = "13104000001";
	/**
	 * Used both to log in as the member and to find the member's row in the partner's member list.
	 */
	private static final String MEMBER = "13104000002";

	@Rule
	public final TestRule settle = AppRun.settle();

	@Test
	public void becomesAPartner() throws Exception {
		// A fresh number, so this test registers a member that no other test uses.
		String phone = "13104000101";
		Buyer.register(phone);
		MainActivity main = Buyer.profile(phone);
		// waitForView returns the view that shows the text, and that view is clicked.
		Buyer.waitForView(main.getWindow().getDecorView(), "升级合伙人").performClick();
		PartnerCheckInActivity checkIn = Buyer.next(main, PartnerCheckInActivity.class);
		checkIn.findViewById(R.id.submit).performClick();
		PartnerCheckIn2Activity form = Buyer.next(checkIn, PartnerCheckIn2Activity.class);
		assertEquals(phone, ((TextView) form.findViewById(R.id.phone_num)).getText().toString());
		form.findViewById(R.id.submit).performClick();
		// Submitting with no area chosen is refused with this toast, and the form stays open.
		assertEquals("所在地区不能为空！", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.ll_address).performClick();
		pickAreas("北京", "北京市", "东城区", "东华门街道");
		// The address field joins the four chosen names with no separator.
		assertTrue(AppRun.waitFor(() -> text(form, R.id.address).equals("北京北京市东城区东华门街道")));
		form.findViewById(R.id.submit).performClick();
		PartnerSuccessfullActivity success = Buyer.next(form, PartnerSuccessfullActivity.class);
		// The check-in screen must be finishing once the success screen has opened.
		assertTrue(checkIn.isFinishing());

		// A new home screen is built so that the profile reloads and shows the member's new
		// partner title.
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		again.findViewById(R.id.radio_profile).performClick();
		assertTrue(AppRun.waitFor(() -> text(again, R.id.name).equals("合伙人")));
		// The web bridge is called directly on the success screen, as its page would call it, and
		// must start the partner home.
		new BaseWebAppInterface(success).gotoPartnerManager();
		Buyer.next(success, MydistributionAtivity.class);
	}

	@Test
	public void sharesGoodsToAMember() throws Exception {
		Buyer.login(PARTNER);
		MydistributionAtivity home = Robolectric.buildActivity(MydistributionAtivity.class).setup().get();
		home.findViewById(R.id.distribution_goods).performClick();
		DistributionGoodsListActivity goods = Buyer.next(home, DistributionGoodsListActivity.class);
		View row = Buyer.row((ListView) goods.findViewById(R.id.lv_search_results), "烟台红富士苹果");
		row.findViewById(R.id.share_button).performClick();
		// Of the share dialog's options, the one that shares to members is clicked.
		Buyer.waitForView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "分享给会员").performClick();
		InnerShareActivity share = Buyer.next(goods, InnerShareActivity.class);
		share.findViewById(R.id.bt_share).performClick();
		// Sharing with no member checked is refused with this toast.
		assertEquals("选择一个好友分享吧！", ShadowToast.getTextOfLatestToast());
		((CheckBox) Buyer.row((ListView) share.findViewById(R.id.lv), "member24a").findViewById(R.id.cb)).setChecked(true);
		share.findViewById(R.id.bt_share).performClick();
		assertTrue(AppRun.waitFor(share::isFinishing));
		assertEquals("分享成功……", ShadowToast.getTextOfLatestToast());

		Buyer.login(MEMBER);
		InsideLetterActivity letters = Robolectric.buildActivity(InsideLetterActivity.class).setup().get();
		Buyer.row((ListView) letters.findViewById(R.id.lv_messages), "分享消息").performClick();
		ShareListActivity list = Buyer.next(letters, ShareListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.lv_share_list);
		View shared = Buyer.row(rows, "烟台红富士苹果");
		assertTrue(AppRun.texts(shared).contains("￥39.90"));
		// The click uses the row's adapter position, so the list's item click handler opens that
		// goods.
		rows.performItemClick(shared, rows.getPositionForView(shared), 0);
		// The started intent must carry the shared goods' id.
		assertEquals("1001", org.robolectric.Shadows.shadowOf(list).getNextStartedActivity().getStringExtra("goodsId"));
	}

	@Test
	public void addsAMember() throws Exception {
		String phone = "13104000102";
		Buyer.login(PARTNER);
		MydistributionAtivity home = Robolectric.buildActivity(MydistributionAtivity.class).setup().get();
		home.findViewById(R.id.add_vip).performClick();
		AddMemberActivity add = Buyer.next(home, AddMemberActivity.class);
		Buyer.type(add, R.id.phone_num, phone);
		add.findViewById(R.id.get_code).performClick();
		// Waits until the stub shop has issued a code for this phone. The same code is typed into
		// the form further down.
		assertTrue(AppRun.waitFor(() -> AppRun.server().shop.lastCode(phone) != null));
		Buyer.type(add, R.id.password, "test1234");
		Buyer.type(add, R.id.re_password, "test1234");
		add.findViewById(R.id.ll_address).performClick();
		pickAreas("北京", "北京市", "东城区", "东华门街道");
		assertTrue(AppRun.waitFor(() -> text(add, R.id.address).equals("北京北京市东城区东华门街道")));
		Buyer.type(add, R.id.code_number, AppRun.server().shop.lastCode(phone));
		((CheckBox) add.findViewById(R.id.cb)).setChecked(true);
		add.findViewById(R.id.submit).performClick();
		// Success is read from the texts of the latest dialog, not from a toast.
		assertTrue(AppRun.waitFor(() -> AppRun.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("添加会员成功！")));

		home.findViewById(R.id.vip_list).performClick();
		MemberManagerAtivity manager = Buyer.next(home, MemberManagerAtivity.class);
		// The member total is only compared once it has been filled in.
		assertTrue(AppRun.waitFor(() -> !text(manager, R.id.com_mem_total).isEmpty()));
		manager.findViewById(R.id.com_mem_layout).performClick();
		MemberListActivity members = Buyer.next(manager, MemberListActivity.class);
		ListView list = ((PullToRefreshListView) members.findViewById(R.id.detaillsit)).getRefreshableView();
		assertTrue(AppRun.texts(Buyer.row(list, phone)).contains("普通会员"));
		Buyer.row(list, MEMBER);
		// The shown total must equal the list's rows without the pull-to-refresh header and footer
		// views. For example, an adapter count of 4 with one header and one footer means 2
		// members.
		assertTrue(AppRun.waitFor(() -> Integer.parseInt(text(manager, R.id.com_mem_total)) == list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount()));
	}

	@Test
	public void opensTheShareManager() throws Exception {
		Buyer.login(PARTNER);
		MydistributionAtivity home = Robolectric.buildActivity(MydistributionAtivity.class).setup().get();
		home.findViewById(R.id.share_manager).performClick();
		ShareManagerActivity share = Buyer.next(home, ShareManagerActivity.class);
		// The invitation counts as loaded once the image view holds a bitmap drawable.
		assertTrue(((ImageView) share.findViewById(R.id.invitation)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void showsTheEarnings() throws Exception {
		Buyer.login(PARTNER);
		HarvestManagerAtivity harvest = harvest();
		// Polled, because the total is filled in after the earnings are fetched.
		assertTrue(AppRun.waitFor(() -> text(harvest, R.id.tv_total).equals("50.00元")));
		harvest.findViewById(R.id.harvest_search).performClick();
		HarvestDayChooseAtivity days = Buyer.next(harvest, HarvestDayChooseAtivity.class);
		days.findViewById(R.id.start_time_layout).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so 0 is January. The field then shows the unpadded
		// 2016-1-1.
		picker.updateDate(2016, 0, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.waitFor(() -> text(days, R.id.start_time).equals("2016-1-1")));
		days.findViewById(R.id.goto_detail).performClick();
		HarvestDetailAtivity detail = Buyer.next(days, HarvestDetailAtivity.class);
		ListView untreated = page(detail, 0);
		// The commission row is found by its number and must show these amounts and its state.
		assertTrue(AppRun.texts(Buyer.row(untreated, "24010001")).containsAll(List.of("12.00", "120.00", "待处理")));
		// Exactly two commissions fall on or after the chosen start date.
		assertEquals(2, untreated.getAdapter().getCount());
		HarvestTreatedHistoryDetailAtivity cashed = cashRecord(detail);
		assertTrue(AppRun.texts(Buyer.row((ListView) cashed.findViewById(R.id.detaillsit), "24010003")).contains("30.00"));

		harvest.findViewById(R.id.harvest_year).performClick(); // opened from the last year's records, the detail asks for that year
		View none = cashRecord(Buyer.next(harvest, HarvestDetailAtivity.class)).findViewById(R.id.tv_no_match);
		assertTrue(AppRun.waitFor(none::isShown)); // its commission is of 2016
	}

	/** Opens the detail of the cash record TX24001 (30.00) from the earnings page's done records. */
	private static HarvestTreatedHistoryDetailAtivity cashRecord(HarvestDetailAtivity detail) throws Exception {
		ListView history = page(detail, 2);
		View cash = Buyer.row(history, "TX24001");
		assertTrue(AppRun.texts(cash).contains("30.00"));
		history.performItemClick(cash, history.getPositionForView(cash), 0);
		return Buyer.next(detail, HarvestTreatedHistoryDetailAtivity.class);
	}

	@Test
	public void movesTheRebateIntoTheBalance() throws Exception {
		Buyer.login(PARTNER);
		HarvestManagerAtivity harvest = harvest();
		// The amount available for moving is read first; the move screen below must be prefilled
		// with it.
		assertTrue(AppRun.waitFor(() -> text(harvest, R.id.tv_enable).equals("20.00元")));
		harvest.findViewById(R.id.change_to_pocket).performClick();
		IntoBalanceActivity into = Buyer.next(harvest, IntoBalanceActivity.class);
		assertEquals("20.00", text(into, R.id.intobalance_money));
		into.findViewById(R.id.intobalance_commit).performClick();
		assertTrue(AppRun.waitFor(into::isFinishing));
		assertEquals("转入申请成功", ShadowToast.getTextOfLatestToast());
		WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
		// The wallet is a new screen, so it reads the balance after the move.
		assertTrue(AppRun.waitFor(() -> text(wallet, R.id.account_balance).equals("￥40.00")));
		// A new earnings screen must read 0.00 as available after the move.
		assertTrue(AppRun.waitFor(() -> text(harvest(), R.id.tv_enable).equals("0.00元")));

		// the first earnings screen still offers the 20.00 it showed before
		harvest.findViewById(R.id.change_to_pocket).performClick();
		IntoBalanceActivity again = Buyer.next(harvest, IntoBalanceActivity.class);
		again.findViewById(R.id.intobalance_commit).performClick();
		// The old screen still submits the earlier amount, and the server now refuses it.
		assertTrue(AppRun.waitFor(() -> "转入金额超出可用提成".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void withdrawsToABank() throws Exception {
		// A fresh number that is bound in the second withdraw step and later receives the SMS code
		// for confirming.
		String phone = "13104000103";
		// This account logs in by its user name, not by a phone number.
		Buyer.login("partner24b");
		MydistributionAtivity home = Robolectric.buildActivity(MydistributionAtivity.class).setup().get();
		home.findViewById(R.id.get_money).performClick();
		WithdrawOne one = Buyer.next(home, WithdrawOne.class);
		one.findViewById(R.id.withone_binding).performClick();
		WithdrawTwo two = Buyer.next(one, WithdrawTwo.class);
		Buyer.type(two, R.id.withtwo_phone, phone);
		two.findViewById(R.id.withtwo_getcode).performClick();
		assertTrue(AppRun.waitFor(() -> AppRun.server().shop.lastCode(phone) != null));
		Buyer.type(two, R.id.withtwo_code, AppRun.server().shop.lastCode(phone));
		two.findViewById(R.id.withtwo_commit).performClick();
		SelectBankActivity banks = Buyer.next(two, SelectBankActivity.class);
		// The bank choice screen shows the amount that will be withdrawn.
		assertTrue(AppRun.waitFor(() -> text(banks, R.id.withdraw_money).equals("15.00")));
		ListView bankList = (ListView) banks.findViewById(R.id.lv_selectbank);
		View bank = Buyer.row(bankList, "中国工商银行");
		bankList.performItemClick(bank, bankList.getPositionForView(bank), 0);
		WithdrawActivityTwo withdraw = Buyer.next(banks, WithdrawActivityTwo.class);
		Buyer.type(withdraw, R.id.withdraw_name, "郑合");
		Buyer.type(withdraw, R.id.withdraw_number, "6228480010000024003");
		withdraw.findViewById(R.id.withdraw_commit).performClick();
		// The commit opens the SMS dialog; its button asks for a code, and the code is typed into
		// the same dialog.
		Dialog sms = ShadowDialog.getLatestDialog();
		sms.findViewById(R.id.withdraw_dialog_bt).performClick();
		assertTrue(AppRun.waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast())));
		((TextView) sms.findViewById(R.id.withdraw_dialog_vc)).setText(AppRun.server().shop.lastCode(phone));
		sms.findViewById(R.id.withdraw_dialog_confirm).performClick();
		assertTrue(AppRun.waitFor(withdraw::isFinishing));
		assertEquals("申请提现成功", ShadowToast.getTextOfLatestToast());

		HarvestManagerAtivity harvest = harvest();
		// After the withdrawal nothing is left available.
		assertTrue(AppRun.waitFor(() -> text(harvest, R.id.tv_enable).equals("0.00元")));
		harvest.findViewById(R.id.harvest_week).performClick();
		HarvestDetailAtivity detail = Buyer.next(harvest, HarvestDetailAtivity.class);
		// Page 1 holds the cash records in process, where the new 15.00 withdrawal must appear.
		assertTrue(AppRun.texts(Buyer.row(page(detail, 1), "15.00")).contains("处理中"));
	}

	/** Picks the areas level by level in the area dialog that the form opened. */
	static void pickAreas(String... names) throws Exception {
		for (String name : names) {
			// One-element arrays carry the position and the list out of the polling lambda.
			int[] at = {-1};
			ListView[] list = new ListView[1];
			assertTrue(name, AppRun.waitFor(() -> {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					// Every shown dialog is scanned, and the last one in order that is showing and
					// has an address list wins. If none matches, the list found on an earlier poll
					// is kept.
					list[0] = d.isShowing() && d.findViewById(R.id.address_list) != null ? (ListView) d.findViewById(R.id.address_list) : list[0];
				}
				// Polls until the list has an adapter and one of its items has this exact area
				// name. Each item is cast to Area, so the adapter must hold Area items.
				for (int i = 0; list[0] != null && list[0].getAdapter() != null && i < list[0].getAdapter().getCount(); i++) {
					if (((Area) list[0].getAdapter().getItem(i)).areaName.equals(name)) {
						at[0] = i;
						return true;
					}
				}
				return false;
			}));
			AdapterView<?> view = list[0];
			// The click passes no view, only the position, to the list's item click listener,
			// which opens the next level.
			view.performItemClick(null, at[0], 0);
		}
	}

	private static HarvestManagerAtivity harvest() throws Exception {
		// A new partner home is built each time, so the earnings screen it opens loads fresh
		// figures.
		MydistributionAtivity home = Robolectric.buildActivity(MydistributionAtivity.class).setup().get();
		home.findViewById(R.id.profit_manager).performClick();
		return Buyer.next(home, HarvestManagerAtivity.class);
	}

	/** The list of the earnings' page: 0 the commissions, 1-3 the cash records in process, done and sent back. */
	private static ListView page(HarvestDetailAtivity detail, int status) throws Exception {
		for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
			// Page 0 is found by its fragment type; the other pages are found by
			// TreatedOrderFragment and its status argument.
			if (status == 0 ? f instanceof UnTreatedOrderFragment
					: f instanceof TreatedOrderFragment && f.getArguments().getInt("status") == status) {
				// The fragment's view must already exist, because the list is looked up inside it.
				return (ListView) f.getView().findViewById(R.id.detaillsit);
			}
		}
		// Fails the test if no fragment matches the status.
		throw new AssertionError("no page " + status);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
