/*
 * Tests the messaging paths between a buyer and a seller: live chat, inside letters for messages
 * that arrive while the chat is closed, reminders to ship, and the chat opened from an order. The
 * other party's side is driven straight through the stub shop: send posts a chat message with a
 * Shop.Session whose userId names the sender. chat takes the ChatActivity intent that a screen
 * started and returns its controller, and each test destroys that controller before it moves on.
 * toastAfter and rows help read results from the screens, and Buyer switches between the logged-in
 * members.
 */
package com.nordetro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordetro.client.AppRun;
import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.WholesaleOrderListActivity;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopstub.Shop;

/**
 * Messages: chat with the seller, reminding it to ship, the order's last tracking step. The buyer
 * 13105000001 (钱小二), 13105000002, the seller of store 63 (绿野农庄), and the new member 13105000003
 * are this class's own.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
	@Rule
	public final TestRule settle = AppRun.settle();

	@Test
	public void chatsWithTheSellerAndFindsTheChatAgainInTheInsideLetters() throws Exception {
		// The buyer is logged in before any screen is built, so the detail and the chat load as
		// this member.
		Buyer.login("13105000001");
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
				new Intent().putExtra("goodsId", "1002")).setup().get();
		Buyer.waitForView(detail.getWindow().getDecorView(), "赣南脐橙");
		detail.findViewById(R.id.bton_kefu).performClick();
		ActivityController<ChatActivity> chat = chat(detail);
		View messages = chat.get().findViewById(R.id.lv_messages);

		// the seller writes from its own chat page while the buyer's chat is open
		Shop.Session seller = AppRun.server().shop.session("chat-seller-25002");
		seller.userId = 25002;
		send(seller, "25001", "您好，脐橙今天下午发货");
		// This message arrives while the buyer's chat is open, so it must show in the open list
		// without the screen being rebuilt.
		Buyer.waitForView(messages, "您好，脐橙今天下午发货");
		// the buyer types and sends; the page sends it and hands it back to be kept
		EditText text = (EditText) chat.get().findViewById(R.id.et_content);
		shadowOf(chat.get()).setCurrentFocus(text); // the field that the buyer typed into
		text.setText("好的，谢谢");
		chat.get().findViewById(R.id.btn_send).performClick();
		WebView page = (WebView) chat.get().findViewById(R.id.myweb);
		((ChatActivity.MyJavascriptInterface) shadowOf(page).getJavascriptInterface("chat")).save("好的，谢谢");
		Buyer.waitForView(messages, "好的，谢谢");
		// The chat is destroyed here so that the next message is not picked up by an open chat and
		// instead waits in the inside letters.
		chat.pause().stop().destroy();

		// a message written while the chat is closed waits in the inside letters
		send(seller, "25001", "下午三点发出");
		InsideLetterActivity letters = Robolectric.buildActivity(InsideLetterActivity.class).setup().get();
		View row = Buyer.row((ListView) letters.findViewById(R.id.lv_messages), "下午三点发出");
		// The row's texts must include the store name and the text 1.
		assertTrue(AppRun.texts(row).toString(), AppRun.texts(row).containsAll(List.of("绿野农庄", "1")));
		row.performClick();
		ActivityController<ChatActivity> again = chat(letters);
		View reopened = again.get().findViewById(R.id.lv_messages);
		// Waits for the newest message first, then checks that the earlier messages of both sides
		// are kept in the same chat.
		Buyer.waitForView(reopened, "下午三点发出");
		assertTrue(AppRun.texts(reopened).containsAll(List.of("您好，脐橙今天下午发货", "好的，谢谢")));
		again.pause().stop().destroy();
	}

	@Test
	public void remindsTheSellerToShipAndTheSellerFindsTheReminders() throws Exception {
		Buyer.login("13105000001");
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("index", 2)).setup().get();
		View paid = Buyer.row(rows(list), "赣南脐橙");
		// The same reminder is sent from three places: the list row, the order detail and the
		// wholesale list.
		assertEquals("提醒成功", toastAfter(paid.findViewById(R.id.notify_send)));

		paid.findViewById(R.id.goods_items).performClick();
		OrderDetailsActivity details = Buyer.next(list, OrderDetailsActivity.class);
		// The reminder button on the detail is only clicked once it is shown, after the order has
		// loaded.
		assertTrue(AppRun.waitFor(() -> details.findViewById(R.id.details_bt6).isShown()));
		assertEquals("提醒成功", toastAfter(details.findViewById(R.id.details_bt6)));

		WholesaleOrderListActivity wholesale = Robolectric.buildActivity(WholesaleOrderListActivity.class,
				new Intent().putExtra("index", 5)).setup().get();
		View ordered = Buyer.row((ListView) wholesale.findViewById(R.id.logistics_list), "烟台红富士苹果");
		assertEquals("提醒成功", toastAfter(ordered.findViewById(R.id.notify_send)));

		// Switches to the seller's account to read the system messages that the reminders created.
		Buyer.login("13105000002");
		SystemMessageActivity system = Robolectric.buildActivity(SystemMessageActivity.class).setup().get();
		ListView notices = (ListView) system.findViewById(R.id.lv_systemmessage_list);
		// Buyer.row fails the test if no notice carries this order number.
		Buyer.row(notices, "买家钱小二提醒您尽快发货，订单号：2016250001");
		Buyer.row(notices, "买家钱小二提醒您尽快发货，订单号：2016250003");
		// Three reminder titles are expected, one for each of the three clicks above.
		assertEquals(3, Collections.frequency(AppRun.texts(notices), "提醒发货"));
	}

	@Test
	public void showsTheLastTrackingStepOfASentOrderAndChatsWithItsStore() throws Exception {
		Buyer.login("13105000001");
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, new Intent().putExtra("index", 3)).setup().get();
		Buyer.row(rows(list), "烟台红富士苹果").findViewById(R.id.goods_items).performClick();
		OrderDetailsActivity details = Buyer.next(list, OrderDetailsActivity.class);
		TextView step = (TextView) details.findViewById(R.id.details_add);
		assertTrue(AppRun.waitFor(() -> "【杭州】西湖区派送中，派件员：周五".equals(step.getText().toString())));
		assertEquals("2016-05-08 08:30:00", ((TextView) details.findViewById(R.id.details_time)).getText().toString());

		// Waits until the order number is shown, so the contact button acts on this loaded order.
		Buyer.waitForView(details.getWindow().getDecorView(), "订单编号:2016250002");
		details.findViewById(R.id.details_contact).performClick();
		ActivityController<ChatActivity> chat = chat(details);
		// The chat opened from the order is titled with the store's name.
		assertEquals("绿野农庄", ((TextView) chat.get().findViewById(R.id.tv_person)).getText().toString());
		chat.pause().stop().destroy();
	}

	/** What the member's chat page sends to the other member. */
	private static void send(Shop.Session from, String toUser, String text) throws Exception {
		JSONObject answer = AppRun.server().shop.answer("/cct-shop-web/messageController/sendChatMessage.do",
				new JSONObject().put("toUser", toUser).put("messageContent", text), from);
		// Any status other than 0 fails the test here, before the screens are checked.
		assertEquals(0, answer.getInt("status"));
	}

	@Test
	public void namesANewMemberInTheSellersChatRow() throws Exception {
		Buyer.register("13105000003");
		Shop.Session member = AppRun.server().shop.session("chat-new-member");
		// Buyer.login returns the member's id, which becomes the session's sender so that the
		// server attributes this member's message correctly.
		member.userId = Buyer.login("13105000003");
		GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
				new Intent().putExtra("goodsId", "1002")).setup().get();
		Buyer.waitForView(detail.getWindow().getDecorView(), "赣南脐橙");
		detail.findViewById(R.id.bton_kefu).performClick();
		ActivityController<ChatActivity> chat = chat(detail);
		// the first message of a chat without history, as its page sends it and hands it back to be kept
		shadowOf(chat.get()).setCurrentFocus(chat.get().findViewById(R.id.et_content));
		WebView page = (WebView) chat.get().findViewById(R.id.myweb);
		((ChatActivity.MyJavascriptInterface) shadowOf(page).getJavascriptInterface("chat")).save("请问核桃还有货吗");
		Buyer.waitForView(chat.get().findViewById(R.id.lv_messages), "请问核桃还有货吗");
		chat.pause().stop().destroy();
		// The same text is then sent to the seller through the server, so that it shows up in the
		// seller's inside letters.
		send(member, "25002", "请问核桃还有货吗");
		Buyer.login("13105000002");
		InsideLetterActivity letters = Robolectric.buildActivity(InsideLetterActivity.class).setup().get();
		View row = Buyer.row((ListView) letters.findViewById(R.id.lv_messages), "请问核桃还有货吗");
		assertTrue(AppRun.texts(row).toString(), AppRun.texts(row).contains("13105000003")); // no nickname yet: its member name
	}

	/** The toast that the click brings. */
	private static String toastAfter(View button) throws Exception {
		// The count is read before the click, so a toast left by an earlier step is not mistaken
		// for this one.
		int before = ShadowToast.shownToastCount();
		button.performClick();
		// Fails the test if no new toast appears within waitFor's polling.
		assertTrue(AppRun.waitFor(() -> ShadowToast.shownToastCount() > before));
		return ShadowToast.getTextOfLatestToast();
	}

	private static ListView rows(OrderListActivity list) {
		// The pull-to-refresh view wraps a real ListView, and the rows are children of that inner
		// list.
		return ((PullToRefreshListView) list.findViewById(R.id.logistics_list)).getRefreshableView();
	}

	/** The chat that the screen started; destroyed at the end of the test, which ends its polling. */
	private static ActivityController<ChatActivity> chat(Activity from) throws Exception {
		// A one-element array lets the polling lambda hand out the intent, because a captured
		// local cannot be reassigned.
		Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent it returns, so polling keeps the first one
		// found and stops there.
		assertTrue(AppRun.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null));
		assertEquals(ChatActivity.class.getName(), next[0].getComponent().getClassName());
		// The controller is returned instead of the activity, so that callers can pause, stop and
		// destroy the chat.
		return Robolectric.buildActivity(ChatActivity.class, next[0]).setup();
	}
}
