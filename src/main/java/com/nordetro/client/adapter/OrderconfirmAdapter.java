/*
 * Binds a settlement's per-store orders to list rows on an order confirmation screen. Each row
 * shows the store's goods, shipping method, freight, promotions and total, plus a field for a
 * buyer message. setData keeps the bean's order list and builds a parallel OrderPrice list holding
 * each store's freight, shipping name and goods price less freight. getView reads both lists by
 * position. The shipping popup rewrites one OrderPrice entry and passes the whole list to the
 * GoodslistCallback, while typed messages collect in editValue by position. setData must run
 * before rows are bound, and setListener must run before a shipping choice is confirmed.
 */
package com.nordetro.client.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.GoodsDetailActivity;
import com.nordetro.client.bean.OrderPrice;
import com.nordetro.client.bean.SettlementBean;
import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.FrameImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderconfirmAdapter extends BaseAdapter {
	/**
	 * Starts empty so getCount returns 0 before setData; afterwards it is the list returned by the
	 * bean.
	 */
	private ArrayList<SettlementBean.BodyEntity.OrderListEntity> list = new ArrayList<SettlementBean.BodyEntity.OrderListEntity>();
	private Activity context;
	private LayoutInflater inflater;
	/**
	 * Buyer messages keyed by row position; filled only from non-blank text, and clearing a message
	 * removes its entry.
	 */
	public Map<Integer, String> editValue = new HashMap<Integer, String>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Holds only the most recently opened shipping popup; the confirm and cancel buttons act on
	 * this field.
	 */
	private PopupWindow pop;
	/**
	 * Name and type of the shipping option picked in the open popup, shared between the radio
	 * listener and the confirm button; confirm clears both after applying them.
	 */
	private String distribution,distributionID;
	private SettlementBean settlementBean;
	/**
	 * Kept so showDialog won't open a second promotion dialog while one is showing.
	 */
	public Dialog selectDialog;
	/**
	 * One entry per order, index-aligned with list; getView reads freight and shipping name from
	 * here rather than from the bean, so a confirmed shipping change shows the next time the row
	 * is bound.
	 */
	private List<OrderPrice> orderPricelist;
	public OrderconfirmAdapter(Activity context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = Utils.getDisplayImageOptions();
		orderPricelist = new ArrayList<OrderPrice>();
	}

	public ArrayList<SettlementBean.BodyEntity.OrderListEntity> getList(SettlementBean settlementBean) {
		// The cast fails with ClassCastException if the bean returns a List that is not an
		// ArrayList.
		return (ArrayList<SettlementBean.BodyEntity.OrderListEntity>) settlementBean.getBody().getOrderList();
	}

	public void setData(SettlementBean settlementBean) {
		this.settlementBean=settlementBean;
		this.list = getList(settlementBean);
		if(orderPricelist.size()>0){
			orderPricelist.clear();
		}
		for(int i=0;i<settlementBean.getBody().getOrderList().size();i++){
			OrderPrice orderPrice=new OrderPrice();
			orderPrice.setFreight(list.get(i).getFreight());
			orderPrice.setStoreGoodsPrice(list.get(i).getStoreGoodsPrice());
			orderPrice.setDistribution(list.get(i).getSelectShippingName());
			// The stored order price is goods price less freight. For example, storeGoodsPrice
			// "30.00" and freight "5" give 25.0, which getView later adds back to the current
			// freight. Both values must be numeric strings or the BigDecimal constructor throws.
			BigDecimal bd1 =new BigDecimal(list.get(i).getStoreGoodsPrice());
			BigDecimal bd2=new BigDecimal(list.get(i).getFreight());
			BigDecimal bd3=bd1.subtract(bd2);
			// doubleValue turns 25.00 into the string "25.0", which getView parses again with
			// BigDecimal.
			orderPrice.setOrderPrice(bd3.doubleValue()+"");
			orderPricelist.add(orderPrice);
		}
		notifyDataSetChanged();
	}

	/**
	 * Receives the full OrderPrice list after a shipping choice is confirmed; it must be set
	 * through setListener before then.
	 */
	GoodslistCallback goodslistCallback;

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;
		// Rows are recycled: the holder and its text watcher are created once per inflated view,
		// and later binds only refill them.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.cart_orderconfirm_item,
					null);
			holder.orderconfirm_name_tv = (TextView) convertView.findViewById(R.id.orderconfirm_name_tv);// 店铺名称
			holder.orderconfirm_number = (TextView) convertView.findViewById(R.id.orderconfirm_number);// 店铺总数
			holder.orderconfirm_price = (TextView) convertView.findViewById(R.id.orderconfirm_price);// 总价
			holder.orderconfirm_goods_ll = (LinearLayout) convertView.findViewById(R.id.orderconfirm_goods_ll);// 商品列表
			holder.orderconfirm_message = (EditText) convertView.findViewById(R.id.orderconfirm_message);
			holder.reight_price=(TextView)convertView.findViewById(R.id.reight_price);
			holder.ll_distribution=(LinearLayout)convertView.findViewById(R.id.ll_distribution);
			holder.tv_distribution=(TextView)convertView.findViewById(R.id.tv_distribution);
			holder.freight_price=(TextView)convertView.findViewById(R.id.freight_price);
			holder.ll_shop_favorable=(LinearLayout)convertView.findViewById(R.id.ll_shop_favorable);
			holder.tv_shop_favorable=(TextView)convertView.findViewById(R.id.tv_shop_favorable);
			holder.ll_order_item_dj=(LinearLayout)convertView.findViewById(R.id.ll_order_item_dj);
			holder.tv_order_item_price=(TextView)convertView.findViewById(R.id.tv_order_item_price);
			// A single watcher serves the holder for its whole life; it reads the row position
			// from the EditText tag when the text changes, not from a value captured here.
			holder.orderconfirm_message.addTextChangedListener(new MyTextWatcher(holder));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position tag is set on every bind so typed text is filed under the row now shown.
		holder.orderconfirm_message.setTag(position);
		// setText fires the watcher, so the tag must already hold this position. When no message
		// is stored, setText gets null, and the watcher sees empty text and removes the already
		// absent key.
		holder.orderconfirm_message.setText(editValue.get(position));
		OrderPrice orderPrice=orderPricelist.get(position);
		// 添加图片
		holder.orderconfirm_goods_ll.removeAllViews();// 防止复用Cell出现图片重叠
		// Goods views are inflated afresh on every bind, one per goods item of this store.
		int n = list.get(position).getGoodsList().size();// 当前店铺下,商品的数量n
		ArrayList<View> goodsList = new ArrayList<View>();
		for (int i = 0; i < n; i++) {
			SettlementBean.BodyEntity.OrderListEntity.GoodsListEntity goods = list.get(position).getGoodsList().get(i);
			View goodsview = inflater.inflate(R.layout.cart_orderconfirm_item_goods, null);
			FrameImageView orderconfirm_goods_img = (FrameImageView) goodsview.findViewById(R.id.orderconfirm_goods_img);
			imageLoader.displayImage(goods.getGoodsImage(), orderconfirm_goods_img, options);
			TextView orderconfirm_goods_explain = (TextView) goodsview.findViewById(R.id.orderconfirm_goods_explain);
			orderconfirm_goods_explain.setText(goods.getGoodsName());
			TextView orderconfirm_goods_number = (TextView) goodsview.findViewById(R.id.orderconfirm_goods_number);
			orderconfirm_goods_number.setText("x" + goods.getGoodsNum());
			TextView orderconfirm_goods_price = (TextView) goodsview.findViewById(R.id.orderconfirm_goods_price);
			orderconfirm_goods_price.setText("￥" + goods.getGoodsPrice());
			holder.orderconfirm_goods_ll.addView(goodsview);
		}
		// Final copy so the click listener below can capture the holder.
		final ViewHolder holder1=holder;
		holder.ll_distribution.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPopwindow(holder1,position);
			}
		});
		// Shows the stored shipping name, or the label 快递 when it is empty.
		if(!TextUtils.isEmpty(orderPrice.getDistribution())){
			holder.tv_distribution.setText(orderPrice.getDistribution());
		}else {
			holder.tv_distribution.setText("快递");
		}
		// The promotion row appears only when the list is non-empty; tapping it opens the dialog
		// for this row's promotions.
		if(list.get(position).getStorePromotionList()!=null&&list.get(position).getStorePromotionList().size()>0){
			holder.ll_shop_favorable.setVisibility(View.VISIBLE);
			holder.tv_shop_favorable.setText(list.get(position).getStorePromotionName());
			holder.ll_shop_favorable.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showDialog(list.get(position).getStorePromotionList());
				}
			});
		}else {
			holder.ll_shop_favorable.setVisibility(View.GONE);
		}
		// Order types 2 and 3 show an extra price row. Type 3 shows the amount of the pay type
		// equal to the selected one, or empty text when none matches.
		if(settlementBean.getBody().getOrderType()==2){
			holder.ll_order_item_dj.setVisibility(View.VISIBLE);
			holder.tv_order_item_price.setText(list.get(0).getGoodsList().get(0).getGoodsPrice());
		}else if(settlementBean.getBody().getOrderType()==3){
			holder.ll_order_item_dj.setVisibility(View.VISIBLE);
			String price="";
			int type=settlementBean.getBody().getSelectedPayType();
			for(SettlementBean.BodyEntity.PayType payType:settlementBean.getBody().getPayTypeList()){
				if(type==payType.getPayType()){
					price=payType.getPayAmount();
					break;
				}
			}
			holder.tv_order_item_price.setText(price);
		}else {
			holder.ll_order_item_dj.setVisibility(View.GONE);
		}
		holder.orderconfirm_name_tv.setText(list.get(position).getStoreName());
		// Freight comes from orderPricelist, so it reflects any confirmed shipping choice.
		holder.freight_price.setText(orderPrice.getFreight()+"元");
		holder.orderconfirm_number.setText("共计" + list.get(position).getStoreGoodsNum() + "件商品,运费￥"+orderPrice.getFreight()+",合计");
		// The total is current freight plus goods price less original freight. With 25.0 from
		// above it shows "￥30.0"; after choosing a shipping fee of "8" it shows "￥33.0".
		BigDecimal bd1 =new BigDecimal(orderPrice.getFreight());
		BigDecimal bd2=new BigDecimal(orderPrice.getOrderPrice());
		BigDecimal bd3=bd1.add(bd2);
		holder.orderconfirm_price.setText("￥" + bd3.doubleValue());

		return convertView;
	}

	/**
	 * Files the row's message in editValue: trimmed non-blank text is stored, and blank or
	 * whitespace-only text removes the entry.
	 */
	private class MyTextWatcher implements TextWatcher {
		private ViewHolder mHolder;

		public MyTextWatcher(ViewHolder holder) {
			mHolder = holder;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The tag is always set in getView before any setText, so it holds the row's current
			// position.
			int position = (Integer) mHolder.orderconfirm_message.getTag();
			if(s == null || "".equals(s.toString().trim())){
				editValue.remove(position);
			}else{
				editValue.put(position, s.toString().trim());
				LogUtils.info(OrderconfirmAdapter.class, "===>>>" + editValue.size());

			}
		}
	}

	/**
	 * Returns the live map that the watchers keep updating, so callers see later edits.
	 */
	public Map<Integer, String> getMap() {
		if (editValue == null) {
			return null;
		}
		return editValue;
	}

	/**
	 * Caches the row's views on convertView's tag so recycled rows skip the findViewById calls.
	 */
	private class ViewHolder {
		LinearLayout ll_order_item_dj;
		TextView tv_order_item_price;
		TextView orderconfirm_name_tv;
		TextView orderconfirm_number;
		TextView orderconfirm_price;
		EditText orderconfirm_message;
		LinearLayout orderconfirm_goods_ll;
		TextView reight_price,tv_distribution,freight_price,tv_shop_favorable;
		LinearLayout ll_distribution,ll_shop_favorable;
	}

	/**
	 * Shows a full-screen shipping picker for one order. Its radio buttons come from the order's
	 * shipping array, and the one named like the order's selected shipping starts checked. Confirm
	 * copies the chosen option's fee and name into orderPricelist.
	 */
	private void showPopwindow(final ViewHolder holder,final int position) {

		// Keyed by shipping name in array order; a repeated name keeps its first position but
		// takes the later type.
		final Map<String,String> map = new LinkedHashMap<>();
		final View view = View.inflate(context, R.layout.popwindow_distribution,null);
		pop = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		final RelativeLayout group=(RelativeLayout) view.findViewById(R.id.Group);
		pop.setFocusable(true);
		pop.setOutsideTouchable(false);
		pop.setFocusable(true);
		// The translucent black background fills the area around the Group panel.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		pop.setBackgroundDrawable(dw);
		pop.showAtLocation(holder.orderconfirm_name_tv, Gravity.CENTER_VERTICAL, 0, 0);
		// Consumes every touch on the popup; a release outside the Group's bounds closes it.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int left = view.findViewById(R.id.Group).getLeft();
				int top = view.findViewById(R.id.Group).getTop();
				int y = (int) event.getY();
				int x = (int) event.getX();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (x < left || x > left+group.getWidth() || y < top || y >top+ group.getHeight()) {
						// 不在Group上，则消失
						pop.dismiss();
					}
				}
				return true;
			}
		});
		int size = settlementBean.getBody().getOrderList().get(position).getShippingArray().size();
		String selectShippingName=settlementBean.getBody().getOrderList().get(position).getSelectShippingName();
		for(int i=0;i<size;i++){
			SettlementBean.BodyEntity.OrderListEntity.ShippingArrayEntity dis = settlementBean.getBody().getOrderList().get(position).getShippingArray().get(i);
			map.put(dis.getShippingName(),dis.getShippingType()+"");
		}
		final RadioGroup distribution_list=(RadioGroup) view.findViewById(R.id.distribution_list);
		distribution_list.removeAllViews();
		RadioButton child_rb;
		for(String key:map.keySet()){
			child_rb=new RadioButton(context);
			// Each button's id is the shipping type parsed as an int, so types must be integer
			// strings or parseInt throws.
			child_rb.setId(Integer.parseInt(map.get(key)));
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			child_rb.setLayoutParams(lp);
			child_rb.setText(key);
			// Preselecting also fills the shared fields, so confirming without a tap keeps the
			// current option.
			if(key.equals(selectShippingName)){
				child_rb.setChecked(true);
				distribution=key;
				distributionID=map.get(key);
			}
			distribution_list.addView(child_rb);
		}
		distribution_list.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Looks up the now-checked button and copies its name, then the type mapped to
				// that name.
				RadioButton radioButton = (RadioButton) distribution_list.findViewById(distribution_list.getCheckedRadioButtonId());
				if(checkedId==radioButton.getId()){
					radioButton.setChecked(true);
					distribution=radioButton.getText().toString();
					distributionID=map.get(distribution);
				}
			}
		});
		view.findViewById(R.id.determine).setOnClickListener(new View.OnClickListener() {//确定
			@Override
			public void onClick(View view) {
				// When nothing is chosen (no preselected match and no tap), a toast is shown and
				// the popup stays open.
				if(!TextUtils.isEmpty(distributionID)){
					int size=settlementBean.getBody().getOrderList().get(position).getShippingArray().size();
					for(int i=0;i<size;i++) {
						SettlementBean.BodyEntity.OrderListEntity.ShippingArrayEntity dis = settlementBean.getBody().getOrderList().get(position).getShippingArray().get(i);
						if (distributionID.equals(dis.getShippingType()+"")) {
							// An empty fee leaves the previous freight in place; the loop stops at
							// the first option whose type matches.
							if(!TextUtils.isEmpty(dis.getShippingFee())){
								orderPricelist.get(position).setFreight(dis.getShippingFee());
							}
							break;
						}
					}
					// The name is applied and the shared fields reset only while the popup is
					// showing; then it closes.
					if (pop != null && pop.isShowing()) {
						orderPricelist.get(position).setDistribution(distribution);
						distribution="";
						distributionID="";
						pop.dismiss();
					}
					// The callback receives the whole list, not just the changed entry.
					goodslistCallback.callback(orderPricelist);
				}else {
					Toast.makeText(context,"请选择配送方式",Toast.LENGTH_SHORT).show();
				}
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {//取消
			@Override
			public void onClick(View view) {
				// Cancel only closes the popup; orderPricelist is left unchanged.
				if (pop != null && pop.isShowing()) {
					pop.dismiss();
				}
			}
		});
	}

	/**
	 * Shows the store's promotions in a dialog as wide as the screen. It does nothing if a dialog
	 * is already showing.
	 */
	private void showDialog(List<SettlementBean.BodyEntity.OrderListEntity.storePromotionEntity> storePromotionList) {
		if (null == selectDialog || !selectDialog.isShowing()) {
			View view = LayoutInflater.from(context).inflate(R.layout.storepromotion_dialog, null);
			view.findViewById(R.id.withdraw_dialog_confirm).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != selectDialog && selectDialog.isShowing()) {
						selectDialog.dismiss();
					}
				}
			});
			LinearLayout ll_dialog_item=(LinearLayout)view.findViewById(R.id.ll_dialog_item);
			ll_dialog_item.removeAllViews();
			for (final SettlementBean.BodyEntity.OrderListEntity.storePromotionEntity store : storePromotionList) {
				View item=LayoutInflater.from(context).inflate(R.layout.storepromotion_dialog_item,null);
				TextView title=(TextView)item.findViewById(R.id.title);
				title.setText(store.getPmnContent());
				// Type "6" entries with a goods id show the gift label and open that goods' detail
				// page, passing the id under "goodsId".
				if(!TextUtils.isEmpty(store.getPmnType())&&store.getPmnType().equals("6")){
					if(!TextUtils.isEmpty(store.getPmnGoodsId())){
						((TextView)item.findViewById(R.id.gift)).setVisibility(View.VISIBLE);
						item.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent=new Intent(context,GoodsDetailActivity.class);
								intent.putExtra("goodsId",store.getPmnGoodsId());
								context.startActivity(intent);
							}
						});
					}
				}
				ll_dialog_item.addView(item);
			}
			// Built anew on each open, so it lists the promotions passed this time.
			selectDialog = new Dialog(context, R.style.transparentFrameWindowStyle);
			DisplayMetrics dm = new DisplayMetrics();
			context.getWindowManager().getDefaultDisplay().getMetrics(dm);

			selectDialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
			Window window = selectDialog.getWindow();
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			// Applies a window offset of x 0 and y equal to the display height in pixels.
			wl.x = 0;
			wl.y = context.getWindowManager().getDefaultDisplay().getHeight();
			selectDialog.onWindowAttributesChanged(wl);
			// Touching outside the dialog dismisses it.
			selectDialog.setCanceledOnTouchOutside(true);
			selectDialog.show();
		}
	}

	//回调监听器
	public void setListener(GoodslistCallback paramOnGoodsListener) {
		// Stores the callback that the shipping popup's confirm button calls; without it, that
		// call fails.
		this.goodslistCallback = paramOnGoodsListener;
	}


	/**
	 * Notified with the whole OrderPrice list after each confirmed shipping choice.
	 */
	public interface GoodslistCallback {
		public void callback(List<OrderPrice> value);
	}

}
