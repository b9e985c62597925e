/*
 * Builds and drives the wholesale cart screen: one inflated row per store, each holding one
 * sub-row per goods item, with checkboxes at item, store and whole-cart level. The view tree
 * itself holds the state. Checked boxes, quantity texts and price texts are read back by the
 * total, commit-button, check-all, delete and submit methods, and each goods row carries its bean
 * as its tag. Callers start with setData, which rebuilds the rows and unchecks every item; from
 * then on each item checkbox listener runs setTotalPrice, setCommitBtnStatus and
 * setCheckAllStatus. Quantity edits post the change to the server, and deletions run a background
 * request before rows are removed. The static WholeSaleStockFragment.isEdit flag turns off tap
 * navigation and changes how the commit button behaves.
 */
package com.nordetro.client.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.PartnerShop;
import com.nordetro.client.activity.wholesale.WholesaleGoodsDetailActivity;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.CartRespose;
import com.nordetro.client.bean.PartnerCartList;
import com.nordetro.client.fragment.wholesale.WholeSaleStockFragment;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.DelCartList2;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ShopCartView2 {

	Context context;
	LinearLayout rootShopCarLayout;// 整体layout
	LinearLayout rootListContentView;// 进货单主体
	NoDataView rootNoDataView;
	TextView rootAllPrice;// 合计
	Button rootCommitBtn;// 提交按钮
	LinearLayout rootCheckLayout;// 全选框的父亲
	CheckBox rootCheckAll;// 全选
	/**
	 * Owning fragment, used to show and dismiss the progress dialog during quantity updates and to
	 * leave the screen when the cart becomes empty.
	 */
	WholeSaleStockFragment cart;
	/**
	 * Always prints two decimals and at least one integer digit, so 0 becomes "0.00" and 1234.5
	 * becomes "1234.50".
	 */
	DecimalFormat fnum = new DecimalFormat("##0.00");
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	/**
	 * Store entries from the last setData call; the goods beans inside are the same objects
	 * attached as row tags, so getGoodlist writes into them.
	 */
	List<PartnerCartList.BodyEntity.CartListEntity> datas;
	public ShopCartView2(
			Context context,
			LinearLayout rootShopCarLayout,// 整体layout
			LinearLayout rootListContentView,// 进货单主体
			NoDataView rootNoDataView,
			TextView rootAllPrice,// 合计
			Button rootCommitBtn,// 提交按钮
			LinearLayout rootCheckLayout,// 全选框的父亲
			CheckBox rootCheckAll,// 全选
			WholeSaleStockFragment cart) {
		super();
		options = Utils.getDisplayImageOptions();
		this.context = context;
		this.rootShopCarLayout = rootShopCarLayout;
		this.rootListContentView = rootListContentView;
		this.rootNoDataView = rootNoDataView;
		this.rootAllPrice = rootAllPrice;
		this.rootCommitBtn = rootCommitBtn;
		this.rootCheckLayout = rootCheckLayout;
		this.rootCheckAll = rootCheckAll;
		this.cart = cart;
	}

	/**
	 * The root check-all box and its layout are reset first, so a previous selection does not
	 * survive a reload.
	 */
	public void setData(PartnerCartList partnerCartList) {
		rootCheckLayout.setSelected(false);  
		rootCheckAll.setChecked(false);  
		// Old store rows are dropped before the new ones are added; otherwise each reload would
		// append a second copy of the cart.
		if (rootListContentView.getChildCount() > 0)
			rootListContentView.removeAllViews(); 
		datas = partnerCartList.body.cartlist;

		for (int i = 0; i < datas.size(); i++) {
			PartnerCartList.BodyEntity.CartListEntity ety = datas.get(i);
			View view = getItem(ety);
			rootListContentView.addView(view);
		}
		// Unchecks every item after building; each change fires that item's listener, which
		// recomputes the store header, totals and buttons.
		edit();
	}

	/**
	 * Clears the item-level checkboxes only. The store and check-all boxes are brought in line
	 * through each item's change listener, not set directly here.
	 */
	public void edit() {
		for (int i = 0; i < rootListContentView.getChildCount(); i++) {
			View listItemView = rootListContentView.getChildAt(i);
			LinearLayout shopcar_subitem_layout2 = (LinearLayout) listItemView
					.findViewById(R.id.shopcar_subitem_layout2);
			for (int j = 0; j < shopcar_subitem_layout2.getChildCount(); j++) {
				View subitem = shopcar_subitem_layout2.getChildAt(j);
				CheckBox shopcar_subitem_check2 = (CheckBox) subitem
						.findViewById(R.id.shopcar_subitem_check2);
				shopcar_subitem_check2.setChecked(false);
			}
		}
	}

	/**
	 * Sets every store box, store header and item box to the same value; item changes then trigger
	 * the per-item listener, so totals and the commit button follow.
	 */
	public void check(boolean check) {
		for (int i = 0; i < rootListContentView.getChildCount(); i++) {
			View listItemView = rootListContentView.getChildAt(i);
			CheckBox shopcar_item_check2 = (CheckBox) listItemView
					.findViewById(R.id.shopcar_item_check2);
			shopcar_item_check2.setChecked(check);
			LinearLayout shop_item_title_layout2 = (LinearLayout) listItemView
					.findViewById(R.id.shop_item_title_layout2);
			shop_item_title_layout2.setSelected(check);
			LinearLayout shopcar_subitem_layout2 = (LinearLayout) listItemView
					.findViewById(R.id.shopcar_subitem_layout2);
			for (int j = 0; j < shopcar_subitem_layout2.getChildCount(); j++) {
				View subitem = shopcar_subitem_layout2.getChildAt(j);
				CheckBox shopcar_subitem_check2 = (CheckBox) subitem
						.findViewById(R.id.shopcar_subitem_check2);
				shopcar_subitem_check2.setChecked(check);
			}
		}
	}

	/**
	 * Inflates one store row, fills its goods sub-rows, and wires the store name and header taps.
	 * The header and store box are passed down so each item listener can update them.
	 */
	private View getItem(final PartnerCartList.BodyEntity.CartListEntity ety) {
		View item = LayoutInflater.from(context).inflate(
				R.layout.layout_shopcart_item2, null);
		final LinearLayout shop_item_title_layout2 = (LinearLayout) item
				.findViewById(R.id.shop_item_title_layout2);
		final LinearLayout shopcar_subitem_layout2 = (LinearLayout) item
				.findViewById(R.id.shopcar_subitem_layout2);
		TextView shopcar_item_name2 = (TextView) item
				.findViewById(R.id.shopcar_item_name2);
		final CheckBox shopcar_item_check2 = (CheckBox) item.findViewById(R.id.shopcar_item_check2);
		shopcar_item_name2.setText(ety.storeName);
		shopcar_item_name2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Navigation is suppressed while the cart is in edit mode, so taps there only
				// affect selection.
				if (!WholeSaleStockFragment.isEdit) {
					Intent intent = new Intent(context,PartnerShop.class);
					intent.putExtra("storeId", ety.storeId);
					intent.putExtra("type", 1);
					context.startActivity(intent);
				}
				
			}
		});
		List<PartnerCartList.BodyEntity.CartListEntity.Goods> subEties = ety.goodsList;
		for (int j = 0; j < subEties.size(); j++) {
			PartnerCartList.BodyEntity.CartListEntity.Goods subEty = subEties.get(j);
			View view = getSubItem(shop_item_title_layout2, shopcar_item_check2, shopcar_subitem_layout2, subEty);
			shopcar_subitem_layout2.addView(view);
		}
		// Toggles the header's selected state and pushes the new value into every item box of this
		// store; each item listener then recomputes the header from its siblings, which agrees
		// because all were set alike.
		shop_item_title_layout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.isSelected()) {
					shop_item_title_layout2.setSelected(false);
					for (int i = 0; i < shopcar_subitem_layout2
							.getChildCount(); i++) {
						View subView = shopcar_subitem_layout2
								.getChildAt(i);
						CheckBox shopcar_subitem_check2 = (CheckBox) subView
								.findViewById(R.id.shopcar_subitem_check2);
						shopcar_subitem_check2.setChecked(false);
					}
				} else {
					shop_item_title_layout2.setSelected(true);
					for (int i = 0; i < shopcar_subitem_layout2
							.getChildCount(); i++) {
						View subView = shopcar_subitem_layout2
								.getChildAt(i);
						CheckBox shopcar_subitem_check2 = (CheckBox) subView
								.findViewById(R.id.shopcar_subitem_check2);
						shopcar_subitem_check2.setChecked(true);
					}

				}
			}
		});
		return item;
	}

	/**
	 * Inflates one goods sub-row, fills name, image, specs, unit price and line price, and wires
	 * selection and quantity editing. The goods bean becomes the row's tag, which the delete,
	 * submit and total methods read back.
	 */
	@SuppressLint("NewApi")
	private View getSubItem(final LinearLayout shop_item_title_layout2,
			final CheckBox shopcar_item_check2,
			final LinearLayout shopcar_subitem_layout2, 
			final PartnerCartList.BodyEntity.CartListEntity.Goods subEty) {
		View subitem = LayoutInflater.from(context).inflate(
				R.layout.layout_shopcart_subitem2,
				null);

		LinearLayout layout_sub_content2 = (LinearLayout) subitem.findViewById(R.id.layout_sub_content2);
		
		layout_sub_content2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					if (!WholeSaleStockFragment.isEdit) {
					Intent intent = new Intent(context, WholesaleGoodsDetailActivity.class);
					// goodsId must be a numeric string here, since Integer.parseInt throws
					// NumberFormatException otherwise.
					intent.putExtra("goodsId", Integer.parseInt(subEty.goodsId));
					intent.putExtra("goodsType", 1);
					context.startActivity(intent);	
				}
				
			}
		});
		final CheckBox shopcar_subitem_check2 = (CheckBox) subitem.findViewById(R.id.shopcar_subitem_check2);
		FrameImageView shopcar_subitem_pic2 = (FrameImageView) subitem.findViewById(R.id.shopcar_subitem_pic2);
		TextView shopcar_subitem_content2 = (TextView) subitem.findViewById(R.id.shopcar_subitem_content2);
		final TextView shopcar_subitem_num2 = (TextView) subitem.findViewById(R.id.shopcar_subitem_num2);
		final TextView shopcar_subitem_price2 = (TextView) subitem.findViewById(R.id.shopcar_subitem_price2);
		final TextView shopcar_subitem_totprice2 = (TextView) subitem.findViewById(R.id.shopcar_subitem_totprice2);
		LinearLayout shopcar_subitem_spec=(LinearLayout) subitem.findViewById(R.id.shopcar_subitem_spec);
		// Spec views are added programmatically, one TextView per key/value pair, so the container
		// is emptied first.
		shopcar_subitem_spec.removeAllViews();
		if(subEty.goodsSpecList!=null&&subEty.goodsSpecList.size()>0){
			for(int i=0;i<subEty.goodsSpecList.size();i++){
				String spec=subEty.goodsSpecList.get(i).specKey+":"+subEty.goodsSpecList.get(i).specValue;
				SpannableStringBuilder style = new SpannableStringBuilder(spec);
				// Colors the characters from index 3 to the end; SPAN_EXCLUSIVE_INCLUSIVE also
				// lets text appended at the end take the color.
				style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.title_color)), 3, spec.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				TextView tv=new TextView(context);
				tv.setTextColor(context.getResources().getColor(R.color.app_text_gray));
				tv.setTextSize(12);
				tv.setText(style);
				shopcar_subitem_spec.addView(tv);
			}
		}
		shopcar_subitem_content2.setText(subEty.goodsName);
		imageLoader.displayImage(subEty.goodsImage, shopcar_subitem_pic2, options);
		// setTotalPrice later reads this text back by splitting on "￥", so the unit price must
		// stay directly after that sign. For "单价:￥12.50" the span from index 3 covers "￥12.50".
		String price = "单价:￥" + subEty.miniBuyPrice;
		SpannableStringBuilder style = new SpannableStringBuilder(price);
		style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.title_color)), 3, price.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		shopcar_subitem_price2.setText(style);
		shopcar_subitem_totprice2.setText("￥" + subEty.goodsPrice);
		layout_sub_content2.setBackgroundColor(Color.parseColor("#00000000"));
		shopcar_subitem_check2.setVisibility(View.VISIBLE);
		// With update false and flag true, this only shows the starting quantity and recomputes
		// totals; no request is sent.
		SetSubNum(false, subEty, Integer.parseInt(subEty.goodsNum), shopcar_subitem_num2, true, "",
				shopcar_subitem_price2, shopcar_subitem_totprice2, shopcar_subitem_check2);
		shopcar_subitem_num2.setText(subEty.goodsNum);

		shopcar_subitem_check2.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The store counts as selected only when every item row under it is checked; one
				// unchecked sibling clears the header and store box.
				boolean check = true;
				for (int j = 0; j < shopcar_subitem_layout2.getChildCount(); j++) {
					View subitem = shopcar_subitem_layout2.getChildAt(j);
					CheckBox shopcar_subitem_check2 = (CheckBox) subitem.findViewById(R.id.shopcar_subitem_check2);
					if (!shopcar_subitem_check2.isChecked()) {
						check = false;
					}
				}
				shop_item_title_layout2.setSelected(check);
				shopcar_item_check2.setChecked(check);
				setTotalPrice();
				setCommitBtnStatus();
				setCheckAllStatus();
			}
		});

		shopcar_subitem_num2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				EditPopWindow myPopWindow = new EditPopWindow((Activity) context, rootShopCarLayout);
				myPopWindow.setOnData(new EditPopWindow.OnGetData() {
					// The quantity shown when the popup opens is captured here; it is both the
					// popup's starting value and the value restored if the server rejects the
					// change.
					String tempcount = shopcar_subitem_num2.getText().toString().trim();

					@Override
					public String onGetString() {
						return tempcount;
					}

					@Override
					public void onDataCallBack(String newNum) {
						shopcar_subitem_num2.setText(newNum);
						// Only the difference is sent, since the request adds to the cart.
						// Example: showing "5" and entering "8" gives 3; entering "2" gives -3.
						// Both strings must parse as integers.
						int temp = Integer.parseInt(newNum) - Integer.parseInt(tempcount);
						SetSubNum(true, subEty, temp, shopcar_subitem_num2, false, tempcount, shopcar_subitem_price2,
								shopcar_subitem_totprice2, shopcar_subitem_check2);
					}
				});
				myPopWindow.showPopupWindow();
			}
		});
		// The bean is attached so later passes over the view tree can recover the goods and its
		// cartId without a separate index.
		subitem.setTag(subEty);
		return subitem;
	}

	/**
	 * Collects the cartId of every checked item that has a bean and a non-empty cartId, joined
	 * with a trailing separator. Example: items 11 and 12 checked gives "11;12;". With nothing
	 * collected, only a toast is shown and no request is made.
	 */
	public void deleteShopCart(final int userid) {
		String cartIds = "";
		for (int i = 0; i < rootListContentView.getChildCount(); i++) {
			View listItemView = rootListContentView.getChildAt(i);
			LinearLayout shopcar_subitem_layout2 = (LinearLayout) listItemView
					.findViewById(R.id.shopcar_subitem_layout2);
			for (int j = 0; j < shopcar_subitem_layout2.getChildCount(); j++) {
				View subitem = shopcar_subitem_layout2.getChildAt(j);
				CheckBox shopcar_subitem_check2 = (CheckBox) subitem
						.findViewById(R.id.shopcar_subitem_check2);
				if (shopcar_subitem_check2.isChecked()) {
					PartnerCartList.BodyEntity.CartListEntity.Goods good = (PartnerCartList.BodyEntity.CartListEntity.Goods) subitem
							.getTag();
					if (good != null && !TextUtils.isEmpty(good.cartId)) {
						cartIds += good.cartId + ";";
					}
				}
			}
		}
		if (TextUtils.isEmpty(cartIds)) {
			Toast.makeText(context, "请选择商品", Toast.LENGTH_SHORT).show();
		} else {
			deleteCartList(userid, cartIds);
		}
	}

	/**
	 * doInBackground returns the response's code, or -1 when the request throws IOException.
	 * onPostExecute removes rows only for code 0.
	 */
	private void deleteCartList(final int userid, final String cartIds) {

		Server server = new Server(
				context,context.getString(R.string.loading)) {

			@Override
			protected Integer doInBackground(String... params) {
				DelCartList2 delCartList2 = new DelCartList2();
				try {
					CuncResponse resp = delCartList2.request(userid, cartIds);
					return resp.RespCode;
				} catch (IOException e) {
					return -1;
				}
			}

			@Override
			protected void onPostExecute(final Integer result) {
				super.onPostExecute(result);
				// A store whose own checkbox is checked is removed whole; otherwise only its
				// checked item rows are removed. The index is stepped back after each removal
				// because later children shift down one place.
				if (result == 0) {
					for (int i = 0; i < rootListContentView.getChildCount(); i++) {
						View listItemView = rootListContentView.getChildAt(i);
						LinearLayout shopcar_subitem_layout2 = (LinearLayout) listItemView
								.findViewById(R.id.shopcar_subitem_layout2);
						CheckBox shopcar_item_check2 = (CheckBox) listItemView
								.findViewById(R.id.shopcar_item_check2);
						if (shopcar_item_check2.isChecked()) {
							rootListContentView.removeViewAt(i);
							i--;
						} else {
							for (int j = 0; j < shopcar_subitem_layout2
									.getChildCount(); j++) {
								View subitem = shopcar_subitem_layout2
										.getChildAt(j);
								CheckBox shopcar_subitem_check2 = (CheckBox) subitem
										.findViewById(R.id.shopcar_subitem_check2);
								if (shopcar_subitem_check2.isChecked()) {
									shopcar_subitem_layout2.removeViewAt(j);
									j--;
								}
							}
						}
					}
					// After removal the empty-cart state is checked and the totals and commit
					// button are recomputed from the remaining rows.
					refrashViewStatu();
					setTotalPrice();
					setCommitBtnStatus();
				}
				// Only -1 gets a failure message; any other non-zero code leaves the list
				// unchanged without a message.
				if (result == -1) {
					Toast.makeText(ShopCartView2.this.context, "删除进货单失败", Toast.LENGTH_SHORT).show();
				}

			}
		};
		server.execute("");
	}

	/**
	 * 提交时 所选中的商品
	 * 
	 * @return 商品集合
	 */
	public List<PartnerCartList.BodyEntity.CartListEntity.Goods> getGoodlist() {
		// The quantity text of each checked row is written back into its bean before it is added,
		// so the returned beans carry what the user sees, not the quantity from load time.
		List<PartnerCartList.BodyEntity.CartListEntity.Goods> goodslist = new ArrayList<PartnerCartList.BodyEntity.CartListEntity.Goods>();
		for (int i = 0; i < rootListContentView.getChildCount(); i++) {
			View listItemView = rootListContentView.getChildAt(i);
			LinearLayout shopcar_subitem_layout2 = (LinearLayout) listItemView
					.findViewById(R.id.shopcar_subitem_layout2);
			for (int j = 0; j < shopcar_subitem_layout2.getChildCount(); j++) {
				View subitem = shopcar_subitem_layout2.getChildAt(j);
				CheckBox shopcar_subitem_check2 = (CheckBox) subitem
						.findViewById(R.id.shopcar_subitem_check2);
				if (shopcar_subitem_check2.isChecked()) {
					PartnerCartList.BodyEntity.CartListEntity.Goods good = (PartnerCartList.BodyEntity.CartListEntity.Goods) subitem.getTag();
					TextView shopcar_subitem_num2 = (TextView) subitem .findViewById(R.id.shopcar_subitem_num2);
					good.goodsNum = shopcar_subitem_num2.getText().toString().trim();
					goodslist.add(good);
				}

			}
		}
		return goodslist;
	}

	/**
	 * Outside edit mode the button shows the summed quantity of checked items and is clickable
	 * only when at least one is checked. Example: quantities 2 and 3 give "结算(5)". In edit mode it
	 * is always orange and clickable, and its text is left as it was.
	 */
	public void setCommitBtnStatus() {
		if (!WholeSaleStockFragment.isEdit) {
			int sumnum = 0;
			List<PartnerCartList.BodyEntity.CartListEntity.Goods> list = getGoodlist();
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					// Every checked row's quantity text must parse as an integer here.
					sumnum += Integer.parseInt(list.get(i).goodsNum);
				}
				rootCommitBtn
						.setBackgroundResource(R.drawable.selector_btn_orange_alpha);
				rootCommitBtn.setText("结算" + "(" + sumnum + ")");
				rootCommitBtn.setClickable(true);
			} else {
				rootCommitBtn
						.setBackgroundResource(R.color.app_text_gray);
				rootCommitBtn.setText("结算");
				rootCommitBtn.setClickable(false);
			}
		} else {
			rootCommitBtn.setBackgroundResource(R.drawable.selector_btn_orange_alpha);
			rootCommitBtn.setClickable(true);
		}
	}

	/**
	 * Stops at the first unchecked item. With no item rows at all, check stays true and the
	 * check-all box ends up checked.
	 */
	public void setCheckAllStatus() {
		boolean check = true;
		for (int i = 0; i < rootListContentView.getChildCount(); i++) {
			View listItemView = rootListContentView.getChildAt(i);
			LinearLayout shopcar_subitem_layout2 = (LinearLayout) listItemView
					.findViewById(R.id.shopcar_subitem_layout2);
			for (int j = 0; j < shopcar_subitem_layout2.getChildCount(); j++) {
				View subitem = shopcar_subitem_layout2.getChildAt(j);
				CheckBox shopcar_subitem_check2 = (CheckBox) subitem
						.findViewById(R.id.shopcar_subitem_check2);
				if (!shopcar_subitem_check2.isChecked()) {
					check = false;
					break;
				}
			}
			if (!check)
				break;
		}
		rootCheckLayout.setSelected(check);
		rootCheckAll.setChecked(check);
	}

	/**
	 * update sends num to the server as a quantity change; flag shows num directly and recomputes
	 * totals. A null bean only recomputes totals and the button.
	 */
	private void SetSubNum(boolean update,
			PartnerCartList.BodyEntity.CartListEntity.Goods subEty, int num,
			TextView shopcar_subitem_et_num,boolean flag,String original,TextView shopcar_subitem_price2,
			TextView shopcar_subitem_totprice2,CheckBox shopcar_subitem_check2) {
		if (subEty != null) {
			if(flag&&shopcar_subitem_et_num!=null){
				shopcar_subitem_et_num.setText(Integer.toString(num));
				setTotalPrice();
				setCommitBtnStatus();
			}
			if (update) {
				setGoodNum(subEty.goodsId,num, shopcar_subitem_et_num, original,
				shopcar_subitem_price2, shopcar_subitem_totprice2,
				shopcar_subitem_check2);
			}

		} else {
			setTotalPrice();
			setCommitBtnStatus();
		}

	}

	/**
	 * Posts the quantity change for one goods item and, on success, refreshes that row from the
	 * server's reply. The progress dialog is shown in onBefore and dismissed in onAfter and
	 * onError.
	 */
	private void setGoodNum(String goodsId, final int goodNum, final TextView shopcar_subitem_et_num,
			final String original,final TextView shopcar_subitem_price2,final TextView shopcar_subitem_totprice2,final CheckBox shopcar_subitem_check2) {
		String jsonstr = encoding(
				NordeTroApplication.getInstance().getUserId(),
				goodsId, goodNum);
		String url = "http://api.shop.example/cct-pifa-web/cartController/addCartList.do";
		OkHttpClientManager.ResultCallback<String> resultCallback = new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				// A failed request restores the quantity captured when the popup opened, undoing
				// the optimistic text set before the call.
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
				LogUtils.info(ShopCartView2.class, "response====>>>" + response);
				// An empty reply or an empty array returns without restoring the original
				// quantity, so the edited number stays on screen.
				if (TextUtils.isEmpty(response)) {
					return;
				}
				try {
					JSONArray jsonArray = JSON.parseArray(response);
					if (jsonArray == null || jsonArray.size() <= 0)
						return;
					JSONObject jsonObject = jsonArray.getJSONObject(0);
					String status = jsonObject.getString("status");
					String msg = jsonObject.getString("msg");
					// The first array element must have status "0" and a non-empty body; otherwise
					// the old quantity is restored and the server message, or a fallback, is shown
					// as a toast.
					if (!"0".equals(status) || TextUtils.isEmpty(jsonObject.getString("body"))) {
						shopcar_subitem_et_num.setText(original);
						if (TextUtils.isEmpty(msg)) {
							Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						}
						return;
					}
					CartRespose cartRespose = JSONObject.parseObject(jsonObject.toJSONString(), CartRespose.class);

					if (cartRespose != null) {
						// The server's quantity and prices replace the local values. Checking the
						// row fires its listener if it was unchecked, and totals are recomputed
						// here as well.
						shopcar_subitem_et_num.setText(cartRespose.body.goodsNum);
						shopcar_subitem_price2.setText("单价:" + "￥" + cartRespose.body.miniBuyPrice);
						shopcar_subitem_totprice2.setText("￥" + cartRespose.body.goodsPrice);
						shopcar_subitem_check2.setChecked(true);
						setTotalPrice();
						setCommitBtnStatus();
					}

				} catch (Exception e) {
				}
			}
		};
		OkHttpClientManager.postSafeAsyn(url, resultCallback, jsonstr);
	}

	/**
	 * 编码json
	 * 
	 * @param userId
	 *            用户id
	 * @param goodsId
	 *            商品id
	 * @param goodsNum
	 *            商品数量
	 * @return 编码后的Json
	 */
	private String encoding(int userId, String goodsId, int goodsNum) {
		// Produces a one-element array: an object with command "addCartList", an empty sequenceID
		// and checkDigit, and a body holding userId and a one-item goodsList of goodsId and
		// goodsNum.
		org.json.JSONObject jsonObject = new org.json.JSONObject();
		org.json.JSONObject bodyJsonObject;
		org.json.JSONArray goodsListJs;
		org.json.JSONObject goods;
		try {
			jsonObject.put("command", "addCartList");
			jsonObject.put("sequenceID", "");
			jsonObject.put("checkDigit", "");
			bodyJsonObject = new org.json.JSONObject();
			goodsListJs = new org.json.JSONArray();
			goods = new org.json.JSONObject();
			goods.put("goodsId", goodsId);
			goods.put("goodsNum", goodsNum);
			goodsListJs.put(goods);
			bodyJsonObject.put("userId", userId);
			bodyJsonObject.put("goodsList", goodsListJs);
			jsonObject.put("body", bodyJsonObject);

		} catch (Exception e) {
		}
		// The command object is wrapped in an array even when building it failed part way, so the
		// caller always gets a JSON array string.
		org.json.JSONArray commandsArray = new org.json.JSONArray();
		commandsArray.put(jsonObject);
		return commandsArray.toString();
	}

	/**
	 * Sums unit price times quantity over checked item rows, per store and overall, reading both
	 * numbers back from the row texts. Example: "单价:￥12.50" with quantity "2" adds 25.0, and the
	 * store line shows "共2件商品,合计:" and "￥25.00(不含运费)". Stores with nothing checked show 0 and
	 * ￥0.00.
	 */
	private void setTotalPrice() {
		double total = 0;
		for (int i = 0; i < rootListContentView.getChildCount(); i++) {
			View listItemView = rootListContentView.getChildAt(i);
			LinearLayout shopcar_subitem_layout2 = (LinearLayout) listItemView .findViewById(R.id.shopcar_subitem_layout2);
			TextView shopcar_number2 = (TextView) listItemView .findViewById(R.id.shopcar_number2);
			TextView shopcar_price2 = (TextView) listItemView .findViewById(R.id.shopcar_price2);
			double shoptotal = 0;
			int shopnumber = 0;
			for (int j = 0; j < shopcar_subitem_layout2.getChildCount(); j++) {
				View subitem = shopcar_subitem_layout2.getChildAt(j);
				PartnerCartList.BodyEntity.CartListEntity.Goods tag = (PartnerCartList.BodyEntity.CartListEntity.Goods) subitem.getTag();
				CheckBox shopcar_subitem_check2 = (CheckBox) subitem
						.findViewById(R.id.shopcar_subitem_check2);
				TextView shopcar_subitem_price2 = (TextView) subitem
						.findViewById(R.id.shopcar_subitem_price2);
				TextView shopcar_subitem_num2 = (TextView) subitem
						.findViewById(R.id.shopcar_subitem_num2);
				if (shopcar_subitem_check2.isChecked()) {
					String numStr = shopcar_subitem_num2.getText().toString();
					// An empty quantity text is counted as 1.
					if (TextUtils.isEmpty(numStr))
						numStr = "1";
					// Takes the text after the first "￥". This needs exactly the formats set in
					// getSubItem and setGoodNum, and the remainder must parse as a double.
					String priceStr = shopcar_subitem_price2.getText().toString().split("￥")[1];
					double price = Double.parseDouble(priceStr);
					double temp = (price) * Integer.parseInt(numStr);
					total += temp;
					shoptotal += temp;
					shopnumber += Integer.parseInt(numStr);
				}
			}
			shopcar_number2.setText("共" + shopnumber + "件商品,合计:");
			shopcar_price2.setText("￥" + fnum.format(shoptotal) + "(不含运费)");
		}
		String numString = fnum.format(total);
		rootAllPrice.setText(numString);
	}

	/**
	 * Acts only when no store rows remain: the cart layout is hidden, the no-data view shows its
	 * empty message, and the fragment is asked to move on. With any rows left it does nothing.
	 */
	public void refrashViewStatu() {
		int count = rootListContentView.getChildCount();
		if (count == 0) {
			rootShopCarLayout.setVisibility(View.GONE);
			rootNoDataView.setVisibility(View.VISIBLE);
			rootNoDataView.postHandle(1);
			rootNoDataView.setcar("进货单还是空的\n去挑几件中意的商品吧!");
			cart.gotoMain(rootNoDataView);
		}
	}
}
