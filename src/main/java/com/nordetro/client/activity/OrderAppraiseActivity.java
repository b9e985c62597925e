/*
 * Collects a rating for each goods item in one order and submits them all in a single request. The
 * order arrives serialized under the extra "order"; its goods list fills OrderAppraiseListAdapter,
 * which later supplies the AppraiseInfo list. Submit runs CommitAppraise inside a Server task and
 * turns the outcome into a result code that onPostExecute shows as a toast.
 */
package com.nordetro.client.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.adapter.OrderAppraiseListAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.AppraiseInfo;
import com.nordetro.client.bean.Order;
import com.nordetro.client.netWork.CommitAppraise;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.Server;

import java.util.List;

public class OrderAppraiseActivity extends BaseActivity{
	private Order mOrder;
	private OrderAppraiseListAdapter adapter;
	private ListView mGoodsListView;
	private CommitAppraise commitAppraise;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_orderl_appraise);
		mGoodsListView = (ListView) findViewById(R.id.goods_list);
	}

	@Override
	protected void initData() {
		// The caller must pass an Order under "order", because mOrder.goodsList is read on the
		// next line.
		mOrder = (Order) getIntent().getSerializableExtra("order");
		adapter = new OrderAppraiseListAdapter(mOrder.goodsList, this);
		mGoodsListView.setAdapter(adapter);
		commitAppraise = new CommitAppraise();
	}

	@Override
	protected void setListenr() {
		ImageView goback = (ImageView) findViewById(R.id.goback);
		goback.setOnClickListener(this);
		TextView submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
			case R.id.goback:
				finish();
				break;
			case R.id.submit:
				// Server receives the context and the appraise string; the empty string passed to
				// execute is ignored by doInBackground.
				new Server(this, getString(R.string.appraise)) {

					@Override
					protected Integer doInBackground(String... params) {
						// Result codes: 1 when RespCode is 0, 2 for any other RespCode, and 3 when
						// the request throws. Only code 1 closes the screen; codes 2 and 3 show
						// the same failure toast.
						List<AppraiseInfo> appraiseInfos = adapter.getAppraiseInfos();
						Integer result = 1;
						try {
							CuncResponse  response = commitAppraise.request(NordeTroApplication.getInstance().getUserId(), mOrder.orderId, appraiseInfos);
							if(response.RespCode == 0){
								result = 1;
							}else {
								result = 2;
							}
						} catch (Exception e) {
							result = 3;
						}
						return result;
					}

					@Override
					protected void onPostExecute(Integer result) {
						super.onPostExecute(result);
						switch (result) {
							case 1:
								Toast.makeText(OrderAppraiseActivity.this, "评价成功！", Toast.LENGTH_SHORT).show();
								finish();
								break;
							case 2:
								Toast.makeText(OrderAppraiseActivity.this, "评价失败！", Toast.LENGTH_SHORT).show();
								break;
							case 3:
								Toast.makeText(OrderAppraiseActivity.this, "评价失败！", Toast.LENGTH_SHORT).show();
								break;
						}
					}
				}.execute("");
				break;
		}
	}
}
