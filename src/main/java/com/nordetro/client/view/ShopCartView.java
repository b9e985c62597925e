/*
 * Builds and runs the shopping-cart list shown inside CartFragment. setData inflates one row per
 * store, and inside each store row one sub-row per goods entry, and each sub-row is tagged with
 * its goods entity. The view tree is the only place that holds selection state: the store title
 * selection, the store checkbox, each goods checkbox and the check-all control. Totals, the
 * commit-button label and the selected-goods list are all recomputed by walking
 * rootListContentView's children. Quantity changes go through SetSubNum and setGoodNum, which post
 * the change to the server and put the old text back on failure. Delete and collect gather the
 * checked cart ids, run a Server task, and on success remove those rows and refresh the views;
 * CartFragment.isEdit gates navigation and server quantity updates.
 */
package com.nordetro.client.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.MainActivity;
import com.nordetro.client.R;
import com.nordetro.client.activity.GoodsDetailActivity;
import com.nordetro.client.activity.MyWebActivity;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.CartDeleteGoods;
import com.nordetro.client.bean.CartList;
import com.nordetro.client.dbutils.UmengDataUtils;
import com.nordetro.client.fragment.CartFragment;
import com.nordetro.client.netWork.AddCollect;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.DelCartList;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 购物车
 */
public class ShopCartView {
	/**
	 * Used to inflate rows, start activities and show toasts; the quantity editor casts it to
	 * Activity, so it must be an Activity by the time a quantity is tapped.
	 */
	Context context;
	LinearLayout rootShopCarLayout;
	LinearLayout rootListContentView;
	NoDataView rootNoDataView;
	TextView rootAllPrice;
	Button rootCommitBtn;
	LinearLayout rootCheckLayout;
	CheckBox rootCheckAll;
	CartFragment cart;
	/**
	 * Formats money with two decimals, for example 12.5 becomes "12.50". setTotalPrice parses the
	 * displayed price back from text, so this pattern and the "￥" prefix must keep matching that
	 * parsing.
	 */
	DecimalFormat fnum = new DecimalFormat("##0.00");
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = Utils.getDisplayImageOptions();
	/**
	 * Store entries from the most recent setData call; the rows built from them are what every
	 * other method reads.
	 */
	List<CartList.BodyEntity.CartListEntity> datas;
	/**
	 * Written by the background part of the delete and collect tasks and shown in a toast when the
	 * result is -1.
	 */
	private String errormsg = "";
	/**
	 * While true, goods checkbox changes still sync their store row but skip the total,
	 * commit-button and check-all refresh.
	 */
	boolean delOnsale = false;

	/**
	 * Only keeps references to the given views and fragment; no rows exist until setData runs.
	 */
	public ShopCartView(Context context,
			LinearLayout root_shop_car_layout,
			LinearLayout root_list_content_view,
			NoDataView root_no_data_view,
			TextView root_all_price,
			Button root_commit_btn,
			LinearLayout root_check_layout,
			CheckBox root_check_all,
			CartFragment cart) {
		this.context = context;
		rootShopCarLayout = root_shop_car_layout;
		rootListContentView = root_list_content_view;
		rootNoDataView = root_no_data_view;
		rootAllPrice = root_all_price;
		rootCommitBtn = root_commit_btn;
		rootCheckLayout = root_check_layout;
		rootCheckAll = root_check_all;
		this.cart = cart;
	}

	public void setData(final CartList cartList) {
		// Check-all is reset before rebuilding, because none of the new goods rows start out
		// checked.
		this.rootCheckLayout.setSelected(false);
		this.rootCheckAll.setChecked(false);
		// Old store rows are dropped so that a refresh does not append a second copy of the cart.
		if (rootListContentView.getChildCount() > 0) {
			rootListContentView.removeAllViews();
		}
		// The body and its cart list must be non-null; an empty list leaves the container empty.
		datas = cartList.getBody().getCartList();
		for (int i = 0; i < datas.size(); i++) {
			CartList.BodyEntity.CartListEntity ety = datas.get(i);
			View view = getItem(ety);
			rootListContentView.addView(view);
		}
		// Forces every new goods checkbox off. Any checkbox that actually changes state fires its
		// listener, which updates its store row and the totals.
		edit();
	}

	/**
	 * Unchecks every goods checkbox in every store row; store rows and totals follow through the
	 * goods checkbox listeners.
	 */
	public void edit() {
		for (int i = 0; i < rootListContentView.getChildCount(); i++) {
			LinearLayout shopcar_subitem_layout = (LinearLayout) rootListContentView.getChildAt(i).findViewById(R.id.shopcar_subitem_layout);
			for (int j = 0; j < shopcar_subitem_layout.getChildCount(); j++) {
				CheckBox boxSubCheck = (CheckBox) shopcar_subitem_layout.getChildAt(j)
						.findViewById(R.id.shopcar_subitem_check);
				boxSubCheck.setChecked(false);
			}
		}
	}

	/**
	 * 设置全部点击状态
	 *
	 * @param check
	 */
	public void check(final boolean check) {
		// Drives every store checkbox, title selection and goods checkbox to the given value. Each
		// goods checkbox that changes fires its own listener, so with n changed goods the store
		// sync and the total refresh run n times; the last run leaves the final state.
		for (int i = 0; i < rootListContentView.getChildCount(); i++) {
			View item = rootListContentView.getChildAt(i);
			CheckBox boxItemCheck = (CheckBox) item.findViewById(R.id.shopcar_item_check);
			boxItemCheck.setChecked(check);
			final LinearLayout shop_item_title_layout = (LinearLayout) item.findViewById(R.id.shop_item_title_layout);
			shop_item_title_layout.setSelected(check);
			final LinearLayout shopcar_subitem_layout = (LinearLayout) item
					.findViewById(R.id.shopcar_subitem_layout);
			for (int j = 0; j < shopcar_subitem_layout.getChildCount(); j++) {
				View subView = shopcar_subitem_layout.getChildAt(j);
				CheckBox box = (CheckBox) subView.findViewById(R.id.shopcar_subitem_check);
				box.setChecked(check);
			}
		}
	}

	/**
	 * 遍历Item
	 */
	private View getItem(final CartList.BodyEntity.CartListEntity ety) {
		// Inflated without a parent; it is attached later by setData.
		View item = LayoutInflater.from(context).inflate(R.layout.layout_shopcart_item, null);
		final LinearLayout shop_item_title_layout = (LinearLayout) item.findViewById(R.id.shop_item_title_layout);
		final LinearLayout shopcar_subitem_layout = (LinearLayout) item.findViewById(R.id.shopcar_subitem_layout);
		TextView shopcar_item_name = (TextView) item.findViewById(R.id.shopcar_item_name);
		final CheckBox shopcar_item_check = (CheckBox) item.findViewById(R.id.shopcar_item_check);
		TextView shopcar_item_self = (TextView) item.findViewById(R.id.shopcar_item_self);
		// The self-run label is shown only when the flag is exactly 1.
		if (ety.getIsOwnShop() == 1) {
			shopcar_item_self.setVisibility(View.VISIBLE);
		} else {
			shopcar_item_self.setVisibility(View.GONE);
		}
		LinearLayout shopcar_item_promotion_ll = (LinearLayout) item.findViewById(R.id.shopcar_item_promotion_ll);
		// The commission strip appears only when the store has commission text. Outside edit mode
		// a tap clears cart.flag and opens the web page with type 2.
		if (!TextUtils.isEmpty(ety.getStoreCommission())) {
			TextView shopcar_item_promotion = (TextView) item.findViewById(R.id.shopcar_item_promotion);
			shopcar_item_promotion.setText(ety.getStoreCommission());
			shopcar_item_promotion_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!CartFragment.isEdit) {
						cart.flag = false;
						Intent intent = new Intent(context, MyWebActivity.class);
						intent.putExtra("title", "提成说明");
						intent.putExtra("activitytype", 2);
						intent.putExtra("type", 2); // 提成
						context.startActivity(intent);
					}
				}
			});
		} else {
			shopcar_item_promotion_ll.setVisibility(View.GONE);
		}

		shopcar_item_name.setText(ety.getStoreName());
		// Outside edit mode, tapping the store name opens the store page, with storeId passed as a
		// string and activitytype 4.
		shopcar_item_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CartFragment.isEdit) {
					Intent intent = new Intent(context, MyWebActivity.class);
					intent.putExtra("storeId", "" + ety.getStoreId());
					intent.putExtra("activitytype", 4);
					context.startActivity(intent);
				}
			}
		});
		// Each sub-row receives this store's title layout, checkbox and goods container, so its
		// checkbox listener can re-evaluate the whole store. The goods list must be non-null.
		final List<CartList.BodyEntity.CartListEntity.GoodsListEntity> subEties = ety.getGoodsList();
		for (int j = 0; j < subEties.size(); j++) {
			final CartList.BodyEntity.CartListEntity.GoodsListEntity subEty = subEties.get(j);
			View view = getSubItem(shop_item_title_layout, shopcar_item_check, shopcar_subitem_layout, subEty);
			shopcar_subitem_layout.addView(view);
		}
		// Toggles the whole store from its title. If the title is selected, every goods checkbox
		// goes off; otherwise every one goes on. The goods listeners then set the title and store
		// checkbox again. For example, in a store with two goods of which one is checked, the
		// title is not selected, so a click checks both and the listener marks the store selected.
		shop_item_title_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.isSelected()) {
					shop_item_title_layout.setSelected(false);
					for (int i = 0; i < shopcar_subitem_layout.getChildCount(); i++) {
						View subView = shopcar_subitem_layout.getChildAt(i);
						CheckBox shopcar_subitem_check = (CheckBox) subView.findViewById(R.id.shopcar_subitem_check);
						shopcar_subitem_check.setChecked(false);
					}
				} else {
					shop_item_title_layout.setSelected(true);
					for (int i = 0; i < shopcar_subitem_layout.getChildCount(); i++) {
						View subView = shopcar_subitem_layout.getChildAt(i);
						CheckBox shopcar_subitem_check = (CheckBox) subView.findViewById(R.id.shopcar_subitem_check);
						shopcar_subitem_check.setChecked(true);
					}
				}
			}
		});
		return item;
	}

	/**
	 * Builds one goods row and wires its checkbox, quantity controls and links. It shares the
	 * store-level views it is given with its sibling rows.
	 */
	@SuppressLint("NewApi")
	private View getSubItem(final LinearLayout shop_item_title_layout, final CheckBox shopcar_item_check, final LinearLayout shopcar_subitem_layout, final CartList.BodyEntity.CartListEntity.GoodsListEntity subEty) {
		View subitem = LayoutInflater.from(context).inflate(R.layout.layout_shopcart_subitem, null);
		LinearLayout layout_sub_content = (LinearLayout) subitem.findViewById(R.id.layout_sub_content);
		// Outside edit mode this opens goods detail through the fragment with request code 1101,
		// so the result returns to CartFragment.
		layout_sub_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!CartFragment.isEdit) {
					MobclickAgent.onEvent(context, UmengDataUtils.goods_detail_activity);
					Intent intent = new Intent(context, GoodsDetailActivity.class);
					intent.putExtra("goodsId", "" + subEty.getGoodsId());
					cart.startActivityForResult(intent, 1101);
				}
			}
		});
		final CheckBox shopcar_subitem_check = (CheckBox) subitem.findViewById(R.id.shopcar_subitem_check);
		ImageView shopcar_subitem_pic = (ImageView) subitem.findViewById(R.id.shopcar_subitem_pic);
		TextView shopcar_subitem_content = (TextView) subitem.findViewById(R.id.shopcar_subitem_content);
		ImageView shopcar_subitem_minus = (ImageView) subitem.findViewById(R.id.shopcar_subitem_minus);
		final TextView shopcar_subitem_txt_num = (TextView) subitem.findViewById(R.id.shopcar_subitem_txt_num);
		ImageView shopcar_subitem_plus = (ImageView) subitem.findViewById(R.id.shopcar_subitem_plus);
		TextView shopcar_subitem_price = (TextView) subitem.findViewById(R.id.shopcar_subitem_price);
		LinearLayout shopcar_subitem_promotion = (LinearLayout) subitem.findViewById(R.id.shopcar_subitem_promotion);

		LinearLayout ll_shopcar_subitem_self = (LinearLayout) subitem.findViewById(R.id.ll_shopcar_subitem_self);

		// Promotion text is split on commas and each piece becomes its own tag view, so "A,B"
		// gives two tags. INVISIBLE rather than GONE keeps the row height when there are no tags.
		if (!TextUtils.isEmpty(subEty.getTradePromotion())) {
			ll_shopcar_subitem_self.removeAllViews();
			String[] split = getPromotion(subEty.getTradePromotion());
			if (null != split && split.length > 0) {
				ll_shopcar_subitem_self.setVisibility(View.VISIBLE);
				for (int i = 0; i < split.length; i++) {
					View view = LayoutInflater.from(context).inflate(R.layout.shopcart_subitm_text, null);
					TextView tv = (TextView) view.findViewById(R.id.textview);
					tv.setText(split[i]);
					ll_shopcar_subitem_self.addView(view);
				}
			} else {
				ll_shopcar_subitem_self.setVisibility(View.INVISIBLE);
			}
		} else {
			ll_shopcar_subitem_self.setVisibility(View.INVISIBLE);
		}

		// Commission types 1 to 4 get a fixed label; any other type keeps the label text from the
		// layout. Each entry opens the explanation page with its own type.
		if (null != subEty.getCommissionList() && subEty.getCommissionList().size() > 0) {
			shopcar_subitem_promotion.setVisibility(View.VISIBLE);
			shopcar_subitem_promotion.removeAllViews();
			for (int i = 0; i < subEty.getCommissionList().size(); i++) {
				View item = LayoutInflater.from(context).inflate(R.layout.layout_shopcart_subitem_item, null);

				TextView shopcar_subitem_promotion_tv = (TextView) item.findViewById(R.id.shopcar_subitem_promotion_tv);
				TextView shopcar_subitem_promotion_content = (TextView) item.findViewById(R.id.shopcar_subitem_promotion_content);
				shopcar_subitem_promotion_content.setText(subEty.getCommissionList().get(i).getCommissionName());
				final int type = subEty.getCommissionList().get(i).getCommissionType();
				if (type == 1) { // 普通
					shopcar_subitem_promotion_tv.setText("普通");
				} else if (type == 2) { // 提成
					shopcar_subitem_promotion_tv.setText("提成");
				} else if (type == 3) { // 团购
					shopcar_subitem_promotion_tv.setText("团购");
				} else if (type == 4) { // 返利
					shopcar_subitem_promotion_tv.setText("返利");
				}
				shopcar_subitem_promotion.addView(item);
				item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!CartFragment.isEdit) {
							cart.flag = false;
							Intent intent = new Intent(context, MyWebActivity.class);
							intent.putExtra("title", "提成说明");
							intent.putExtra("activitytype", 2);
							intent.putExtra("type", type);
							context.startActivity(intent);
						}
					}
				});
			}
		} else {
			shopcar_subitem_promotion.setVisibility(View.INVISIBLE);
		}

		shopcar_subitem_content.setText(subEty.getGoodsName());

		// The image loads asynchronously with the shared display options.
		imageLoader.displayImage(subEty.getGoodsImage(), shopcar_subitem_pic, this.options);
		// This text is the price source for setTotalPrice, which strips "￥" and parses the rest as
		// a float.
		shopcar_subitem_price.setText("￥" + fnum.format(subEty.getGoodsPrice()));
		layout_sub_content.setBackgroundColor(Color.parseColor("#00000000"));
		shopcar_subitem_check.setVisibility(View.VISIBLE);

		// With update false and flag true, SetSubNum only writes the stored quantity into the text
		// and refreshes the totals and commit button; no request is sent.
		SetSubNum(false, subEty, subEty.getGoodsNum(), shopcar_subitem_txt_num, true, "", shopcar_subitem_check);
		shopcar_subitem_txt_num.setText("" + subEty.getGoodsNum());
		// A store counts as checked only when every goods checkbox in that store is checked, so
		// one unchecked item clears the store checkbox and title selection.
		shopcar_subitem_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				boolean check = true;
				for (int j = 0; j < shopcar_subitem_layout.getChildCount(); j++) {
					CheckBox shopcar_subitem_check = (CheckBox) shopcar_subitem_layout.getChildAt(j).findViewById(R.id.shopcar_subitem_check);
					if (!shopcar_subitem_check.isChecked()) {
						check = false;
					}
				}
				shop_item_title_layout.setSelected(check);
				shopcar_item_check.setChecked(check);
				if (!delOnsale) {
					setTotalPrice();
					setCommitBtnStatus();
					setCheckAllStatus();
				}
			}
		});

		// The editor captures the current text as tempcount when it opens. On confirm, the change
		// sent is new minus old; for example, going from 3 to 5 sends 2, and tempcount is restored
		// if the server rejects it. Both values go through Integer.parseInt, so they must be whole
		// numbers.
		shopcar_subitem_txt_num.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				EditPopWindow myPopWindow = new EditPopWindow((Activity) context, rootShopCarLayout);
				myPopWindow.setOnData(new EditPopWindow.OnGetData() {
					String tempcount = shopcar_subitem_txt_num.getText()
							.toString().trim();

					@Override
					public String onGetString() {
						return tempcount;
					}

					@Override
					public void onDataCallBack(String str) {
						shopcar_subitem_txt_num.setText(str);
						int temp = Integer.parseInt(str) - Integer.parseInt(tempcount);
						SetSubNum(true, subEty, temp, shopcar_subitem_txt_num, false, tempcount, shopcar_subitem_check);
					}
				});
				myPopWindow.showPopupWindow();
			}
		});
		// Pressing minus first checks this row. The count drops only when it is above 1, so "3"
		// becomes "2" and -1 is sent with "3" as the value to restore. At "1" nothing changes and
		// nothing is sent. An empty text is treated as 1.
		shopcar_subitem_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shopcar_subitem_check.setChecked(true);
				String count = shopcar_subitem_txt_num.getText().toString();
				if (TextUtils.isEmpty(count)) {
					count = "1";
					shopcar_subitem_txt_num.setText("1");
				}
				int min = Integer.parseInt(count);
				if (min > 1) {
					min--;
					shopcar_subitem_txt_num.setText("" + min);
				}

				if (!CartFragment.isEdit) {
					if (Integer.parseInt(count) > 1)
						SetSubNum(true, subEty, -1, shopcar_subitem_txt_num, false, count, shopcar_subitem_check);
				}
			}
		});
		// Pressing plus first checks this row. Empty text counts as 0, so the first press shows 1.
		// In edit mode only the text changes; otherwise +1 is sent with the previous count as the
		// value to restore.
		shopcar_subitem_plus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shopcar_subitem_check.setChecked(true);
				String count = shopcar_subitem_txt_num.getText().toString();
				if (TextUtils.isEmpty(count)) {
					count = "0";
				}
				int plu = Integer.parseInt(count);
				plu++;
				shopcar_subitem_txt_num.setText("" + plu);

				if (!CartFragment.isEdit) {
					SetSubNum(true, subEty, 1, shopcar_subitem_txt_num, false, count, shopcar_subitem_check);
				}
			}
		});
		// The row tag is what deleteShopCart, addCollect and getGoodlist read to recover the goods
		// entity.
		shopcar_subitem_minus.setTag(subEty);
		shopcar_subitem_plus.setTag(subEty);
		subitem.setTag(subEty);
		return subitem;
	}

	/**
	 * 删除购物车中商品
	 */
	public void deleteShopCart(final int userid) {
		final List<CartDeleteGoods> deleteList = new ArrayList<CartDeleteGoods>();
		for (int i = 0; i < rootListContentView.getChildCount(); i++) {
			LinearLayout shopcar_subitem_layout = (LinearLayout) rootListContentView.getChildAt(i).findViewById(R.id.shopcar_subitem_layout);
			for (int j = 0; j < shopcar_subitem_layout.getChildCount(); j++) {
				View view = (View) shopcar_subitem_layout.getChildAt(j);
				CheckBox shopcar_subitem_check = (CheckBox) view.findViewById(R.id.shopcar_subitem_check);
				if (shopcar_subitem_check.isChecked()) {
					CartList.BodyEntity.CartListEntity.GoodsListEntity good = (CartList.BodyEntity.CartListEntity.GoodsListEntity) view.getTag();
					CartDeleteGoods goodtemp = new CartDeleteGoods();
					goodtemp.orderId = good.getCartId();
					deleteList.add(goodtemp);
				}
			}
		}
		if (deleteList.size() == 0) {
			Toast.makeText(context, "请选择商品", Toast.LENGTH_SHORT).show();
		} else {
			deleteCartList(userid, deleteList);
		}
	}

	/**
	 * 删除购物车中商品
	 */
	private void deleteCartList(final int userid, final List<CartDeleteGoods> deleteList) {
		// The request runs in doInBackground and returns the server's RespCode; an IOException
		// becomes -1.
		Server server = new Server(context, context.getString(R.string.loading)) {
			@Override
			protected Integer doInBackground(String... strings) {
				DelCartList delCartList = new DelCartList();
				try {
					final CuncResponse resp = delCartList.request(userid, deleteList);
					errormsg = resp.errorMsg;
					return resp.RespCode;
				} catch (IOException e) {
					return -1;
				}
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// A success code of 0 leaves edit mode through the shared CartFragment.isEdit flag
				// and resets the labels. It then removes whole store rows whose checkbox is
				// checked, and otherwise removes only the checked goods rows inside a store.
				if (result == 0) {
					cart.tv_right.setText("编辑");
					rootCommitBtn.setText("结算");
					cart.shopcar_add_collect.setVisibility(View.GONE);
					cart.isEdit = false;
					for (int i = 0; i < rootListContentView.getChildCount(); i++) {
						View item = rootListContentView.getChildAt(i);
						LinearLayout shopcar_subitem_layout = (LinearLayout) item.findViewById(R.id.shopcar_subitem_layout);
						CheckBox shopcar_item_check = (CheckBox) item.findViewById(R.id.shopcar_item_check);
						if (shopcar_item_check.isChecked()) {
							rootListContentView.removeViewAt(i);
							// Stepping the index back after removeViewAt keeps the next child from
							// being skipped. For children [A,B,C], removing A at i=0 makes i=-1,
							// and the loop then reads B at 0.
							i--;
						} else {
							for (int j = 0; j < shopcar_subitem_layout.getChildCount(); j++) {
								CheckBox shopcar_subitem_check = (CheckBox) shopcar_subitem_layout.getChildAt(j)
										.findViewById(R.id.shopcar_subitem_check);
								if (shopcar_subitem_check.isChecked()) {
									shopcar_subitem_layout.removeViewAt(j);
									j--;
								}
							}
						}
					}
					// Shows the empty-cart page if every row is now gone, then recomputes the
					// total and the commit button from what remains.
					refrashViewStatu();
					setTotalPrice();
					setCommitBtnStatus();
				}
				// Only the code -1 shows a toast, using errormsg from the last response.
				if (result == -1) {
					Toast.makeText(context, errormsg, Toast.LENGTH_SHORT).show();
				}
			}
		};
		server.execute("");
	}


	/**
	 * 收藏商品
	 */
	public void addCollect(final int userid) {
		final List<CartDeleteGoods> deleteList = new ArrayList<CartDeleteGoods>();

		for (int i = 0; i < rootListContentView.getChildCount(); i++) {
			LinearLayout shopcar_subitem_layout = (LinearLayout) rootListContentView.getChildAt(i).findViewById(R.id.shopcar_subitem_layout);
			for (int j = 0; j < shopcar_subitem_layout.getChildCount(); j++) {
				View view = (View) shopcar_subitem_layout.getChildAt(j);
				CheckBox shopcar_subitem_check = (CheckBox) view.findViewById(R.id.shopcar_subitem_check);
				if (shopcar_subitem_check.isChecked()) {
					CartList.BodyEntity.CartListEntity.GoodsListEntity good = (CartList.BodyEntity.CartListEntity.GoodsListEntity) view.getTag();
					CartDeleteGoods goodtemp = new CartDeleteGoods();
					goodtemp.orderId = good.getCartId();
					deleteList.add(goodtemp);
				}
			}
		}
		if (deleteList.size() == 0) {
			Toast.makeText(context, "请选择商品", Toast.LENGTH_SHORT).show();
		} else {
			addCollectList(userid, deleteList);
		}
	}

	/**
	 * 收藏商品
	 */
	private void addCollectList(final int userid, final List<CartDeleteGoods> deleteList) {
		// Runs like deleteCartList; on success the collected goods are removed from the cart view
		// in the same way.
		Server server = new Server(context, context.getString(R.string.loading)) {
			@Override
			protected Integer doInBackground(String... strings) {
				AddCollect addCollect = new AddCollect();
				try {
					final CuncResponse resp = addCollect.request(userid, deleteList);
					errormsg = resp.errorMsg;
					return resp.RespCode;
				} catch (IOException e) {
					return -1;
				}
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result == 0) {
					cart.tv_right.setText("编辑");
					rootCommitBtn.setText("结算");
					cart.shopcar_add_collect.setVisibility(View.GONE);
					cart.isEdit = false;
					for (int i = 0; i < rootListContentView.getChildCount(); i++) {
						View item = rootListContentView.getChildAt(i);
						LinearLayout shopcar_subitem_layout = (LinearLayout) item.findViewById(R.id.shopcar_subitem_layout);
						CheckBox shopcar_item_check = (CheckBox) item.findViewById(R.id.shopcar_item_check);
						if (shopcar_item_check.isChecked()) {
							rootListContentView.removeViewAt(i);
							i--;
						} else {
							for (int j = 0; j < shopcar_subitem_layout.getChildCount(); j++) {
								CheckBox shopcar_subitem_check = (CheckBox) shopcar_subitem_layout.getChildAt(j)
										.findViewById(R.id.shopcar_subitem_check);
								if (shopcar_subitem_check.isChecked()) {
									shopcar_subitem_layout.removeViewAt(j);
									j--;
								}
							}
						}
					}
					refrashViewStatu();
					setTotalPrice();
					setCommitBtnStatus();
				}
				if (result == -1) {
					Toast.makeText(context, errormsg, Toast.LENGTH_SHORT).show();
				}
			}
		};
		server.execute("");
	}

	/**
	 * 遍历选中商品
	 */
	public List<CartList.BodyEntity.CartListEntity.GoodsListEntity> getGoodlist() {
		List<CartList.BodyEntity.CartListEntity.GoodsListEntity> goodslist = new ArrayList<CartList.BodyEntity.CartListEntity.GoodsListEntity>();
		for (int i = 0; i < rootListContentView.getChildCount(); i++) {
			LinearLayout shopcar_subitem_layout = (LinearLayout) rootListContentView.getChildAt(i).findViewById(R.id.shopcar_subitem_layout);
			for (int j = 0; j < shopcar_subitem_layout.getChildCount(); j++) {
				View view = (View) shopcar_subitem_layout.getChildAt(j);
				final CheckBox shopcar_subitem_check = (CheckBox) view.findViewById(R.id.shopcar_subitem_check);
				if (shopcar_subitem_check.isChecked()) {
					CartList.BodyEntity.CartListEntity.GoodsListEntity goods = (CartList.BodyEntity.CartListEntity.GoodsListEntity) view.getTag();
					final TextView shopcar_subitem_et_num = (TextView) view.findViewById(R.id.shopcar_subitem_txt_num);
					goods.setGoodsNum(Integer.parseInt(shopcar_subitem_et_num.getText().toString()));
					goodslist.add(goods);
				}
			}
		}
		return goodslist;
	}

	/**
	 * 设置结算按钮状态
	 */
	public void setCommitBtnStatus() {
		// Outside edit mode the label shows the summed quantity of the checked goods; for example,
		// counts 1 and 3 give "(4)". With nothing checked, the button turns gray and is not
		// clickable. In edit mode the button stays enabled and keeps its label.
		if (!CartFragment.isEdit) {
			int sumnum = 0;
			final List<CartList.BodyEntity.CartListEntity.GoodsListEntity> list = getGoodlist();
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					sumnum += list.get(i).getGoodsNum();
				}
				this.rootCommitBtn.setBackgroundResource(R.drawable.selector_btn_orange_alpha);
				this.rootCommitBtn.setText("结算(" + sumnum + ")");
				this.rootCommitBtn.setClickable(true);
			} else {
				this.rootCommitBtn.setBackgroundResource(R.color.app_text_gray);
				this.rootCommitBtn.setText("结算");
				this.rootCommitBtn.setClickable(false);
			}
		} else {
			rootCommitBtn.setBackgroundResource(R.drawable.selector_btn_orange_alpha);
			rootCommitBtn.setClickable(true);
		}
	}

	/**
	 * 修改设置全选/全不选状态
	 */
	public void setCheckAllStatus() {
		// Starts at true and stops at the first unchecked goods row through the labeled break. An
		// empty cart therefore marks check-all as checked.
		boolean check = true;
		loop:
		for (int i = 0; i < rootListContentView.getChildCount(); i++) {
			LinearLayout shopcar_subitem_layout = (LinearLayout) rootListContentView.getChildAt(i).findViewById(R.id.shopcar_subitem_layout);
			for (int j = 0; j < shopcar_subitem_layout.getChildCount(); j++) {
				CheckBox shopcar_subitem_check = (CheckBox) shopcar_subitem_layout.getChildAt(j).findViewById(R.id.shopcar_subitem_check);
				if (!shopcar_subitem_check.isChecked()) {
					check = false;
					break loop;
				}
			}
		}
		this.rootCheckLayout.setSelected(check);
		rootCheckAll.setChecked(check);
	}

	/**
	 * Here num means an absolute count when flag is set and a change when update is set; each call
	 * in this class sets exactly one of the two. A null subEty only refreshes the totals.
	 */
	private void SetSubNum(boolean update, final CartList.BodyEntity.CartListEntity.GoodsListEntity subEty, int num, final TextView shopcar_subitem_et_num, boolean flag, String original, final CheckBox shopcar_subitem_check) {
		if (subEty != null) {
			if (flag && shopcar_subitem_et_num != null) {
				shopcar_subitem_et_num.setText(num + "");

				setTotalPrice();
				setCommitBtnStatus();
			}
			if (update)
				setGoodNum(subEty.getGoodsId(), num, shopcar_subitem_et_num, original, shopcar_subitem_check);
		} else {
			setTotalPrice();
			setCommitBtnStatus();
		}
	}

	/**
	 * Posts userId, goodsId and goodsNum as form parameters; callers pass the change, for example
	 * -1 or +1, not the new total. onBefore shows the fragment's dialog, and onAfter or onError
	 * dismisses it.
	 */
	private void setGoodNum(int goodsId, int goodNum, final TextView shopcar_subitem_et_num, final String original, final CheckBox shopcar_subitem_check) {
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", NordeTroApplication.getInstance().getUserId() + "");
		params.put("goodsId", goodsId + "");
		params.put("goodsNum", goodNum + "");
		OkHttpClientManager.postSafeAsyn("http://api.shop.example/shop-web/v1_4_0/cartController/addCartList.do",
				"addCartList", new OkHttpClientManager.ResultCallback<String>() {


					@Override
					public void onError(Request request, Exception e) {
						// On a network error the quantity text goes back to the value it had
						// before the change.
						shopcar_subitem_et_num.setText(original);
						cart.dialogDismiss();
					}

					@Override
					public void onAfter() {
						super.onAfter();
						cart.dialogDismiss();
					}

					@Override
					public void onBefore(Request request) {
						super.onBefore(request);
						cart.dialogShow(false);
					}

					@Override
					public void onResponse(String response) {

						// The reply is read as a JSON array whose first object carries status and
						// msg. Status "0" checks the row and refreshes the totals. Any other
						// status restores the old text and shows msg, or a default message when
						// msg is empty.
						if (!TextUtils.isEmpty(response)) {
							JSONArray jsonArray = JSON.parseArray(response);
							if (jsonArray != null && jsonArray.size() > 0) {
								JSONObject jsonObject = jsonArray.getJSONObject(0);
								String status = jsonObject.getString("status");
								String msg = jsonObject.getString("msg");
								if ("0".equals(status)) {
									shopcar_subitem_check.setChecked(true);
									setTotalPrice();
									setCommitBtnStatus();

								} else {
									shopcar_subitem_et_num.setText(original);
									if (TextUtils.isEmpty(msg)) {
										Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
									}
								}

							}
						}
					}
				}, params);
	}

	/**
	 * 遍历选中商品 计算价格
	 */
	private void setTotalPrice() {
		// Sums price times quantity over the checked rows, all read from view text. An empty
		// quantity counts as 1. For example, ￥12.50 with quantity 3 adds 37.5, which is shown as
		// "37.50". The sum uses float arithmetic.
		float total = 0;
		for (int i = 0; i < rootListContentView.getChildCount(); i++) {
			View item = rootListContentView.getChildAt(i);
			LinearLayout shopcar_subitem_layout = (LinearLayout) item.findViewById(R.id.shopcar_subitem_layout);
			for (int j = 0; j < shopcar_subitem_layout.getChildCount(); j++) {
				View view = shopcar_subitem_layout.getChildAt(j);
				CheckBox shopcar_subitem_check = (CheckBox) view.findViewById(R.id.shopcar_subitem_check);
				TextView shopcar_subitem_price = (TextView) view.findViewById(R.id.shopcar_subitem_price);
				TextView shopcar_subitem_et_num = (TextView) view.findViewById(R.id.shopcar_subitem_txt_num);
				if (shopcar_subitem_check.isChecked()) {
					String numStr = shopcar_subitem_et_num.getText().toString();
					if (TextUtils.isEmpty(numStr)) {
						numStr = "1";
					}
					String priceStr = shopcar_subitem_price.getText().toString().replace("￥", "");
					float price = Float.parseFloat(priceStr) * Integer.parseInt(numStr);
					total += price;
				}
			}
		}
		DecimalFormat fnum = new DecimalFormat("##0.00");
		String numString = fnum.format(total);
		this.rootAllPrice.setText(numString);
	}

	/**
	 * 购物车为空时显示空页面
	 */
	public void refrashViewStatu() {
		// Only the empty case is handled. It hides the cart layout, shows the no-data view and
		// starts MainActivity with where=cart when the clicked view's id is bt_load_car. A
		// non-empty list leaves visibility unchanged.
		int count = rootListContentView.getChildCount();
		if (count == 0) {
			rootShopCarLayout.setVisibility(View.GONE);
			rootNoDataView.setVisibility(View.VISIBLE);
			rootNoDataView.postHandle(1);
			rootNoDataView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (R.id.bt_load_car == v.getId()) {
						Intent intent = new Intent(context, MainActivity.class);
						intent.putExtra("where", "cart");
						context.startActivity(intent);
					}
				}
			});
		}
	}


	/**
	 * Splits on commas; a null argument throws inside the try, so null is returned. String.split
	 * drops trailing empty pieces, so "a," gives ["a"], while "a,,b" keeps the empty middle piece.
	 */
	public String[] getPromotion(String string) {
		String[] ss = null;
		try {
			ss = string.split(",");
		} catch (Exception ex) {
		}
		return ss;
	}


}
