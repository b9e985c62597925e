/*
 * Shows a bottom dialog where the user picks spec values and a quantity for one goods item, then
 * adds it to the cart or goes on to order confirmation. show() builds the views, loads up to three
 * price tiers and draws the price, image and one radio row per spec group. Checking a value
 * records it per group, joins the sorted value ids into a key and looks up a goods id in the spec
 * list, reporting any different match to OnSpecSelectedListener. update() redraws price, image and
 * label for a new detail while keeping the existing spec rows and quantity. Quantity edits go
 * through selectCount and OnGoodsCountChangeListener, and both action buttons need a user id above
 * zero or send the user to login.
 */
package com.nordetro.client.custom;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.MainActivity;
import com.nordetro.client.R;
import com.nordetro.client.activity.LoginActivity;
import com.nordetro.client.activity.OrderConfirmActivity;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.CartGoodsInfoTwo;
import com.nordetro.client.bean.GoodsDetail;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.view.CenterDialog;
import com.nordetro.client.view.RoundAngleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds one dialog at a time; show() must run before update() or any click handling, because it
 * creates the dialog and every view reference those methods use.
 */
public class GoodsSpecFilterDialog implements View.OnClickListener{
	
	/**
	 * Told the matching goods id when the checked spec combination maps to a goods other than the
	 * one shown.
	 */
	private OnSpecSelectedListener mOnSpecSelectedListener;
	
	
	public OnSpecSelectedListener getmOnSpecSelectedListener() {
		return mOnSpecSelectedListener;
	}

	public void setmOnSpecSelectedListener(
			OnSpecSelectedListener mOnSpecSelectedListener) {
		this.mOnSpecSelectedListener = mOnSpecSelectedListener;
	}
	
	/**
	 * Told the new quantity after typed edits and after the minus and plus buttons.
	 */
	private OnGoodsCountChangeListener mOnGoodsCountChangeListener;
	
	public OnGoodsCountChangeListener getmOnGoodsCountChangeListener() {
		return mOnGoodsCountChangeListener;
	}

	public void setmOnGoodsCountChangeListener(
			OnGoodsCountChangeListener mOnGoodsCountChangeListener) {
		this.mOnGoodsCountChangeListener = mOnGoodsCountChangeListener;
	}

	private Context mContext;
	private CustomDialog mDialog;
	private GoodsDetail mGoodsDetail;
	private TextView tvGoodsPrice,tvGoodsSpecStr;
	private LinearLayout llGoodsSpec;
	private Button btnAddToCart,btnPurchase;
	private RoundAngleImageView ivGoodsPic;
	private ImageButton ibCountMinus,ibCountPlus,ibDialogDismiss;
	private EditText etCount;
	/**
	 * Success dialog for add-to-cart, created on the first success and reused after that.
	 */
	private CenterDialog dialog;
	/**
	 * Spec group index to checked value id; checking another value in a group overwrites that
	 * group's entry, and entries are never removed.
	 */
	private HashMap<Integer, Integer> specIdMap = new HashMap<Integer, Integer>();
	/**
	 * goodsId starts as the detail's id and is replaced by the id matched from a spec change; it
	 * is what the cart request, the order and the login screen receive.
	 */
	private String goodsId, storeId;
	/**
	 * goodsSpecKey maps group index to group name; goodsSpecs maps value id to value name for the
	 * specs the current goods already has, and those values are pre-checked.
	 */
	private TreeMap<Integer, String> goodsSpecKey,goodsSpecs;
	/**
	 * Key is the ascending value ids joined with "|", for example "12|21"; value is the goods id
	 * for that combination.
	 */
	private TreeMap<String, String> specList;
	/**
	 * Group index to a map of value id to value name; both maps are TreeMaps, so rows and buttons
	 * come out in ascending id order.
	 */
	private TreeMap<Integer, TreeMap<Integer, String>> goodsSpecValue;
	/**
	 * Quantity used for pricing, the cart request, the order and the login extras; an empty or "0"
	 * text box counts as 1.
	 */
	private int selectCount = 1;
	/**
	 * Tier thresholds and prices from initJieTijia; a null field means the list had no such tier.
	 */
	private String selectSpecsStr,minNum,minPrice,middleNum,middlePrice,maxNum,maxPrice;
	
	/**
	 * Options for the goods picture, with one placeholder both while loading and for an empty URI;
	 * only fillData passes them.
	 */
	DisplayImageOptions commentsOptions= new DisplayImageOptions.Builder()
			.showImageOnLoading(R.mipmap.goods_detail_recommend_goods_loading_bg)
			.showImageForEmptyUri(R.mipmap.goods_detail_recommend_goods_loading_bg)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.ARGB_8888).build();
	
	/**
	 * count is the starting quantity; each call creates a new CustomDialog and rereads the ids and
	 * maps from goodsDetail.
	 */
	public void show(Context context,GoodsDetail goodsDetail,int count) {
		mContext = context;
		mDialog = CustomDialog.create(context, R.style.FilterDialogStyleBottom);
		selectCount = count;
		mGoodsDetail = goodsDetail;
		mDialog.setCanceledOnTouchOutside(true);
		goodsId = goodsDetail.getBody().getGoodsId();
		storeId = goodsDetail.getBody().getStoreId();
		View view = View.inflate(context, R.layout.good_spec_dialog, null);
		llGoodsSpec = (LinearLayout) view.findViewById(R.id.ll_spec);
		ibCountMinus = (ImageButton) view.findViewById(R.id.ib_count_minus);
		ibCountPlus = (ImageButton) view.findViewById(R.id.ib_count_plus);
		ibDialogDismiss = (ImageButton)view.findViewById(R.id.ib_dialog_dismiss);
		etCount = (EditText) view.findViewById(R.id.et_count);
		ibCountMinus.setOnClickListener(this);
		ibCountPlus.setOnClickListener(this);
		ibDialogDismiss.setOnClickListener(this);
		ivGoodsPic = (RoundAngleImageView) view.findViewById(R.id.iv_goods_pic);
		tvGoodsPrice = (TextView) view.findViewById(R.id.tv_goods_price);
		tvGoodsSpecStr = (TextView) view.findViewById(R.id.tv_goods_spec);
		btnAddToCart = (Button) view.findViewById(R.id.btn_addto_cart);
		btnPurchase = (Button) view.findViewById(R.id.btn_purchase);
		//商品类型为预售商品时：加入购物车按钮隐藏
		if(mGoodsDetail.getBody().getGoodsType()==4){
			btnAddToCart.setVisibility(View.GONE);
		}
		btnAddToCart.setOnClickListener(this);
		btnPurchase.setOnClickListener(this);
		// setText from fillData and from the count buttons also passes through this watcher, so
		// selectCount is always re-read from the text box.
		etCount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String countStr = etCount.getText().toString();
				// The text box keeps an empty or "0" text; only selectCount falls back to 1.
				if (TextUtils.isEmpty(countStr)||"0".equals(countStr)) {
					selectCount = 1;
				} else {
					selectCount = Integer.parseInt(etCount.getText().toString());
				}
				if (mOnGoodsCountChangeListener!=null) {
					mOnGoodsCountChangeListener.onGoodsCountChange(selectCount);
				}
			}
		});
		
		// Tiers must be loaded before fillData, because CommonPriceDisplay reads them to choose
		// the price.
		initJieTijia(mGoodsDetail);
		// These three maps must be set before fillData, since createSpecsOptions reads them to
		// label rows, build the lookup key and pre-check buttons.
		goodsSpecKey = mGoodsDetail.getBody().getGoodsSpecKey();
		specList = mGoodsDetail.getBody().getSpecList();
		goodsSpecs = goodsDetail.getBody().getGoodsSpec();
		fillData();
		// Content is set after fillData so the dialog opens with price, image and spec rows
		// already filled.
		mDialog.setContentVw(view).setGravity(CustomDialog.CGravity.BOTTOM);
		mDialog.show();
	}

	/**
	 * Copies up to three tiers in list order; an empty list or one with more than three entries
	 * leaves all six fields null.
	 */
	private void initJieTijia(GoodsDetail mGoodsDetail){
		List<GoodsDetail.BodyEntity.PifaPrice> list = mGoodsDetail.getBody().pifaPriceList;
		// Reset first so a detail passed to update() with fewer tiers does not keep the previous
		// goods' tiers.
		minNum = minPrice = middleNum = middlePrice = maxNum = maxPrice = null;
		if (list.size()==1) {
			minNum = list.get(0).amount;
			minPrice = list.get(0).price;
		}else if (list.size()==2) {
			minNum = list.get(0).amount;
			minPrice = list.get(0).price;
			middleNum = list.get(1).amount;
			middlePrice = list.get(1).price;
		}else if (list.size()==3) {
			minNum = list.get(0).amount;
			minPrice = list.get(0).price;
			middleNum = list.get(1).amount;
			middlePrice = list.get(1).price;
			maxNum = list.get(2).amount;
			maxPrice = list.get(2).price;
		}
	}

	/**
	 * 填充数据
	 */
	public void fillData() {
		// Type 1, and types 2 and 3 in activity state 1 or 3, use tier pricing; state 2 shows
		// getPrice() as given, with no "￥ " prefix. Type 4 uses tier pricing only when deposit and
		// final payment are both "0.00", otherwise the promotion price. Any other type leaves the
		// price text as it was.
		switch (mGoodsDetail.getBody().getGoodsType()) {
		case 1: //普通商品
			CommonPriceDisplay(false);
			break;
		case 3://批发商品
		case 2: // 拼团活动类型
			if ((mGoodsDetail.getBody().getActivityState()==1)||(mGoodsDetail.getBody().getActivityState()==3)) {
				CommonPriceDisplay(false);
			}else if(mGoodsDetail.getBody().getActivityState()==2){
				tvGoodsPrice.setText(mGoodsDetail.getBody().getPrice());
			}
			break;
		case 4: // 预售商品
			String bookDownPayment = mGoodsDetail.getBody().bookDownPayment;
			String bookFinalPayment = mGoodsDetail.getBody().bookFinalPayment;
			if (bookDownPayment.equals("0.00")&&bookFinalPayment.equals("0.00")) {		// 没有定金和尾款
				CommonPriceDisplay(true);
			}else {																		//有定金和尾款
				tvGoodsPrice.setText("￥ " + mGoodsDetail.getBody().goodsPromotionPrice);
			}
			break;
		default:
			break;
		}
		// Putting the count in the box also fires the watcher, so the count listener is told the
		// starting quantity.
		etCount.setText(""+selectCount);
		ImageLoader.getInstance().displayImage(mGoodsDetail.getBody().getGoodsImage(), ivGoodsPic,commentsOptions);
		createSpecsOptions();
	}

	/**
	 * Adds one row per spec group and one radio button per value. Example: groups 1 with values 11
	 * and 12 and group 2 with values 21 and 22; checking 12 and then 21 gives specIdMap {1=12,
	 * 2=21}, sorted array [12, 21], key "12|21", which is then looked up in specList.
	 */
	private void createSpecsOptions() {
		goodsSpecValue = mGoodsDetail.getBody().getGoodsSpecValue();
		if (goodsSpecValue!=null&&goodsSpecValue.size()>0) {
			Iterator<Integer> iterator = goodsSpecValue.keySet().iterator();
			while (iterator.hasNext()) {
				// Final so each button's listener writes into its own group's slot in specIdMap.
				final Integer index = iterator.next();
				
				LinearLayout goodSpecListView = (LinearLayout) View.inflate(mContext, R.layout.goods_somespec_view, null);
				TextView tvSpecName = (TextView) goodSpecListView.findViewById(R.id.tv_specName);
				FlowRadioGroup rgSpecValues = (FlowRadioGroup)goodSpecListView.findViewById(R.id.rg_specValues);
				tvSpecName.setText(goodsSpecKey.get(index));
				TreeMap<Integer, String> specsListByGroup = goodsSpecValue.get(index);
				
				Iterator<Integer> specsListIterator = specsListByGroup.keySet().iterator();
				while (specsListIterator.hasNext()) {
					Integer index1 = specsListIterator.next();
					RadioButton rbSpecValue = new RadioButton(mContext);
					rbSpecValue.setText(specsListByGroup.get(index1));
					// The tag carries the value id, which the listener reads back instead of the
					// label text.
					rbSpecValue.setTag(index1);
					rbSpecValue.setBackgroundResource(R.drawable.goods_specs_selector);
					rbSpecValue.setTextAppearance(mContext, R.style.goods_spec_text_style);
					rbSpecValue.setButtonDrawable(mContext.getResources().getDrawable(android.R.color.transparent));
					rbSpecValue.setTextSize(14);
					rbSpecValue.setPadding(25, 15, 25, 15);
					rbSpecValue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
							// Only the button that became checked acts; the uncheck event of the
							// previous button in the group is ignored.
							if (isChecked) {
								Integer id = (Integer) buttonView.getTag();
								String specListStr = "";
								// Until every group has an entry the key has fewer ids and matches
								// nothing unless specList has such a shorter key.
								specIdMap.put(index, id);
								int[] specArr = new int[specIdMap.size()];
								int count= 0;
								Iterator<Map.Entry<Integer, Integer>> iter = specIdMap.entrySet().iterator();
								while (iter.hasNext()) {
									Map.Entry<Integer, Integer> entry = iter.next();
									specArr[count] = entry.getValue();
									count++;
								}
								// 规格值id排序后以“|”拼接，作为查找对应商品id的键
								Arrays.sort(specArr);
								for (int i = 0;i<specArr.length;i++) {
									if (i==0) {
										specListStr += specArr[i]+"";
									}else {
										specListStr +="|"+specArr[i];
									}
								}
								String goods_id = specList.get(specListStr);
								// No match, or a match equal to the detail's own id, changes
								// nothing and calls no listener.
								if (goods_id!=null && !goods_id.equals(mGoodsDetail.getBody().getGoodsId())) {
									goodsId = goods_id;
									if (mOnSpecSelectedListener!=null) {
										mOnSpecSelectedListener.onSpecSelected(goods_id);
									}
									
								}
							}
						}
					});
					rgSpecValues.addView(rbSpecValue);
					// Layout params are read after addView, because the parent assigns them; the
					// cast relies on FlowRadioGroup giving LinearLayout params.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rbSpecValue.getLayoutParams();
					params.setMargins(0,0, 10, 10);
					rbSpecValue.setLayoutParams(params);
					// The checked listener is already attached, so pre-checking also fills
					// specIdMap; a later single change then forms a full key with the other
					// groups' values.
					if (goodsSpecs.get(index1)!=null) {
						rbSpecValue.setChecked(true);
					}
				}
				llGoodsSpec.addView(goodSpecListView);
				goodSpecListView.setPadding(0, 10, 0, 0);
			}
			// Runs once after all rows are built, to refresh goodsSpecs and the label.
			setSelectedSpecs();
		}else {
			// Goods with no spec groups show just the goods name and no rows.
			tvGoodsSpecStr.setText(mGoodsDetail.getBody().getGoodsName());
		}
	}

	/**
	 * 设置选择的规格
	 */
	private void setSelectedSpecs() {
		// Joins the current spec names in value id order with "、" into selectSpecsStr, for example
		// "Red、XL"; the label shows the goods name in both branches.
		goodsSpecs = mGoodsDetail.getBody().getGoodsSpec();
		if (goodsSpecs!=null && goodsSpecs.size()>0) {
			Iterator<Integer> iterator = goodsSpecs.keySet().iterator();
			int index = 0;
			selectSpecsStr = "";
			while (iterator.hasNext()) {
				if (index == 0) {
					selectSpecsStr += goodsSpecs.get(iterator.next());
				} else {
					selectSpecsStr += "、"+ goodsSpecs.get(iterator.next());
				}
				index++;
			}
			tvGoodsSpecStr.setText(mGoodsDetail.getBody().getGoodsName());
		} else {
			tvGoodsSpecStr.setText(mGoodsDetail.getBody().getGoodsName());
		}
	}

	

	/**
	 * For a new detail, for example after a spec change: redoes the tiers, price, image and
	 * goodsSpecs, but keeps the spec rows, goodsId, and the quantity that prices it.
	 */
	public void update(GoodsDetail goodsDetail) {
		mGoodsDetail = goodsDetail;
		initJieTijia(goodsDetail);
		switch (mGoodsDetail.getBody().getGoodsType()) {
		case 1: //普通商品
			CommonPriceDisplay(false);
			break;
		case 3://批发商品
		case 2: // 拼团活动类型
			if ((mGoodsDetail.getBody().getActivityState()==1)||(mGoodsDetail.getBody().getActivityState()==3)) {
				CommonPriceDisplay(false);
			}else if(mGoodsDetail.getBody().getActivityState()==2){
				tvGoodsPrice.setText(mGoodsDetail.getBody().getPrice());
			}
			break;
		case 4: // 预售商品
			String bookDownPayment = mGoodsDetail.getBody().bookDownPayment;
			String bookFinalPayment = mGoodsDetail.getBody().bookFinalPayment;
			if (bookDownPayment.equals("0.00")&&bookFinalPayment.equals("0.00")) {		// 没有定金和尾款
				CommonPriceDisplay(true);
			}else {																		//有定金和尾款
				tvGoodsPrice.setText("￥ " + mGoodsDetail.getBody().goodsPromotionPrice);
			}
			break;
		default:
			break;
		}
		// Passes no display options, unlike fillData, so the loader's defaults apply.
		ImageLoader.getInstance().displayImage(mGoodsDetail.getBody().getGoodsImage(), ivGoodsPic);
		setSelectedSpecs();
	}
	
	/**
	 * Sets the base price only when selectCount is under minBuyNum (getPrice for presale,
	 * getOriPrice otherwise), then lets a matching tier override it. Example with tiers 10 at 5.00
	 * and 50 at 4.50: count 30 shows "￥ 5.00", count 60 shows "￥ 4.50". A count below the first
	 * tier and not under minBuyNum leaves the previous text.
	 */
	private void CommonPriceDisplay(boolean isYuShou){
		if (isYuShou && !TextUtils.isEmpty(mGoodsDetail.getBody().minBuyNum) && (selectCount < Integer.parseInt(mGoodsDetail.getBody().minBuyNum))) {
			tvGoodsPrice.setText("￥ " + mGoodsDetail.getBody().getPrice());
		}
		if (!isYuShou && !TextUtils.isEmpty(mGoodsDetail.getBody().minBuyNum) && (selectCount < Integer.parseInt(mGoodsDetail.getBody().minBuyNum))) {
			tvGoodsPrice.setText("￥ " + mGoodsDetail.getBody().getOriPrice());
		}
		// Chooses the branch by how many tiers are set: only min, min and middle, or all three.
		if (minNum!=null && middleNum==null) {
			if (selectCount>=Integer.parseInt(minNum)) {
				tvGoodsPrice.setText("￥ " + minPrice);
			}
		}else if (middleNum!=null && maxNum==null){
			if (selectCount>=Integer.parseInt(minNum)&&selectCount<Integer.parseInt(middleNum)) {
				tvGoodsPrice.setText("￥ " + minPrice);
			}else if (selectCount>=Integer.parseInt(middleNum)) {
				tvGoodsPrice.setText("￥ " + middlePrice);
			}
		}else if (maxNum!=null) {
			if (selectCount>=Integer.parseInt(minNum)&&selectCount<Integer.parseInt(middleNum)) {
				tvGoodsPrice.setText("￥ " + minPrice);
			}else if (selectCount>=Integer.parseInt(middleNum)&&selectCount<Integer.parseInt(maxNum)) {
				tvGoodsPrice.setText("￥ " + middlePrice);
			}else if (selectCount>=Integer.parseInt(maxNum)) {
				tvGoodsPrice.setText("￥ " + maxPrice);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// Buttons are told apart by view id; all four listeners are set in show().
		switch (v.getId()) {
			case R.id.btn_purchase:
				// A user id above zero counts as logged in; the dialog is dismissed even when
				// purchase() stops with a limit toast.
				if (NordeTroApplication.getInstance().getUserId()>0) {
					purchase();
					mDialog.dismiss();
				}else {
					startToLogin(false); 
				}
				break;
			case R.id.ib_dialog_dismiss:
				mDialog.dismiss();
				break;
			// Never lowers the count below 1; an empty box is reset to "1" first.
			case R.id.ib_count_minus:
				String count = etCount.getText().toString();
				if (TextUtils.isEmpty(count)) {
					count = "1";
					etCount.setText("1");
					selectCount = 1;
				}
				int minus = Integer.parseInt(count);
				if (minus>1) {
					etCount.setText((minus-1)+"");
					if (mOnGoodsCountChangeListener!=null) {
						// Even without a listener, setText above has already updated selectCount
						// through the watcher.
						selectCount = minus-1;
						mOnGoodsCountChangeListener.onGoodsCountChange(minus-1);
					}
				}
				break;
			// No upper bound here; purchase() checks the upper limit.
			case R.id.ib_count_plus:
				String count1 = etCount.getText().toString();
				if (TextUtils.isEmpty(count1)) {
					count1 = "1";
					selectCount = 1;
				}
				int plus = Integer.parseInt(count1);
				etCount.setText((plus+1)+"");
				selectCount = plus+1;
				if (mOnGoodsCountChangeListener!=null) {
					mOnGoodsCountChangeListener.onGoodsCountChange(plus+1);
				}
				break;
			case R.id.btn_addto_cart:
				if (NordeTroApplication.getInstance().getUserId()>0) {
					// The dialog stays open until the server reports success.
					addToCart();
				}else {
					startToLogin(true); 
				}
				
				break;
		}
	}
	
	/**
	 * flag is true when coming from add-to-cart and false from purchase; the dialog is dismissed
	 * before login starts.
	 */
	private void startToLogin(Boolean flag){
		Intent intent = new Intent(mContext,LoginActivity.class);
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("goodsNum", selectCount);
		intent.putExtra("flag", flag);
		mDialog.dismiss();
		mContext.startActivity(intent);
	}

	/**
	 * 添加到购物车
	 */
	public void addToCart() {
		// Posts user id, goodsId and selectCount; the reply is read as a JSON array whose first
		// object holds "status" and "msg".
		HashMap<String, String> params = new HashMap<String, String>();
		 params.put("userId", NordeTroApplication.getInstance().getUserId()
		 + "");
		params.put("goodsId", goodsId);
		params.put("goodsNum", selectCount + "");
		String addCartUrl = "http://app.shop.example/shop-web/v1_4_0/cartController/addCartList.do";

		OkHttpClientManager.postSafeAsyn(addCartUrl,"addCartList", new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				if (!TextUtils.isEmpty(response)) {
					JSONArray jsonArray = JSON.parseArray(response);
					if (jsonArray!=null && jsonArray.size()>0) {
						JSONObject jsonObject = jsonArray.getJSONObject(0);
						String status = jsonObject.getString("status");
						String msg = jsonObject.getString("msg");
						// Status "0" is success: closes the spec dialog and shows the center
						// dialog with a continue-shopping button and a go-to-cart button.
						if ("0".equals(status)) {
							mDialog.dismiss();
							if (dialog==null) {
								dialog = new CenterDialog(mContext, R.layout.widget_dialog_center);
							}
							dialog.setMessage("添加成功,在购物车等亲~").setPositive("继续购物").setNegative("去购物车结算").setCancelabel(false).showCenterDialog(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (dialog!=null&&dialog.isShowing()) {
										dialog.dismiss();
									}
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (dialog!=null&&dialog.isShowing()) {
										dialog.dismiss();
									}
									// The "where" extra tells MainActivity where the user came
									// from.
									Intent intent = new Intent(mContext, MainActivity.class);
									intent.putExtra("where", "goodsdetail");
									mContext.startActivity(intent);
								}
							});
						} else {
							// Uses a fixed failure message when the server sends no "msg".
							if (TextUtils.isEmpty(msg)) {
								Toast.makeText(mContext, "添加失败~", Toast.LENGTH_SHORT).show();
							}else {
								Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
		}, params);
	}

	/**
	 * 点击购买按钮
	 */
	public void purchase() {
		// Checks the upper limit first, only for type 3, then minBuyNum for any type. Example:
		// upperLimit "100" with count 120 shows the limit toast and opens no order. Otherwise
		// builds a single, not-from-cart order item and passes it serialized to
		// OrderConfirmActivity.
		if (mGoodsDetail.getBody().getGoodsType()==3&&!TextUtils.isEmpty(mGoodsDetail.getBody().upperLimit)
				&& selectCount > Integer.parseInt(mGoodsDetail.getBody().upperLimit)) {
			Toast.makeText(mContext, "最多采购"+mGoodsDetail.getBody().upperLimit+"个", Toast.LENGTH_SHORT).show();
		}else if(!TextUtils.isEmpty(mGoodsDetail.getBody().minBuyNum)
				&& selectCount < Integer.parseInt(mGoodsDetail.getBody().minBuyNum)) {
			Toast.makeText(mContext, "最少采购"+mGoodsDetail.getBody().minBuyNum+"个", Toast.LENGTH_SHORT).show();
		}else {
			CartGoodsInfoTwo reqGoodsInfo = new CartGoodsInfoTwo();
			reqGoodsInfo.setAddressId("");
			reqGoodsInfo.setGoodsId(goodsId);
			reqGoodsInfo.setGoodsNum(selectCount + "");
			reqGoodsInfo.setIfCart("0");
			// Pay type "1" when a down payment is set, "0" when it is "0.00"; address and user id
			// are sent empty.
			if(mGoodsDetail.getBody().bookDownPayment.equals("0.00")){
				reqGoodsInfo.setPayType("0");
			}else{
				reqGoodsInfo.setPayType("1");
			}
			reqGoodsInfo.setUserId("");
			Intent intent = new Intent(mContext,OrderConfirmActivity.class);
			Bundle mBundle = new Bundle();  
			mBundle.putSerializable("CartGoodsInfo", reqGoodsInfo);
			intent.putExtras(mBundle);
			mContext.startActivity(intent);
		}
	}

	
	/**
	 * Gets the goods id matched from the checked spec combination.
	 */
	public interface OnSpecSelectedListener{
		public void onSpecSelected(String goodsId);
	}
	
	/**
	 * 选择数量监听
	 */
	public interface OnGoodsCountChangeListener{
		/**
		 * Gets the quantity after each typed edit or minus/plus tap.
		 */
		public void onGoodsCountChange(int count);
	}
}
