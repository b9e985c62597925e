/*
 * Shows a refund or after-sale application form for one order and sends it to the server.
 * `initData` reads the order, goods and mode extras and shows the fields that mode needs. It then
 * loads the refund reasons and limits on a background `Server` task, which adds one radio button
 * per reason and pre-fills the amount and quantity. `commit` needs that load to have succeeded
 * (`body` set). It checks the chosen reason and, in after-sale mode, the amount and quantity, then
 * sends one of two apply requests on another `Server` task. On code 0 it returns `RESULT_OK` and
 * closes.
 */
package com.nordetro.client.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.bean.ReasonList;
import com.nordetro.client.netWork.CommitOrderRefundApply;
import com.nordetro.client.netWork.CommitRefundReturnApply;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetReasonList;
import com.nordetro.client.netWork.Server;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 退款/退货申请。serverType 1：整单退款，2：单个商品售后；type 1：未收货，2：已收货
 */
public class RetrunOfGoodsActivity extends BaseActivity {

	/**
	 * `orderId` and `goodsId` are -1 when the starting intent does not carry them.
	 */
	private int orderId;
	private int goodsId;
	private int serverType;
	private int type;
	private RadioGroup rg_reason;
	private RadioGroup rg_return_type;
	private EditText et_amount;
	private EditText et_number;
	private EditText et_explain;
	/**
	 * Null until the reason list loads with status 0, and `commit` returns without any message
	 * while it is null.
	 */
	private ReasonList.Body body;
	/**
	 * Written by the submit task's background step and read in its `onPostExecute`, to carry the
	 * server or network message across threads.
	 */
	private String msg;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_retrun_of_goods);
		rg_reason = (RadioGroup) findViewById(R.id.rg_return_reason);
		rg_return_type = (RadioGroup) findViewById(R.id.rg_return_type);
		et_amount = (EditText) findViewById(R.id.et_return_amount);
		et_number = (EditText) findViewById(R.id.et_return_number);
		et_explain = (EditText) findViewById(R.id.et_return_explain);
	}

	@Override
	protected void setListenr() {
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);
		findViewById(R.id.bt_return_commit).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		orderId = getIntent().getIntExtra("orderId", -1);
		goodsId = getIntent().getIntExtra("goodsId", -1);
		serverType = getIntent().getIntExtra("serverType", 1);
		type = getIntent().getIntExtra("type", 1);
		((TextView) findViewById(R.id.tv_title)).setText(serverType == 1 ? "退款申请" : "售后申请");
		// The amount and quantity section appears only for after-sale (`serverType` 2). The
		// refund-or-return choice also needs the goods to be received (`type` 2).
		findViewById(R.id.ll_return_goods).setVisibility(serverType == 2 ? View.VISIBLE : View.GONE);
		rg_return_type.setVisibility(serverType == 2 && type == 2 ? View.VISIBLE : View.GONE);
		new Server(this, getString(R.string.loading)) {
			ReasonList list;

			@Override
			protected Integer doInBackground(String... params) {
				try {
					list = new GetReasonList().request(orderId, goodsId, serverType);
				} catch (IOException e) {
					return -1;
				}
				// A null response maps to -1 like an IOException, so only a parsed status of 0
				// counts as success below.
				return list == null ? -1 : list.status;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result != 0 || list.body == null) {
					Toast.makeText(RetrunOfGoodsActivity.this,
							list == null || TextUtils.isEmpty(list.msg) ? "获取退货原因失败" : list.msg, Toast.LENGTH_SHORT).show();
					return;
				}
				body = list.body;
				if (body.reasonList != null) {
					for (int i = 0; i < body.reasonList.size(); i++) {
						RadioButton rb = new RadioButton(RetrunOfGoodsActivity.this);
						// Ids start at 1 so that `commit` can map a checked id straight back to
						// `reasonList.get(id - 1)`. For example, the third reason gets id 3 and
						// reads index 2. With nothing checked the group reports -1, which the
						// range check rejects.
						rb.setId(i + 1);
						rb.setText(body.reasonList.get(i).reasonInfo);
						rg_reason.addView(rb);
					}
				}
				// The full refundable amount and quantity are filled in by default, and the hints
				// repeat them as the upper limits.
				et_amount.setText(body.returnAmount);
				et_amount.setHint("最多可退" + body.returnAmount + "元");
				et_number.setText(body.returnNumber + "");
				et_number.setHint("最多可退" + body.returnNumber + "件");
			}
		}.execute("");
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_return_commit:
			commit();
			break;
		}
	}

	private void commit() {
		if (body == null || body.reasonList == null) {
			return;
		}
		int checked = rg_reason.getCheckedRadioButtonId();
		// Only ids 1 to `reasonList.size()` came from the loaded reasons, so anything else means
		// no valid choice was made.
		if (checked < 1 || checked > body.reasonList.size()) {
			Toast.makeText(this, "请选择退货原因", Toast.LENGTH_SHORT).show();
			return;
		}
		final ReasonList.Body.Info reason = body.reasonList.get(checked - 1);
		final String explain = et_explain.getText().toString().trim();
		final String amount = et_amount.getText().toString().trim();
		final String number = et_number.getText().toString().trim();
		// Only after-sale requests send the amount and quantity, so only they are checked. With
		// `returnAmount` "50.00" and `returnNumber` 2, "60" or "0" is rejected, as is quantity 3,
		// while "50" with 2 passes. The thrown `NumberFormatException` sends range errors to the
		// same catch as unparseable text.
		if (serverType == 2) {
			try {
				BigDecimal value = new BigDecimal(amount);
				int count = Integer.parseInt(number);
				if (value.signum() <= 0 || value.compareTo(new BigDecimal(body.returnAmount)) > 0
						|| count < 1 || count > body.returnNumber) {
					throw new NumberFormatException();
				}
			} catch (Exception e) {
				Toast.makeText(this, "请填写正确的退款金额和数量", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// 1：仅退款 2：退货退款；未收货时只能退款
		final int returnType = rg_return_type.getCheckedRadioButtonId() == R.id.rb_return_goods ? 2 : 1;
		new Server(this, getString(R.string.submit_applay)) {
			@Override
			protected Integer doInBackground(String... params) {
				try {
					CuncResponse resp;
					// A whole-order refund sends only the reason and explanation. An after-sale
					// request also sends goods, amount and quantity, a received flag of 1 or 0,
					// and a return type forced to 1 unless received. Both send an empty image
					// list.
					if (serverType == 1) {
						resp = new CommitOrderRefundApply().request(orderId, reason.reasonId, reason.reasonInfo, explain,
								new ArrayList<String>());
					} else {
						resp = new CommitRefundReturnApply().request(orderId, goodsId, serverType, type == 2 ? 1 : 0,
								reason.reasonId, reason.reasonInfo, amount, number, explain, type == 2 ? returnType : 1,
								new ArrayList<String>());
					}
					msg = resp.errorMsg;
					return resp.RespCode;
				} catch (IOException e) {
					msg = getString(R.string.net_error);
					return -1;
				}
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// A non-empty server or network message wins over the generic success or failure
				// text.
				Toast.makeText(RetrunOfGoodsActivity.this, TextUtils.isEmpty(msg) ? (result == 0 ? "申请成功" : "申请失败") : msg,
						Toast.LENGTH_SHORT).show();
				if (result == 0) {
					setResult(RESULT_OK);
					finish();
				}
			}
		}.execute("");
	}
}
