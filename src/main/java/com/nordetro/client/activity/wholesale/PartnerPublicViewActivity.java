/*
 * Shows one of several goods list views under a shared layout. An int "tag" extra picks the view,
 * and that choice sets only the title; the storage view also reveals a strip of filter labels. The
 * pull-to-refresh list is set to refresh from both ends, but no adapter or listener is attached
 * here.
 */
package com.nordetro.client.activity.wholesale;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * 我的商品管理 各个商品展示界面代码
 * 
 */
public class PartnerPublicViewActivity extends BaseActivity {

	/**
	 * Title text is chosen by the init method matching the tag.
	 */
	private TextView tv_title;
	/**
	 * Filter strip, shown only for the storage view.
	 */
	private LinearLayout ll_storage;
	private PullToRefreshListView lv_goods_list;

	//采购
	public static final int PURCHASE = 0;
	//在售
	public static final int ON_OFFER = 1;
	//审核
	public static final int AUDITED = 2;
	//非法
	public static final int ILLEGAL = 3;
	//仓库
	public static final int STORAGE = 4;
	//分销
	public static final int DISTRIBUTION = 5;
	
	/**
	 * A missing extra gives -1, which matches no constant, so the title stays as set in the layout
	 * and no init method runs.
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.activity_partner_public_view);

		ll_storage = (LinearLayout) findViewById(R.id.ll_storage);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		ImageView iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_refresh.setOnClickListener(this);
		iv_back.setOnClickListener(this);

		lv_goods_list = (PullToRefreshListView) findViewById(R.id.lv_goods_list);
		// BOTH allows pulling from the top and from the bottom.
		lv_goods_list.setMode(PullToRefreshBase.Mode.BOTH);
		
		int tag = getIntent().getIntExtra("tag", -1);
		
		switch (tag) {
		case PURCHASE:
			initPurchase();
			break;
		case ON_OFFER:
			initOnOffer();
			break;
		case AUDITED:
			initAudited();
			break;
		case ILLEGAL:
			initIllegal();
			break;
		case STORAGE:
			initStorage();
			break;
		case DISTRIBUTION:
			initDistribution();
			break;
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListenr() {

	}
	
	private void initPurchase(){
		tv_title.setText("已采购");
	}
	
	private void initDistribution(){
		tv_title.setText("已分销");
	}
	
	/**
	 * Makes the storage strip visible and registers this activity as click listener on its four
	 * labels.
	 */
	private void initStorage(){
		tv_title.setText("仓库中的商品");
		ll_storage.setVisibility(View.VISIBLE);
		TextView tv_storage = (TextView) findViewById(R.id.tv_storage);
		TextView tv_illegal_goods = (TextView) findViewById(R.id.tv_illegal_goods);
		TextView tv_unaudited = (TextView) findViewById(R.id.tv_unaudited);
		TextView tv_audited = (TextView) findViewById(R.id.tv_audited);
		tv_storage.setOnClickListener(this);
		tv_unaudited.setOnClickListener(this);
		tv_illegal_goods.setOnClickListener(this);
		tv_audited.setOnClickListener(this);
	}
	
	private void initIllegal() {
		tv_title.setText("违规下架");
	}

	private void initAudited() {
		tv_title.setText("已审核");
	}

	private void initOnOffer() {
		tv_title.setText("出售中");
	}

	@Override
	protected void processClick(View view) {
		// The back icon is the only view with a case here.
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}
}
