/*
 * Receives the WeChat SDK's payment callback, asks the server for the real payment outcome, shows
 * that outcome, and on leaving routes the user by outcome and by where the payment began. The
 * static PayBroadCast.payfrom is shared state that selects which cashier activity's static map
 * supplies the order data for both the query and the retry screen. The background query sets
 * payState in onPostExecute, and backToSomewhere reads it later. A back press before the query
 * finishes sees payState -1 and just closes.
 */
package com.bravitor.client.wxapi;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.BroadCast.PayBroadCast;
import com.nordetro.client.MainActivity;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.activity.CashierActivity;
import com.nordetro.client.activity.NewCashierActivity;
import com.nordetro.client.activity.wholesale.CashierActivity2;
import com.nordetro.client.activity.wholesale.WholesaleOrderListActivity;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.dbutils.UmengDataUtils;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.QueryPayResult;
import com.nordetro.client.netWork.Server;
import com.bravitor.client.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler
{
	private IWXAPI api;
	private TextView tv_result;
	private ImageView back;
	/**
	 * Stays -1 until a query ends; 0 means success and 1 means a failed payment, while query or
	 * network errors leave it unchanged.
	 */
	private int payState = -1;

	@Override
	protected void initView()
	{
		setContentView(R.layout.pay_result);
		tv_result = (TextView) findViewById(R.id.tv_result);
		back = (ImageView) findViewById(R.id.cart_back);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				backToSomewhere();
			}
		});

		// handleIntent dispatches the incoming callback to onReq or onResp with this activity as
		// the handler; api must be set here before onNewIntent can reuse it.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void initData()
	{
	}

	@Override
	protected void setListenr()
	{
	}

	@Override
	protected void processClick(View view)
	{
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return the newest callback
		// rather than the one that started the activity.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req)
	{
	}

	@Override
	public void onResp(BaseResp resp)
	{
		// 5: WeChat pay response
		if (resp.getType() == 5)
		{
			new Server(this, getString(R.string.query_result))
			{
				@Override
				protected Integer doInBackground(String... params)
				{
					try
					{
						CuncResponse result = null;
						// A payfrom of 3 reads CashierActivity.map, 2 reads CashierActivity2.map
						// and 1 reads NewCashierActivity.map; any other value leaves result null,
						// which returns code 2.
						if(PayBroadCast.payfrom==3){
							result = new QueryPayResult().request(NordeTroApplication.getInstance().getUserId(), CashierActivity.map.get("paySn"), CashierActivity.map.get("type"), CashierActivity.map.get("prepayId"));
						}else if(PayBroadCast.payfrom==2){
							result = new QueryPayResult().request(NordeTroApplication.getInstance().getUserId(), CashierActivity2.map.get("paySn"), CashierActivity2.map.get("type"), CashierActivity2.map.get("prepayId"));
						}else if(PayBroadCast.payfrom==1){
							result = new QueryPayResult().request(NordeTroApplication.getInstance().getUserId(), NewCashierActivity.map.get("paySn"), NewCashierActivity.map.get("type"), NewCashierActivity.map.get("prepayId"));
						}
						if (result == null)
						{
							return 2; // 查询结果错误
						}
						// Codes: 1 when RespBody is exactly "SUCCESS", 2 when it is null or empty,
						// 3 for any other body, and 4 on IOException.
						if ("SUCCESS".equals(result.RespBody))
						{ // 支付成功
							return 1;
						} else if (TextUtils.isEmpty(result.RespBody))
						{
							return 2; // 查询结果错误
						} else
						{
							return 3; // 支付失败
						}
					} catch (IOException e)
					{
						e.printStackTrace();
						return 4; // 网络错误
					}
				}

				@Override
				protected void onPostExecute(Integer result)
				{
					super.onPostExecute(result);
					// Runs after the query; only codes 1 and 3 set payState, so after a query or
					// network error, leaving the screen just finishes it.
					switch (result)
					{
					case 1:
						payState = 0;
						tv_result.setText("支付成功!");
						MobclickAgent.onEvent(WXPayEntryActivity.this, UmengDataUtils.pay_ok);
						break;
					case 2:
						tv_result.setText("支付结果查询失败!");
						break;
					case 3:
						payState = 1;
						tv_result.setText("订单支付失败，请重新操作!");
						break;
					case 4:
						tv_result.setText("网络连接错误!");
						break;
					}
				}
			}.execute("");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Every key, not only back, goes through backToSomewhere and is consumed by returning
		// true.
		backToSomewhere();
		return true;
	}

	/**
	 * 返回一个我们想让它返回的地方.
	 */
	private void backToSomewhere()
	{
		// On success, payfrom 2 opens WholesaleOrderListActivity and every other value opens
		// MainActivity, each after keeptopActivity.
		if (payState == 0)
		{
			if (PayBroadCast.payfrom == 1)
			{
				keeptopActivity();
				startActivity(new Intent(this, MainActivity.class));
			} else if (PayBroadCast.payfrom == 2)
			{
				keeptopActivity();
				startActivity(new Intent(this, WholesaleOrderListActivity.class));
			} else
			{
				keeptopActivity();
				startActivity(new Intent(this, MainActivity.class));
			}
		} else if (payState == 1)
		{
			// On failure, the matching cashier is reopened with the stored order data so the
			// payment can be retried; "type" must be a numeric string for parseInt.
			if (PayBroadCast.payfrom == 3)
			{
				Intent intent = new Intent(WXPayEntryActivity.this, CashierActivity.class);
				intent.putExtra("type", Integer.parseInt(CashierActivity.map.get("type")));
				intent.putExtra("paySn", CashierActivity.map.get("paySn"));
				intent.putExtra("price", CashierActivity.map.get("price"));
				intent.putExtra("orderId", CashierActivity.map.get("orderId"));
				intent.putExtra("subPayid", CashierActivity.map.get("subPayid"));
				startActivity(intent);
			} else if (PayBroadCast.payfrom == 2)
			{
				Intent intent = new Intent(WXPayEntryActivity.this, CashierActivity2.class);
				intent.putExtra("type", Integer.parseInt(CashierActivity2.map.get("type")));
				intent.putExtra("paySn", CashierActivity2.map.get("paySn"));
				intent.putExtra("price", CashierActivity2.map.get("price"));
				intent.putExtra("orderId", CashierActivity2.map.get("orderId"));
				startActivity(intent);
			} else if (PayBroadCast.payfrom == 1)
			{
				Intent intent = new Intent(WXPayEntryActivity.this, NewCashierActivity.class);
				intent.putExtra("type", Integer.parseInt(NewCashierActivity.map.get("type")));
				intent.putExtra("paySn", NewCashierActivity.map.get("paySn"));
				intent.putExtra("price", NewCashierActivity.map.get("price"));
				intent.putExtra("orderId", NewCashierActivity.map.get("orderId"));
				intent.putExtra("subPayId", NewCashierActivity.map.get("subPayid"));
				startActivity(intent);
			}
		}
		// Reached on every path, so this screen closes whether or not another activity was
		// started.
		finish();
	}
}
