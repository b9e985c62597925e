/*
 * Pays an order with any mix of balance, red packet and WeChat Pay. initData stores the payment in
 * the static map and broadcasts code 1, then getPayableAmount asks the server for the payable
 * amount, balance and usable red packet total. showPayList builds the method list from that reply
 * and only then shows the pay button. Pressing it checks the choices recorded in the adapter,
 * confirms in a dialog, sends one request with all three flags and hands the reply to
 * CashierActivity.onPayAnswer with this class's map.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.BroadCast.PayBroadCast;
import com.nordetro.client.R;
import com.nordetro.client.adapter.NewCashieradapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Cashier;
import com.nordetro.client.bean.SearchOrder;
import com.nordetro.client.bean.WeiXinPayInfo;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.netWork.WeiXinPay;
import com.nordetro.client.view.PayConfirmDialog;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 零售订单收银台（含代付）：余额、红包、微信可组合支付。
 * map 保存本次支付的数据，微信支付结果页 WXPayEntryActivity 在 PayBroadCast.payfrom 为 1 时读取。
 */
public class NewCashierActivity extends BaseActivity {

	/**
	 * paySn、type、price、orderId、subPayid、prepayId
	 */
	public static HashMap<String, String> map = new HashMap<String, String>();

	private String paySn;
	private String price;
	private String orderId;
	private String subPayId;
	private int type;
	private TextView tv_amount;
	private EditText et_password;
	private ListView lv_pay;
	/**
	 * Null until the payable amount has loaded, so confirmPay ignores clicks until then.
	 */
	private NewCashieradapter adapter;
	private List<Cashier.BodyEntity.PayMethodListEntity> payList = new ArrayList<Cashier.BodyEntity.PayMethodListEntity>();

	@Override
	protected void initView() {
		setContentView(R.layout.activity_new_cashier_pay);
		tv_amount = (TextView) findViewById(R.id.tv_cashier_amount);
		et_password = (EditText) findViewById(R.id.et_cashier_password);
		lv_pay = (ListView) findViewById(R.id.lv_cashier_pay);
	}

	@Override
	protected void setListenr() {
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);
		findViewById(R.id.bt_cashier_pay).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		paySn = intent.getStringExtra("paySn");
		price = intent.getStringExtra("price");
		orderId = intent.getStringExtra("orderId");
		subPayId = intent.getStringExtra("subPayId");
		// Defaults to 1, order payment.
		type = intent.getIntExtra("type", 1);
		// Code 1 tells the result page to read this class's map rather than CashierActivity.map.
		sendBroadcast(new Intent(this, PayBroadCast.class).putExtra("payfrom", 1));
		// A separate map with the same keys as CashierActivity.map; clearing drops a prepayId left
		// from an earlier payment.
		map.clear();
		map.put("paySn", paySn);
		map.put("type", type + "");
		map.put("price", price);
		map.put("orderId", orderId);
		// Stored under "subPayid", the key CashierActivity uses, although the extra is named
		// "subPayId".
		map.put("subPayid", subPayId);
		((TextView) findViewById(R.id.tv_title)).setText("收银台");
		showAmount();
		getPayableAmount();
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_cashier_pay:
			confirmPay();
			break;
		}
	}

	private void showAmount() {
		tv_amount.setText(TextUtils.isEmpty(price) ? "" : "￥" + price);
	}

	private Cashier.BodyEntity.PayMethodListEntity payMethod(String name, String code) {
		Cashier.BodyEntity.PayMethodListEntity entity = new Cashier.BodyEntity.PayMethodListEntity();
		entity.setPayMethodName(name);
		entity.setPayMethodCode(code);
		return entity;
	}

	/**
	 * 查询应付金额、余额和可用红包，再列出支付方式
	 */
	private void getPayableAmount() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", NordeTroApplication.getInstance().getUserId() + "");
		params.put("paySn", paySn);
		OkHttpClientManager.postSafeAsyn(
				"http://app.shop.example/cct-shop-web/v1_3_3/payController/getPayableAmount.do",
				"getPayableAmount", new OkHttpClientManager.ResultCallback<String>() {

					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
						// The loading dialog opens before the request, and onAfter closes it.
						dialogShow(false, getString(R.string.loading));
					}

					@Override
					public void onAfter() {
						super.onAfter();
						dialogDismiss();
					}

					@Override
					public void onError(Request request, Exception e) {
						Toast.makeText(NewCashierActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response) {
						String msg = null;
						try {
							// The reply is a JSON array whose first element carries status, msg
							// and the body.
							JSONObject jsonObject = JSONArray.parseArray(response).getJSONObject(0);
							msg = jsonObject.getString("msg");
							if (jsonObject.getInteger("status") == 0) {
								// The same object is parsed again as a SearchOrder for the typed
								// body; a missing status or any exception here or in showPayList
								// falls through to the failure toast below.
								showPayList(JSONObject.parseObject(jsonObject.toJSONString(), SearchOrder.class).getBody());
								return;
							}
						} catch (Exception e) {
						}
						// Shows the server's msg when it was read before the failure, else the
						// default text.
						Toast.makeText(NewCashierActivity.this, TextUtils.isEmpty(msg) ? "获取应付金额失败" : msg, Toast.LENGTH_SHORT).show();
					}
				}, params);
	}

	private void showPayList(SearchOrder.BodyEntity body) {
		// A paid order gets no methods and no pay button.
		if (body.getIsPaid() == 1) {
			tv_amount.setText("该订单已支付");
			return;
		}
		if (!TextUtils.isEmpty(body.getPayableAmount())) {
			price = body.getPayableAmount();
			map.put("price", price);
			showAmount();
		}
		String balance = TextUtils.isEmpty(body.getUserBalance()) ? "0" : body.getUserBalance();
		String redPacket = TextUtils.isEmpty(body.getUseableRpAmount()) ? "0" : body.getUseableRpAmount();
		payList.clear();
		payList.add(payMethod("余额支付", "predeposit"));
		// The red packet option appears only when the usable amount is above zero; a value that is
		// not a number throws and ends in the failure toast.
		if (Double.parseDouble(redPacket) > 0) {
			payList.add(payMethod("红包支付", "redpacket"));
		}
		payList.add(payMethod("微信支付", "weipay"));
		adapter = new NewCashieradapter(this, payList, balance, redPacket);
		lv_pay.setAdapter(adapter);
		findViewById(R.id.bt_cashier_pay).setVisibility(View.VISIBLE);
	}

	private void confirmPay() {
		if (adapter == null || TextUtils.isEmpty(price)) {
			return;
		}
		// The adapter flags record which methods are ticked, and at least one must be.
		if (!adapter.balanceflag && !adapter.redbflag && !adapter.wxflag) {
			Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
			return;
		}
		// Balance and red packet both need the payment password; WeChat alone does not.
		if ((adapter.balanceflag || adapter.redbflag) && TextUtils.isEmpty(et_password.getText().toString().trim())) {
			Toast.makeText(this, "请输入支付密码", Toast.LENGTH_SHORT).show();
			return;
		}
		// Builds the method names for the dialog, e.g. balance plus WeChat gives "余额 微信"; trim
		// drops the trailing space when WeChat is not chosen.
		StringBuilder names = new StringBuilder();
		if (adapter.balanceflag) {
			names.append("余额 ");
		}
		if (adapter.redbflag) {
			names.append("红包 ");
		}
		if (adapter.wxflag) {
			names.append("微信");
		}
		PayConfirmDialog dialog = new PayConfirmDialog();
		dialog.setOnData(new PayConfirmDialog.OnGetData() {
			@Override
			public void onDataCallBack(int num) {
				pay();
			}

			@Override
			public int onGetint() {
				// There is no single selected row here, so 0 is returned.
				return 0;
			}
		});
		dialog.show(this, "订单支付", names.toString().trim(), price);
	}

	private void pay() {
		// The flags are read when the request starts, and all three are sent in one request as 0
		// or 1.
		final int useBalance = adapter.balanceflag ? 1 : 0;
		final int useEnvelope = adapter.redbflag ? 1 : 0;
		final int useWeipay = adapter.wxflag ? 1 : 0;
		final String password = et_password.getText().toString().trim();
		new Server(this, getString(R.string.loading)) {
			WeiXinPayInfo info;

			@Override
			protected Integer doInBackground(String... params) {
				List<String> orderIds = new ArrayList<String>();
				if (!TextUtils.isEmpty(orderId)) {
					orderIds.add(orderId);
				}
				try {
					// Unlike CashierActivity, the password field's text is sent even when only
					// WeChat is chosen.
					info = new WeiXinPay().request(1, NordeTroApplication.getInstance().getUserId(), type + "", paySn, price,
							orderIds, useBalance, useWeipay, useEnvelope, password, subPayId);
				} catch (IOException e) {
					return -1;
				}
				return info.status;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				CashierActivity.onPayAnswer(NewCashierActivity.this, result, info, map);
			}
		}.execute("");
	}
}
