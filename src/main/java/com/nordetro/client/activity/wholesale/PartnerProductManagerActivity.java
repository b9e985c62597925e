/*
 * Acts as the partner's product hub. Each time the screen starts, a Server task fetches the user's
 * goods counts and writes the audit, no-reply, on-sale and illegal counts into four labels. A
 * nonzero status shows the server message, and a network failure shows a toast. Taps on rows and
 * panels open the storage, on-sale, distribution, purchase, letter or login screens; the storage
 * screen gets a "tag" string that selects which goods it shows.
 */
package com.nordetro.client.activity.wholesale;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.activity.InsideLetterActivity;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.GoodsCountInfo;
import com.nordetro.client.netWork.GetPtrGoodsCount;
import com.nordetro.client.netWork.Server;

import java.io.IOException;

/**
 * 销售商 商品管理界面
 * 
 */
public class PartnerProductManagerActivity extends BaseActivity {

	/**
	 * Count labels filled from the response body in getData.
	 */
	private TextView tv_audited;
	private TextView tv_reply;
	private TextView tv_on_offer;
	private TextView tv_illegal;
	/**
	 * Last count response, written by the worker thread and read in onPostExecute.
	 */
	private GoodsCountInfo goodsCountInfo;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_partner_product_manager);

		// Uses the row fields declared further down in the class.
		ll_audited = (LinearLayout) findViewById(R.id.ll_audited);
		ll_audited.setOnClickListener(this);
		ll_reply = (LinearLayout) findViewById(R.id.ll_reply);
		ll_reply.setOnClickListener(this);
		ll_on_offer = (LinearLayout) findViewById(R.id.ll_on_offer);
		ll_on_offer.setOnClickListener(this);
		ll_illegal = (LinearLayout) findViewById(R.id.ll_illegal);
		ll_illegal.setOnClickListener(this);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		ImageView iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		iv_refresh.setOnClickListener(this);
		RelativeLayout rl_storage = (RelativeLayout) findViewById(R.id.rl_storage);
		rl_storage.setOnClickListener(this);
		RelativeLayout rl_on_offer = (RelativeLayout) findViewById(R.id.rl_on_offer);
		rl_on_offer.setOnClickListener(this);
		RelativeLayout rl_distribution = (RelativeLayout) findViewById(R.id.rl_distribution);
		rl_distribution.setOnClickListener(this);
		RelativeLayout rl_purchase = (RelativeLayout) findViewById(R.id.rl_purchase);
		rl_purchase.setOnClickListener(this);

		tv_audited = (TextView) findViewById(R.id.tv_audited);
		tv_reply = (TextView) findViewById(R.id.tv_reply);
		tv_on_offer = (TextView) findViewById(R.id.tv_on_offer);
		tv_illegal = (TextView) findViewById(R.id.tv_illegal);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onStart() {
		super.onStart();
		getData();
	}

	private void getData() {
		new Server(this, getString(R.string.loading)) {

			@Override
			protected Integer doInBackground(String... params) {
				try {
					// The current user's id is taken from the application object at request time.
					goodsCountInfo = new GetPtrGoodsCount().request(NordeTroApplication.getInstance().getUserId());
				} catch (IOException e) {
					e.printStackTrace();
					return -1;
				}
				return 1;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// -1 means the request threw an IOException; any other result means a response was
				// parsed.
				if (result == -1) {
					Toast.makeText(PartnerProductManagerActivity.this, "网络连接失败……", Toast.LENGTH_SHORT).show();
				} else {
					// Status 0 takes the success path; a missing body leaves the labels unchanged.
					if(goodsCountInfo.status == 0) {
						if(goodsCountInfo.body != null) {
							tv_audited.setText(goodsCountInfo.body.auditCount);
							tv_reply.setText(goodsCountInfo.body.noReplyCount);
							tv_on_offer.setText(goodsCountInfo.body.onSaleCount);
							tv_illegal.setText(goodsCountInfo.body.illegalCount);
						}
					} else {
						Toast.makeText(PartnerProductManagerActivity.this, goodsCountInfo.msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}.execute("");
	}

	@Override
	protected void setListenr() {

	}

	/**
	 * Clickable count rows, assigned and wired in initView.
	 */
	private LinearLayout ll_audited;
	private LinearLayout ll_reply;
	private LinearLayout ll_on_offer;
	private LinearLayout ll_illegal;

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_refresh:
			refresh(0);
			break;
		// The storage panel and the audited row both open the storage screen with the "storage"
		// tag.
		case R.id.rl_storage:
		case R.id.ll_audited:// 审核库存
			Intent intent = new Intent(this, PartnerStorageActivity.class);
			intent.putExtra("tag", "storage");
			startActivity(intent);
			break;
		case R.id.rl_on_offer:
		// Both the on-sale panel and the on-sale count row open the on-sale list.
		case R.id.ll_on_offer:
			intent = new Intent(this, PartnerOnOfferActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_distribution:
			intent = new Intent(this, PartnerDistributionGoodsActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_purchase:
			intent = new Intent(this, PartnerPurchaseActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_reply:
			// A user id above zero opens the letters screen; otherwise the wholesale login screen
			// opens.
			if(NordeTroApplication.getInstance().getUserId()>0){
				intent = new Intent(this, InsideLetterActivity.class);
				startActivity(intent);
			}else{
				intent=new Intent(this, WholsaleLoginActivity.class);
				startActivity(intent);
			}	
			break;
		// Opens the same storage screen as the audited row, but with the "illegal" tag.
		case R.id.ll_illegal:
			intent = new Intent(this, PartnerStorageActivity.class);
			intent.putExtra("tag", "illegal");
			startActivity(intent);
			break;
		}
	}

	private void refresh(int index) {
	}
}
