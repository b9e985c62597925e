/*
 * Lets the user rate the goods of one order and submit the ratings. The Order comes from the
 * launching intent as a Serializable extra, and its goods list feeds an adapter that also collects
 * the ratings. On submit, a Server task sends the user id, the order id and the adapter's
 * AppraiseInfo list, and the screen closes only when the server returns code 0.
 */
package com.nordetro.client.activity.wholesale;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.adapter.OrderAppraiseListAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.AppraiseInfo;
import com.nordetro.client.bean.Order;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.netWork.WsCommitAppraise;

import java.util.List;

public class WholesaleOrderAppraiseActivity extends BaseActivity {

	private Order mOrder;
	private ListView mGoodsListView;
	private OrderAppraiseListAdapter adapter;
	private WsCommitAppraise commitAppraise;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_orderl_appraise);

		mGoodsListView = (ListView)findViewById(R.id.goods_list);
		
	}

	@Override
	protected void initData() {
        // The "order" extra must be present. Its goodsList is handed to the adapter, and
        // mGoodsListView must already be bound by initView.
        mOrder = (Order)getIntent().getSerializableExtra("order");

		adapter = new OrderAppraiseListAdapter(mOrder.goodsList, this);
		mGoodsListView.setAdapter(adapter);

		// Created once and reused by every submit.
		commitAppraise = new WsCommitAppraise();

	}

	@Override
	protected void setListenr() {
		ImageView goback = (ImageView)findViewById(R.id.goback);
		goback.setOnClickListener(this);

		Button submit = (Button)findViewById(R.id.submit);
		submit.setOnClickListener(this);
		
	}

	@Override
	protected void processClick(View view) {
		switch(view.getId())
		{
		case R.id.goback:
		{
			finish();
			break;
		}
		case R.id.submit:
		{
             new Server(this, getString(R.string.appraise)){

				 @Override
				 protected Integer doInBackground(String... params) {
					 // Ratings are read from the adapter when the task runs, so edits made before
					 // tapping submit are included.
					 List<AppraiseInfo> appraiseInfos = adapter.getAppraiseInfos();
					 try {
						 CuncResponse request = commitAppraise.request(NordeTroApplication.getInstance().getUserId(), mOrder.orderId, appraiseInfos);
						 // Maps the outcome to 1 for RespCode 0, 2 for any other code and 3 for an
						 // exception; onPostExecute treats 2 and 3 the same way.
						 return request.RespCode == 0? 1 : 2;
					 } catch (Exception e) {
                         return 3;
					 }
				 }

				 @Override
				 protected void onPostExecute(Integer result) {
					 super.onPostExecute(result);
                     switch (result)
					 {
					 case 1:
					 {
						 Toast.makeText(WholesaleOrderAppraiseActivity.this, "评价成功！", Toast.LENGTH_SHORT).show();
						 // Only success closes the screen. On failure it stays open, so submit can
						 // be tapped again.
						 WholesaleOrderAppraiseActivity.this.finish();
						 break;
					 }
					 case 2:
					 case 3:
					 {
						 Toast.makeText(WholesaleOrderAppraiseActivity.this, "评价失败！", Toast.LENGTH_SHORT).show();
						 break;
					 }
					 }
				 }
			 }.execute("");

			break;
		}

		}
		
	}

}
