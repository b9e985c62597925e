/*
 * Lets the user ask another account holder to pay an order for them. initView reads paySn,
 * goodsName, amount and userName from intent extras, and initData only displays the last three.
 * paySn is sent with the request. On submit, commit reads the payer account and posts it through
 * OkHttpClientManager together with the user id, paySn and platform "2". The parsed reply either
 * clears the user id or opens NegotiationResult with the returned status and message.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Request;

import java.util.HashMap;

public class Negotiation extends BaseActivity {

	private ImageView negotiation_back;
	private Button negotiation_button;
	private TextView negotiation_goodname;
	private String goodsName;
	private String amount;
	private TextView negotiation_price;
	private String userName;
	private TextView negotiation_username;
	private String paySn;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_engotiation);
		// paySn is never shown and only identifies the order in the request; it is null if the
		// caller left out the extra.
		paySn = getIntent().getStringExtra("paySn");
		goodsName = getIntent().getStringExtra("goodsName");
		amount = getIntent().getStringExtra("amount");
		userName = getIntent().getStringExtra("userName");

		negotiation_goodname = (TextView) findViewById(R.id.negotiation_goodname);
		negotiation_price = (TextView) findViewById(R.id.negotiation_price);
		negotiation_username = (TextView) findViewById(R.id.negotiation_username);
		negotiation_button = (Button) findViewById(R.id.negotiation_button);
		negotiation_back = (ImageView) findViewById(R.id.negotiation_back);

	}

	@Override
	protected void initData() {
		negotiation_goodname.setText(goodsName);
		negotiation_price.setText(amount);
		negotiation_username.setText(userName);
	}

	@Override
	protected void setListenr() {
		negotiation_button.setOnClickListener(this);
		negotiation_back.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.negotiation_back:
			finish();
			break;
		case R.id.negotiation_button:
			commit();
			break;
		}
	}

	private void commit() {

		// The account field is looked up again on each submit. The trimmed text must be non-empty,
		// or only a toast is shown and no request is sent.
		EditText negotiation_account = (EditText) findViewById(R.id.negotiation_account);
		String payerName = negotiation_account.getText().toString().trim();
		if (TextUtils.isEmpty(payerName)) {
			Toast.makeText(this, "请输入代付人账号", Toast.LENGTH_SHORT).show();

		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			// Concatenating with an empty string turns the numeric user id into text, since the
			// params map holds only strings.
			params.put("userId", NordeTroApplication.getInstance().getUserId()
					+ "");
			params.put("payerName", payerName);
			params.put("paySn", paySn);
			params.put("platform", "2");
			OkHttpClientManager
					.postSafeAsyn(
							"https://app.shop.example/shop-web/payController/applySubstitute.do",
							"applySubstitute",
							new OkHttpClientManager.ResultCallback<String>() {

								@Override
								public void onError(Request request, Exception e) {
									dialogDismiss();
									Toast.makeText(Negotiation.this, "请求失败",
											Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onBefore(Request request) {
									super.onBefore(request);
									// A progress dialog is shown before the request starts.
									// onAfter and onError both dismiss it, so it does not stay up
									// once the call ends either way.
									dialogShow(false, null);
								}

								@Override
								public void onAfter() {
									super.onAfter();
									dialogDismiss();
								}

								@Override
								public void onResponse(String response) {
									// An empty body does nothing beyond closing the dialog.
									// Otherwise the body must be a JSON array whose first object
									// holds an integer status and a string msg.
									if (!TextUtils.isEmpty(response)) {
										try {
											String msg = "";
											int status = 0;
											JSONObject jsonObject = JSONArray
													.parseArray(response)
													.getJSONObject(0);
											status = jsonObject
													.getInteger("status");
											msg = jsonObject.getString("msg");
											// A status of 1 resets the stored user id to 0 and
											// calls Utils.sendLoginNotify. Any other status, such
											// as 0 or 2, opens NegotiationResult with that value
											// as flag and msg as the message.
											if (status == 1) {
												NordeTroApplication
														.getInstance()
														.setUserId(0);
												Utils.sendLoginNotify();
											} else {
												Intent intent = new Intent(
														getApplicationContext(),
														NegotiationResult.class);
												intent.putExtra("flag", status);
												intent.putExtra("message", msg);
												startActivity(intent);
											}

										} catch (Exception e) {
											// Any parse failure, such as a body that is not a JSON
											// array, opens NegotiationResult with flag -1 and a
											// generic retry message.
											Intent intent = new Intent(
													getApplicationContext(),
													NegotiationResult.class);
											intent.putExtra("flag", -1);
											intent.putExtra("message",
													"信息出错啦,请重试");
											startActivity(intent);
										}
									}

								}
							}, params);

		}

	}
}
