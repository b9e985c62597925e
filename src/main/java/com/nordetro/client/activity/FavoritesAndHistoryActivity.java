/*
 * Shows the signed-in user's favourite goods and favourite stores in two lists, switched by a
 * radio group, with a shared no-data view for empty tabs. Each onResume posts the user id, parses
 * the first element of the returned JSON array into a Favorite, replaces the goods and stores
 * lists and rebuilds the adapters in fillData. Row clicks open a goods detail or store page, and
 * adapter callbacks open a similar-goods search or a bottom menu. That menu's choice either opens
 * the store or calls cancleFavorites, which on status "0" removes the remembered item from its
 * list.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.R;
import com.nordetro.client.adapter.FavoritesGoodsAdapter;
import com.nordetro.client.adapter.StoresFavoritesAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Favorite;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.utils.ShowUiHelper;
import com.nordetro.client.view.NoDataView;
import com.nordetro.client.view.UiComponent;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏和 收藏店铺
 *
 */
public class FavoritesAndHistoryActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, AdapterView
		.OnItemClickListener, OnPositionClickListener, UiComponent.OnBottomMenuItemClickListener {

	private ImageView goback;
	private GridView mStore;
	private RadioGroup segmentedGroup;
	/**
	 * One footer view is shared by both lists; each list removes it before adding it so repeated
	 * loads never stack it, and its text is reset to match the tab being shown.
	 */
	private View footerView;
	private ListView gvFavorites;// 收藏商品
	private ListView lvStores; // 收藏店铺
	private FavoritesGoodsAdapter favoritesGoodsAdapter;
	private NoDataView noDataView;
	/**
	 * Replaced wholesale by each successful load; the adapters are built on this list, so
	 * cancleFavorites removes items from it and then notifies the adapter.
	 */
	private List<Favorite.BodyEntity.EnshrineGoodsListEntity> goods;
	private List<Favorite.BodyEntity.EnshrineStoreListEntity> stores;
	private StoresFavoritesAdapter storesFavoritesAdapter;
	/**
	 * Item whose more-menu was opened last; onBottomMenuItemClick and the cancel response both act
	 * on these two fields.
	 */
	private Favorite.BodyEntity.EnshrineGoodsListEntity goodsBean;
	private Favorite.BodyEntity.EnshrineStoreListEntity storeBean;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_favoritesandhistory);
		goback = (ImageView) findViewById(R.id.goback);
		mStore = (GridView) findViewById(R.id.gv_main);
		segmentedGroup = (RadioGroup) findViewById(R.id.segment);
		segmentedGroup.setOnCheckedChangeListener(this);
		footerView = View.inflate(this, R.layout.footer_view, null);
		gvFavorites = (ListView) findViewById(R.id.gv_favorites);
		gvFavorites.setOnItemClickListener(this);
		lvStores = (ListView) findViewById(R.id.lv_stores);
		lvStores.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The footer adds one row after the data, so a tap at index stores.size() lands on
				// the footer and is ignored; with 3 stores, position 3 is the footer.
				if (position == stores.size()) {
					return;
				}
				Intent intent = new Intent(FavoritesAndHistoryActivity.this, MyWebActivity.class);
				intent.putExtra("storeId", stores.get(position).getStoreId());
				intent.putExtra("activitytype", 4);
				startActivity(intent);
			}
		});
		// 加载数据为空时提示的view
		noDataView = (NoDataView) findViewById(R.id.no_data_favorites);
		// postHandle(0) is used whenever a list has content and postHandle(3) whenever the shown
		// tab is empty.
		noDataView.postHandle(0);
	}

	@Override
	protected void initData() {
		// Starting empty lets tab switches and clicks before the first response see size 0 instead
		// of null.
		goods = new ArrayList<>();
		stores = new ArrayList<>();
	}

	private void getData() {
		HashMap<String, String> params = new HashMap<>();
		// The dialog cannot be cancelled, so the screen stays blocked until the answer or an error
		// dismisses it.
		dialogShow(false, getString(R.string.loading)).setCancelable(false);
		params.put("userId", "" + NordeTroApplication.getInstance().getUserId());
		OkHttpClientManager.postSafeAsyn("http://app.mall.example/shop-web/favoritesController/getFavoritesList.do",
				"getFavoritesList", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				dialogDismiss();
			}

			@Override
			public void onResponse(String result) {
				LogUtils.info(result);
				try {
					JSONObject jsonObject = JSONArray.parseArray(result).getJSONObject(0);
					Favorite o = JSONObject.parseObject(jsonObject.toJSONString(), Favorite.class);
					// The response's lists replace the current ones; either may be null, which
					// fillData and the tab handler treat like an empty list.
					goods = o.getBody().getEnshrineGoodsList();
					stores = o.getBody().getEnshrineStoreList();
					// 刷新
					fillData(o);
				} catch (Exception e) {
					// A parse failure, such as an empty array or a missing body, skips fillData,
					// while finally still dismisses the dialog.
					return;
				} finally {
					dialogDismiss();
				}
			}
		}, params);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here rather than in initData refreshes both lists every time the screen comes
		// back to the front.
		getData();
	}

	private void fillData(Favorite o) {
		// Only the list currently visible gets the empty check and footer here; the hidden one is
		// set up when its tab is checked.
		if (gvFavorites.getVisibility() == View.VISIBLE) {
			if (goods == null || goods.size() == 0) {
				gvFavorites.setVisibility(View.GONE);
				noDataView.postHandle(3);
			} else {
				TextView tv_loadmore = (TextView) footerView.findViewById(R.id.tv_loadmore);
				tv_loadmore.setText("没有更多商品");
				gvFavorites.removeFooterView(footerView);
				gvFavorites.addFooterView(footerView);
				gvFavorites.setVisibility(View.VISIBLE);
				noDataView.postHandle(0);
			}
		}
		// The goods adapter is rebuilt on every successful load, visible or not, so
		// cancleFavorites has an adapter tied to the current goods list.
		favoritesGoodsAdapter = new FavoritesGoodsAdapter(this, goods, gvFavorites);
		favoritesGoodsAdapter.setOnPositionClickListener(this);
		gvFavorites.setAdapter(favoritesGoodsAdapter);

		if (lvStores.getVisibility() == View.VISIBLE) {
			if (stores == null || stores.size() == 0) {
				lvStores.setVisibility(View.GONE);
				noDataView.postHandle(3);
			} else {
				TextView tv_loadmore = (TextView) footerView.findViewById(R.id.tv_loadmore);
				tv_loadmore.setText("没有更多店铺");
				lvStores.removeFooterView(footerView);
				lvStores.addFooterView(footerView);
				// The stores adapter is only created when the stores list is visible and
				// non-empty; otherwise onCheckedChanged creates it on the stores tab.
				storesFavoritesAdapter = new StoresFavoritesAdapter(this, stores, lvStores);
				storesFavoritesAdapter.setOnPositionClickListener(this);
				gvFavorites.setVisibility(View.GONE);
				lvStores.setVisibility(View.VISIBLE);
				noDataView.postHandle(0);
				lvStores.setAdapter(storesFavoritesAdapter);

			}
		}

	}

	@Override
	protected void setListenr() {
		goback.setOnClickListener(this);
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
			case R.id.goback:
				finish();
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch sets the shared footer's text for its tab; the stores branch also rebuilds
		// its adapter because fillData may not have created one.
		switch (checkedId) {
			case R.id.btn_goods:
				// An empty tab hides both lists, shows the no-data view and returns.
				if (goods == null || goods.size() == 0) {
					gvFavorites.setVisibility(View.GONE);
					lvStores.setVisibility(View.GONE);
					noDataView.postHandle(3);
					return;
				}
				TextView tv_loadmore01 = (TextView) footerView.findViewById(R.id.tv_loadmore);
				tv_loadmore01.setText("没有更多商品");
				gvFavorites.setVisibility(View.VISIBLE);
				lvStores.setVisibility(View.GONE);
				noDataView.postHandle(0);
				break;
			case R.id.btn_stores:
				if (stores == null || stores.size() == 0) {
					lvStores.setVisibility(View.GONE);
					gvFavorites.setVisibility(View.GONE);
					noDataView.postHandle(3);
					return;
				}
				TextView tv_loadmore02 = (TextView) footerView.findViewById(R.id.tv_loadmore);
				tv_loadmore02.setText("没有更多店铺");
				lvStores.removeFooterView(footerView);
				lvStores.addFooterView(footerView);
				storesFavoritesAdapter = new StoresFavoritesAdapter(this, stores, lvStores);
				storesFavoritesAdapter.setOnPositionClickListener(this);
				lvStores.setAdapter(storesFavoritesAdapter);
				gvFavorites.setVisibility(View.GONE);
				lvStores.setVisibility(View.VISIBLE);
				noDataView.postHandle(0);
				break;
		}
	}

	///////////////////////////////////////
	//////////////收藏商品/////////////////
	///////////////////////////////////////
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Skips the footer row, which sits at index goods.size().
		if (position == goods.size()) {
			return;
		}
		Intent intent = new Intent(this, GoodsDetailActivity.class);
		intent.putExtra("goodsId", goods.get(position).getGoodsId());
		startActivity(intent);
	}

	/**
	 * 查看同类商品
	 *
	 * @param goodsId
	 */
	@Override
	public void onSimilarClick(int goodsId) {
		// A goodsId of 0 from the adapter opens nothing.
		if (goodsId == 0) {
			return;
		}
		Intent intent = new Intent(this, SearchResultsActivity.class);
		// The id is sent as a string extra, together with the endpoint and command the search
		// screen will post.
		intent.putExtra("goodsId", "" + goodsId);
		intent.putExtra("url", "http://app.mall.example/shop-web/goodsController/getSameClassGoods.do");
		intent.putExtra("command", "getSameClassGoods");
		startActivity(intent);
	}

	/**
	 * 显示更多操作菜单
	 */
	@Override
	public void onMoreClick(Favorite.BodyEntity.EnshrineGoodsListEntity goodsBean, Favorite.BodyEntity.EnshrineStoreListEntity storeBean) {
		this.goodsBean = goodsBean;
		this.storeBean = storeBean;
		// Exactly one non-null bean picks the menu type; with both or neither set, no menu is
		// shown, although the fields are still overwritten.
		if (goodsBean != null && storeBean == null)
			ShowUiHelper.showMoreOperateMenu(this, "goods", this);
		if (goodsBean == null && storeBean != null)
			ShowUiHelper.showMoreOperateMenu(this, "store", this);
	}

	/**
	 * 底部菜单的回调
	 *
	 * @param coordinate
	 */
	@Override
	public void onBottomMenuItemClick(int coordinate) {
		// The menu passes the string resource id of the chosen entry as coordinate.
		switch (coordinate) {
			case R.string.collect_cance1:
				if (goodsBean != null)
					cancleFavorites(goodsBean.getGoodsId(), "goods");
				if (storeBean != null)
					cancleFavorites(storeBean.getStoreId(), "store");
				break;
			case R.string.goto_store:
				if (goodsBean != null)
					//跳转店铺
					ShowUiHelper.goToDianpu(this, Integer.parseInt(goodsBean.getStoreId()));
				break;
		}
	}

	public void cancleFavorites(String id, final String favType) {
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", "" + NordeTroApplication.getInstance().getUserId());
		params.put("favId", id);
		params.put("favType", favType);
		// The request always sends operateType "2" with the id and type.
		params.put("operateType", "2");
		OkHttpClientManager.postSafeAsyn("http://app.mall.example/shop-web/favoritesController/addOrDeleteFavorites.do",
				"addOrDeleteFavoritesod", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
			}

			@Override
			public void onResponse(String result) {
				LogUtils.info(result);
				// Only status "0" in the first array element changes local state; the removed item
				// is whatever goodsBean or storeBean holds when the response arrives.
				String s = JSON.parseArray(result).getJSONObject(0).getString("status");
				if ("0".equals(s)) {
					if (goods != null && gvFavorites != null && favType.equals("goods")) {
						goods.remove(goodsBean);
						// Emptying the list hides it and shows the no-data view before the adapter
						// is notified.
						if (goods.size() <= 0) {
							gvFavorites.setVisibility(View.GONE);
							noDataView.postHandle(3);
						}
						favoritesGoodsAdapter.notifyDataSetChanged();
					}
					// The stores branch also needs an adapter, which exists only once the stores
					// list has been shown with data.
					if (stores != null && storesFavoritesAdapter != null && favType.equals("store")) {
						stores.remove(storeBean);
						if (stores.size() <= 0) {
							lvStores.setVisibility(View.GONE);
							noDataView.postHandle(3);
						}
						storesFavoritesAdapter.notifyDataSetChanged();
					}
				}
			}
		}, params);
	}
}
