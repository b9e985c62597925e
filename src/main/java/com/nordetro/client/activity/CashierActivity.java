/*
 * Pays an order (type 1, identified by paySn) or tops up the account (type 2, amount only), by
 * balance or WeChat Pay. initData records the payment in a static map, broadcasts which map the
 * WeChat result page should read, lists the methods and, for an order, fetches the payable amount,
 * which may replace the price or show the order as paid. Tapping a method opens a confirmation
 * dialog whose callback runs pay, and the reply goes through onPayAnswer, which NewCashierActivity
 * also uses. payfrom and payMap are protected hooks, so a subclass can supply its own code and
 * map.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.BroadCast.PayBroadCast;
import com.nordetro.client.R;
import com.nordetro.client.adapter.Cashieradapter;
import com.nordetro.client.app.Constants;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Cashier;
import com.nordetro.client.bean.Pay;
import com.nordetro.client.bean.WeiXinPayInfo;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetPayAbleAmount;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.netWork.WeiXinPay;
import com.nordetro.client.view.PayConfirmDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收银台：账户充值（只带 price）或支付订单（带 paySn），余额支付或微信支付。
 * map 保存本次支付的数据，微信支付结果页 WXPayEntryActivity 按 PayBroadCast.payfrom 读取。
 */
public class CashierActivity extends BaseActivity {

	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	/**
	 * paySn、type、price、orderId、subPayid、prepayId
	 */
	public static HashMap<String, String> map = new HashMap<String, String>();

	protected String paySn;
	protected String price;
	protected String orderId;
	protected String subPayid;
	/**
	 * 1：订单支付 2：充值
	 */
	protected int type;
	private TextView tv_amount;
	private EditText et_password;
	private ListView lv_pay;
	private List<Cashier.BodyEntity.PayMethodListEntity> payList = new ArrayList<Cashier.BodyEntity.PayMethodListEntity>();
	private String msg;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_cashier_pay);
		tv_amount = (TextView) findViewById(R.id.tv_cashier_amount);
		et_password = (EditText) findViewById(R.id.et_cashier_password);
		lv_pay = (ListView) findViewById(R.id.lv_cashier_pay);
	}

	@Override
	protected void setListenr() {
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);
		lv_pay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				confirmPay(position);
			}
		});
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		paySn = intent.getStringExtra("paySn");
		price = intent.getStringExtra("price");
		orderId = intent.getStringExtra("orderId");
		subPayid = intent.getStringExtra("subPayid");
		// Without a type extra, a missing paySn means top-up (2) and a present one means order
		// payment (1).
		type = intent.getIntExtra("type", TextUtils.isEmpty(paySn) ? 2 : 1);
		// Tells PayBroadCast which cashier started this payment, so the result page knows which
		// map to read.
		sendBroadcast(new Intent(this, PayBroadCast.class).putExtra("payfrom", payfrom()));
		HashMap<String, String> payMap = payMap();
		// The map is static so it outlives this screen; clearing it drops keys such as prepayId
		// left from an earlier payment, so it only ever holds the latest one.
		payMap.clear();
		payMap.put("paySn", paySn);
		payMap.put("type", type + "");
		payMap.put("price", price);
		payMap.put("orderId", orderId);
		payMap.put("subPayid", subPayid);
		((TextView) findViewById(R.id.tv_title)).setText(type == 2 ? "账户充值" : "收银台");
		showAmount();
		// Balance payment and the password field are offered only for orders; a top-up can only
		// use WeChat.
		if (type != 2) {
			payList.add(payMethod("余额支付", "predeposit"));
			et_password.setVisibility(View.VISIBLE);
		}
		payList.add(payMethod("微信支付", "weipay"));
		// The stored balance goes to the adapter for display, with "0" when none is known.
		String balance = TextUtils.isEmpty(Constants.userBalance) ? "0" : Constants.userBalance;
		lv_pay.setAdapter(new Cashieradapter(this, payList, balance));
		// Only orders with a paySn have an amount to query; a top-up keeps the price it was given.
		if (type != 2 && !TextUtils.isEmpty(paySn)) {
			getPayableAmount();
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	/**
	 * 3：零售收银台，WXPayEntryActivity 读 CashierActivity.map
	 */
	protected int payfrom() {
		return 3;
	}

	protected HashMap<String, String> payMap() {
		return map;
	}

	protected Pay requestPayableAmount() throws IOException {
		GetPayAbleAmount request = new GetPayAbleAmount();
		CuncResponse resp = request.request(paySn, orderId, NordeTroApplication.getInstance().getUserId());
		msg = resp.errorMsg;
		// A non-zero RespCode yields null, which the caller treats as failure, with msg holding
		// the server's text.
		return resp.RespCode == 0 ? request.payableAmount(resp.RespBody) : null;
	}

	protected WeiXinPayInfo requestPay(boolean useBalance, String password) throws IOException {
		List<String> orderIds = new ArrayList<String>();
		if (!TextUtils.isEmpty(orderId)) {
			orderIds.add(orderId);
		}
		// The flags after the order ids follow the order useBalance, useWeipay, useEnvelope seen
		// in NewCashierActivity, so this screen pays fully by balance (1, 0) or fully by WeChat
		// (0, 1), never with a red packet.
		return new WeiXinPay().request(2, NordeTroApplication.getInstance().getUserId(), type + "", paySn, price,
				orderIds, useBalance ? 1 : 0, useBalance ? 0 : 1, 0, password, subPayid);
	}

	private Cashier.BodyEntity.PayMethodListEntity payMethod(String name, String code) {
		Cashier.BodyEntity.PayMethodListEntity entity = new Cashier.BodyEntity.PayMethodListEntity();
		entity.setPayMethodName(name);
		entity.setPayMethodCode(code);
		return entity;
	}

	private void showAmount() {
		tv_amount.setText(TextUtils.isEmpty(price) ? "" : "￥" + price);
	}

	private void getPayableAmount() {
		new Server(this, getString(R.string.loading)) {
			Pay pay;

			@Override
			protected Integer doInBackground(String... params) {
				try {
					pay = requestPayableAmount();
				} catch (IOException e) {
					msg = getString(R.string.net_error);
				}
				// A null Pay covers both an I/O error and a rejected request.
				return pay == null ? -1 : 0;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result != 0) {
					Toast.makeText(CashierActivity.this, TextUtils.isEmpty(msg) ? "获取应付金额失败" : msg, Toast.LENGTH_SHORT).show();
					return;
				}
				// An already paid order hides the methods and the password field, so no second
				// payment can start.
				if ("1".equals(pay.isPaid)) {
					tv_amount.setText("该订单已支付");
					lv_pay.setVisibility(View.GONE);
					et_password.setVisibility(View.GONE);
					return;
				}
				if (!TextUtils.isEmpty(pay.payableAmount)) {
					// The server amount replaces the intent's price both on screen and in the map
					// the result page reads.
					price = pay.payableAmount;
					payMap().put("price", price);
					showAmount();
				}
			}
		}.execute("");
	}

	private void confirmPay(final int position) {
		if (TextUtils.isEmpty(price)) {
			Toast.makeText(this, "支付金额有误", Toast.LENGTH_SHORT).show();
			return;
		}
		// The method is told apart by its code, not its list position, because a top-up has no
		// balance row.
		final boolean useBalance = "predeposit".equals(payList.get(position).getPayMethodCode());
		if (useBalance && TextUtils.isEmpty(et_password.getText().toString().trim())) {
			Toast.makeText(this, "请输入支付密码", Toast.LENGTH_SHORT).show();
			return;
		}
		PayConfirmDialog dialog = new PayConfirmDialog();
		dialog.setOnData(new PayConfirmDialog.OnGetData() {
			@Override
			public void onDataCallBack(int num) {
				// The dialog only decides when to pay; which method is used comes from the
				// captured useBalance.
				pay(useBalance);
			}

			@Override
			public int onGetint() {
				return position;
			}
		});
		dialog.show(this, type == 2 ? "账户充值" : "订单支付", payList.get(position).getPayMethodName(), price);
	}

	private void pay(final boolean useBalance) {
		// WeChat payments send an empty password.
		final String password = useBalance ? et_password.getText().toString().trim() : "";
		new Server(this, getString(R.string.loading)) {
			WeiXinPayInfo info;

			@Override
			protected Integer doInBackground(String... params) {
				try {
					info = requestPay(useBalance, password);
				} catch (IOException e) {
					return -1;
				}
				// info stays null only on the -1 path, which onPayAnswer handles before touching
				// it.
				return info.status;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				onPayAnswer(CashierActivity.this, result, info, payMap());
			}
		}.execute("");
	}

	/**
	 * 支付命令的答复：用微信付的交给微信（充值没有 paySn，记下 innerPayId），余额付完的打开支付结果页。
	 */
	static void onPayAnswer(BaseActivity activity, int result, WeiXinPayInfo info, HashMap<String, String> payMap) {
		// -1 marks an I/O error; info may be null here, so this case is tested before any field is
		// read.
		if (result == -1) {
			Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
		} else if (result != 0 || info.body == null) {
			Toast.makeText(activity, TextUtils.isEmpty(info.msg) ? "支付失败" : info.msg, Toast.LENGTH_SHORT).show();
		} else if ("1".equals(info.body.useWeipay) && !TextUtils.isEmpty(info.body.prepayId)) {
			payMap.put("prepayId", info.body.prepayId);
			// A top-up has no paySn, so the server's innerPayId is stored under that key for the
			// result page.
			if (TextUtils.isEmpty(payMap.get("paySn"))) {
				payMap.put("paySn", info.body.innerPayId);
			}
			weixinPay(activity, info.body);
		} else {
			Intent intent = new Intent(activity, PayResultActivity.class);
			// Balance payments end here and show the server's balanceResult, or its msg when that
			// is empty.
			intent.putExtra("payresult", TextUtils.isEmpty(info.body.balanceResult) ? info.msg : info.body.balanceResult);
			activity.startActivity(intent);
		}
	}

	/**
	 * 调起微信支付；结果由微信交给 wxapi.WXPayEntryActivity。
	 */
	public static void weixinPay(BaseActivity activity, WeiXinPayInfo.Info body) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, WX_APP_ID);
		// The app is registered before the request is sent; sendReq returns false when the request
		// cannot be handed to WeChat, which is reported with a toast.
		api.registerApp(WX_APP_ID);
		PayReq req = new PayReq();
		req.appId = WX_APP_ID;
		req.prepayId = body.prepayId;
		req.sign = body.sign;
		if (!api.sendReq(req)) {
			Toast.makeText(activity, "无法调起微信支付", Toast.LENGTH_SHORT).show();
		}
	}
}
