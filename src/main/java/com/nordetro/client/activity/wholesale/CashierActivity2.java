/*
 * Runs the retail `CashierActivity` payment flow against wholesale endpoints by overriding its
 * hooks. `payfrom` and `payMap` identify this cashier and supply a static map that stays alive
 * after the activity ends. The other two hooks fetch the payable amount and start the combined
 * balance-or-WeChat payment through `GetPayAbleAmount2` and `WeiXinPay2`.
 */
package com.nordetro.client.activity.wholesale;

import android.text.TextUtils;

import com.nordetro.client.activity.CashierActivity;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Pay;
import com.nordetro.client.bean.WeiXinPayInfo;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetPayAbleAmount2;
import com.nordetro.client.netWork.WeiXinPay2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 批发收银台：与零售收银台相同，走批发的应付金额和统一支付接口。
 */
public class CashierActivity2 extends CashierActivity {

	/**
	 * paySn、type、price、orderId、prepayId
	 */
	public static HashMap<String, String> map = new HashMap<String, String>();

	/**
	 * 2：批发收银台，WXPayEntryActivity 读 CashierActivity2.map
	 */
	@Override
	protected int payfrom() {
		return 2;
	}

	@Override
	protected HashMap<String, String> payMap() {
		return map;
	}

	@Override
	protected Pay requestPayableAmount() {
		GetPayAbleAmount2 request = new GetPayAbleAmount2();
		CuncResponse resp = request.request(paySn, orderId, NordeTroApplication.getInstance().getUserId());
		// Returns null unless a response arrived with `RespCode` 0. The parsed amount comes from
		// the request object itself.
		return resp != null && resp.RespCode == 0 ? request.payableAmount(resp.RespBody) : null;
	}

	@Override
	protected WeiXinPayInfo requestPay(boolean useBalance, String password) {
		List<String> orderIds = new ArrayList<String>();
		// An empty or null `orderId` sends an empty list rather than a blank entry.
		if (!TextUtils.isEmpty(orderId)) {
			orderIds.add(orderId);
		}
		// The last two flags are always opposite: balance "1"/"0" when the balance is used,
		// "0"/"1" otherwise.
		return new WeiXinPay2().request(NordeTroApplication.getInstance().getUserId() + "", type + "", paySn, price,
				orderIds, useBalance ? "1" : "0", useBalance ? "0" : "1", password);
	}
}
