/*
 * Shows a paged list of goods that loads more when pulled up from the bottom. The type_product
 * extra picks the kind of list, and the type_who extra picks between the PROVIDER and PARTNER
 * variants. initView reads both extras before it builds the adapter, initData makes the first
 * request, and each pull at the end of the list repeats the same choice with firstTime false to
 * add the next page. Each loader runs a Server task that keeps its reply in the shared response
 * field, fills or extends the adapter, and advances number, the count of goods already loaded.
 */
package com.nordetro.client.activity.wholesale;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.adapter.WholesaleGoodsAdapter;
import com.nordetro.client.bean.PtrGoodsList;
import com.nordetro.client.netWork.GetCommendGoodsList;
import com.nordetro.client.netWork.GetPtrGoodsList;
import com.nordetro.client.netWork.GetSelectGoodsList;
import com.nordetro.client.netWork.GetWhosaleGoodsList;
import com.nordetro.client.netWork.Server;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.List;

/**
 * 批发供应商列表
 */
public class PublicGoodsListActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	/** 首页--新品推荐 **/
	public static final int NEW_PRODUCT = 1;
	/** 首页--天天推荐 **/
	public static final int RECOMMEND = 2;
	/** 首页--补货热卖 **/
	public static final int REPLENISHMENT_HOT = 3;

	/** 首页--行业集散地 **/
	public static final int INDUSTRY_MARKET = 4;
	/** 进入所有产品列表  **/
	public static final int PRODUCT_ALL = 5;

	public static final int PROVIDER = 1;
	public static final int PARTNER = 2;
	/** 供给选择搜索返回的第一级id可以获取列表 **/
	private String selectId;
	/**
	 * Comes from the store_id extra and is passed to the NEW_PRODUCT, RECOMMEND and PRODUCT_ALL
	 * requests; it is null when the extra is absent.
	 */
	private String storeId;
	
	private WholesaleGoodsAdapter adapter;
	private PullToRefreshListView lv_goods_list;
	/**
	 * 1:供应商：代办-在线批发 2：合伙人：代办-在线拿货(供应商列表)
	 */
	private int type_who;
	/** 分类1:新产品推荐  2:天天推荐 **/
	private int type_product;
	/**
	 * Offset of the next page: it starts at 0, is sent with every request, and grows by the size
	 * of each non-empty page. Example: a first page of 30 goods sets it to 30, so the next pull
	 * asks from 30; a reply of 12 then makes it 42.
	 */
	private int number;

	/**
	 * Written by doInBackground on the background thread and read by onPostExecute on the UI
	 * thread; all four loaders share this one field.
	 */
	private PtrGoodsList response;
	private CheckBox cb_switch;
	private RelativeLayout empty;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_wholesale_goods_list);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);

		iv_back.setOnClickListener(this);
		cb_switch = (CheckBox) findViewById(R.id.cb_switch);
		cb_switch.setOnCheckedChangeListener(this);
		empty = (RelativeLayout) findViewById(R.id.empty);

		// The extras must be read before initGridView, because the adapter there is built with
		// type_who.
		getIntentData();
		initGridView();
	}

	private void initGridView() {
		lv_goods_list = (PullToRefreshListView) findViewById(R.id.lv_goods_list);
		lv_goods_list.setEmptyView(empty);
		// Only a pull from the bottom triggers onRefresh, so a refresh here always means loading
		// the next page.
		lv_goods_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ILoadingLayout endLabels = lv_goods_list.getLoadingLayoutProxy(false, true);// 底部的加载更多
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("正在载入");
		endLabels.setReleaseLabel("放开刷新");
		
		lv_goods_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Repeats the choice made in initData with firstTime false, so each pull adds to
				// the list instead of replacing it; an unmatched type_product starts no request,
				// and then nothing calls onRefreshComplete.
				switch (type_product) {
				case NEW_PRODUCT:
					if (type_who == PROVIDER) {
						getWholesaleGoodsList(0, false,0,storeId);
					} else if (type_who == PARTNER) {
						getOnOfferData(0,false,0,storeId);
					}
					break;
				case RECOMMEND:
					if (type_who == PROVIDER) {
						getCommendGoodsList(1, false,storeId);
					} else if (type_who == PARTNER) {
						getCommendGoodsList(2, false,storeId);
					}
					break;
				case REPLENISHMENT_HOT:
					// Ignores type_who and storeId: it uses the wholesale loader with isCommend 1
					// and an empty store id.
					getWholesaleGoodsList(0, false,1,"");
					break;
				case INDUSTRY_MARKET:
					getData(false);
					break;
				case PRODUCT_ALL:
					if (type_who == PARTNER) {
						getPatenerOnOffer(false,storeId);
					} else if (type_who == PROVIDER) {
						getProviderOnOffer(false,storeId);
					}
					break;
				default:
					break;
				}
			}
		});

		adapter = new WholesaleGoodsAdapter(this, 0, type_who);
		lv_goods_list.setAdapter(adapter);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		// A missing extra gives -1, which matches no case in initData or onRefresh, so no request
		// is made.
		type_product = intent.getIntExtra("type_product", -1);
		type_who = intent.getIntExtra("type_who", -1);
		selectId = intent.getStringExtra("select_id");
		storeId = intent.getStringExtra("store_id");
	}

	@Override
	protected void initData() {
		// NEW_PRODUCT and PRODUCT_ALL end in the same calls, because getPatenerOnOffer and
		// getProviderOnOffer forward to the same loaders with sortBy 0 and isCommend 0. RECOMMEND
		// sends goods type 1 for PROVIDER and 2 for PARTNER.
		switch (type_product) {
		case NEW_PRODUCT:
			if (type_who == PROVIDER) {
				getWholesaleGoodsList(0, true,0,storeId);
			} else if (type_who == PARTNER) {
				getOnOfferData(0,true,0,storeId);
			}
			break;
		case RECOMMEND:
			if (type_who == PROVIDER) {
				getCommendGoodsList(1, true,storeId);
			} else if (type_who == PARTNER) {
				getCommendGoodsList(2, true,storeId);
			}
			break;
		case REPLENISHMENT_HOT:
			getWholesaleGoodsList(0, true,1,"");
			break;
		case INDUSTRY_MARKET:
			getData(true);
			break;
		case PRODUCT_ALL:
			if (type_who == PARTNER) {
				getPatenerOnOffer(true, storeId);
			} else if (type_who == PROVIDER) {
				getProviderOnOffer(true, storeId);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Loads INDUSTRY_MARKET goods for selectId, 30 at a time from number, and a first load resets
	 * number to 0. Here doInBackground returns 1 on success, so result is never null.
	 */
	private void getData(final boolean firstTime) {
		if (firstTime) {
			number = 0;
		}
		new Server(this, getString(R.string.get_data)) {

			@Override
			protected Integer doInBackground(String... params) {
				try {
					response = new GetSelectGoodsList().request(selectId, number, 30);
				}  catch (IOException e) {
					return -1;
				}
				return 1;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result == -1) {
					Toast.makeText(PublicGoodsListActivity.this, "网络连接失败……", Toast.LENGTH_SHORT).show();
				} else if (result == 1) {
					// Any status other than 0 skips the adapter. response.msg is shown below for
					// every reply, whether it succeeded or not.
					if (response.status == 0) {
						List<PtrGoodsList.Body.GoodsInfo> goodsList = response.body.goodsList;
						if (firstTime) {
							// On a first load and on later loads, an empty or null list leaves the
							// adapter as it is.
							if (goodsList != null && goodsList.size() != 0) {
								adapter.addGoodsData(goodsList);
							}
						} else if (goodsList != null && goodsList.size() != 0) {
							adapter.addMoreGoodsData(goodsList);
						}
						number += goodsList == null ? 0 : goodsList.size();
					} 
					Toast.makeText(PublicGoodsListActivity.this, response.msg, Toast.LENGTH_SHORT).show();
				}
				// Reached on every path, network failure included, so the footer is released after
				// each request.
				lv_goods_list.onRefreshComplete();
			}
		}.execute("");
	}

	@Override
	protected void setListenr() {
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void getPatenerOnOffer(boolean fristTime, String store_id) {
		getOnOfferData(0, fristTime,0,store_id);
	}
	
	private void getProviderOnOffer(boolean fristTime, String store_id) {
		getWholesaleGoodsList(0, fristTime,0,store_id);
	}
	
	

	/**
	 * Partner loader: asks GetPtrGoodsList for 30 goods from number, with store status 1.
	 * doInBackground returns -1 on IOException and null on success.
	 */
	private void getOnOfferData(final int sortBy, final boolean fristTime, final int isCommend, final String store_id) {
		new Server(this, getString(R.string.loading)) {
			@Override
			protected Integer doInBackground(String... params) {
				try {
					int storeStatus = 1;
					response = new GetPtrGoodsList().request(storeStatus, sortBy,0, number, 30,isCommend, store_id);
				} catch (IOException e) {
					e.printStackTrace();
					return -1;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// The null check must come first, because comparing a null Integer with -1 would
				// unbox it and throw NullPointerException.
				if (result != null && result == -1) {
					Toast.makeText(PublicGoodsListActivity.this, "网络连接失败……", Toast.LENGTH_SHORT).show();
				} else if (response.status == 0) {
					// An empty page or a null body leaves both the adapter and number unchanged.
					if (response.body != null && response.body.goodsList != null && response.body.goodsList.size() != 0) {
						if (fristTime) {
							adapter.addGoodsData(response.body.goodsList);
						} else {
							adapter.addMoreGoodsData(response.body.goodsList);
						}
						number += response.body.goodsList.size();
					} 
				} else {
					Toast.makeText(PublicGoodsListActivity.this, response.msg, Toast.LENGTH_SHORT).show();
				}
				lv_goods_list.onRefreshComplete();
			}
		}.execute("");
	}

	private void getWholesaleGoodsList(final int sortBy, final boolean fristTime, final int isCommend, final String storeId) {
		new Server(this, getString(R.string.loading)) {
			@Override
			protected Integer doInBackground(String... params) {
				try {
					int storeStatus = 1;
					response = new GetWhosaleGoodsList().request(storeStatus, sortBy, 0,number, 30, isCommend,storeId);
				} catch (IOException e) {
					e.printStackTrace();
					return -1;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result != null && result == -1) {
					Toast.makeText(PublicGoodsListActivity.this, "网络连接失败……", Toast.LENGTH_SHORT).show();
				} else if (response.status == 0) {
					if (response.body.goodsList != null && response.body.goodsList.size() != 0) {
						if (fristTime) {
							adapter.addGoodsData(response.body.goodsList);
						} else {
							adapter.addMoreGoodsData(response.body.goodsList);
						}
						number += response.body.goodsList.size();
					} 
				} else {
					Toast.makeText(PublicGoodsListActivity.this, response.msg, Toast.LENGTH_SHORT).show();
				}
				lv_goods_list.onRefreshComplete();
			}
		}.execute("");
	}

	/**
	 * Passes no page size, so how many goods a page holds is up to GetCommendGoodsList; number
	 * still grows by the size of each page received.
	 */
	private void getCommendGoodsList(final int goodsType, final boolean fristTime, final String storeId) {
		new Server(this, getString(R.string.loading)) {
			@Override
			protected Integer doInBackground(String... params) {
				try {
					response = new GetCommendGoodsList().request(goodsType, number,storeId);
				} catch (IOException e) {
					e.printStackTrace();
					return -1;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result != null && result == -1) {
					Toast.makeText(PublicGoodsListActivity.this, "网络连接失败……", Toast.LENGTH_SHORT).show();
				} else if (response.status == 0) {
					if (response.body.goodsList != null && response.body.goodsList.size() != 0) {
						if (fristTime) {
							adapter.addGoodsData(response.body.goodsList);
						} else {
							adapter.addMoreGoodsData(response.body.goodsList);
						}
						number += response.body.goodsList.size();
					} 
				} else {
					Toast.makeText(PublicGoodsListActivity.this, response.msg, Toast.LENGTH_SHORT).show();
				}
				lv_goods_list.onRefreshComplete();
			}
		}.execute("");
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Sets the adapter flag to 1 when the box is checked and to 0 when it is not; the list
			// is not reloaded.
			if (isChecked) {
				adapter.setFlag(1);
			} else {
				adapter.setFlag(0);
			}
	}
}
