/*
 * Pays through the cashier with WeChat and checks what the result screen shows. The member logs in
 * with the app's own request classes, a pay broadcast receiver is registered by hand, and the
 * cashier offers one pay way. After its confirm dialog the cashier starts WXPayEntryActivity,
 * which queries the payment, shows the failure and sends the user back to the cashier with the
 * same price. Rebuilding the result screen with the last cashier forgotten shows the failed-query
 * text instead.
 */
package com.nordetro.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bravitor.client.wxapi.WXPayEntryActivity;
import com.nordetro.client.BroadCast.PayBroadCast;
import com.nordetro.client.AppRun;
import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.DoLogin;
import com.nordetro.client.netWork.GetPublicKey;
import com.nordetro.client.utils.SpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** WeChat pay through the cashier: the payment stand-in answers unpaid, and WXPayEntryActivity says so. */
@RunWith(RobolectricTestRunner.class)
public class SdkWxPayTest {
	/**
	 * Applied around each test, so any pending app work is settled before and after the test body.
	 */
	@Rule
	public final TestRule settle = AppRun.settle();


	@Test
	public void unpaidWeChatPaymentShowsFailureAndReturnsToTheCashier() throws Exception {
		AppRun.server();
		// The cashier needs a logged-in member before it is built.
		logIn();
		// Robolectric registers no receiver of the manifest here: the app's PayBroadCast, as Android would
		RuntimeEnvironment.getApplication().registerReceiver(new PayBroadCast(), new IntentFilter(),
				Context.RECEIVER_NOT_EXPORTED);
		// The price 50.00 set here must come back unchanged on the return intent.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), CashierActivity.class).putExtra("price", "50.00");
		CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, start).setup().get();
		// Runs the posted work, so the pay ways are listed before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView ways = (ListView) cashier.findViewById(R.id.lv_cashier_pay);
		// Exactly one pay way is offered, so row 0 is WeChat.
		assertEquals("[微信支付]", AppRun.texts(ways).toString());
		ways.performItemClick(ways.getChildAt(0), 0, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.pay_now).performClick();
		// The array lets the lambda keep the started intent it finds.
		Intent[] wx = new Intent[1];
		assertTrue("WeChat answers", AppRun.waitFor(() -> (wx[0] = shadowOf(cashier).getNextStartedActivity()) != null));
		assertEquals(WXPayEntryActivity.class.getName(), wx[0].getComponent().getClassName());

		// Built from the intent the cashier started, as the WeChat answer would arrive.
		WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, wx[0]).setup().get();
		TextView text = (TextView) result.findViewById(R.id.tv_result);
		// The answer comes after the payment query, so the text is waited for.
		assertTrue(AppRun.waitFor(() -> "订单支付失败，请重新操作!".equals(text.getText().toString())));
		result.findViewById(R.id.cart_back).performClick();
		// Going back starts a cashier again, with type 2 and the original price, and closes the
		// result screen.
		Intent again = shadowOf(result).getNextStartedActivity();
		assertEquals(CashierActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(2, again.getIntExtra("type", 0));
		assertEquals("50.00", again.getStringExtra("price"));
		assertTrue(result.isFinishing());

		// PayBroadCast.payfrom is static; setting it to 0 leaves the result screen with no known
		// cashier to return to.
		PayBroadCast.payfrom = 0; // WeChat answers after the app's process was restarted: no cashier is known
		// The same WeChat intent, so only the forgotten cashier differs from the first run.
		TextView restarted = (TextView) Robolectric.buildActivity(WXPayEntryActivity.class, wx[0]).setup().get().findViewById(R.id.tv_result);
		assertTrue(AppRun.waitFor(() -> "支付结果查询失败!".equals(restarted.getText().toString())));
	}

	/** Logs the known member in with the app's own request classes, as LoginActivity does. */
	private static void logIn() throws Exception {
		// The key and its timestamp come from the body of the first element of the response array.
		JSONObject key = new JSONArray(new GetPublicKey().request().RespBody).getJSONObject(0).getJSONObject("body");
		// Stored before the login request, which needs the public key from stored settings.
		SpUtils.put("publicKey", key.getString("publicKey"));
		CuncResponse login = new DoLogin().request("13800138000", "test1234", "test-device", key.getString("timestamp"));
		// RespCode 0 is the successful login.
		assertEquals(0, login.RespCode);
		// The user id from the login body is set on the application, which is where the screens
		// read the member from.
		NordeTroApplication.getInstance().setUserId(
				new JSONArray(login.RespBody).getJSONObject(0).getJSONObject("body").getInt("userId"));
	}
}
