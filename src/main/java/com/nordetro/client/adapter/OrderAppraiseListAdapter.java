/*
 * Builds one editable review row per ordered item and keeps the user's input in a parallel list of
 * AppraiseInfo entries, in the same order as the items, which getAppraiseInfos hands back. Each
 * bind attaches a rating listener and a text watcher tied to the row's position, then pushes the
 * stored rating and text into the recycled widgets. The EditText tag, keyed by R.id.edit_appraise,
 * records which position the row currently shows, and the watchers check it before writing.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.AppraiseInfo;
import com.nordetro.client.bean.Logistics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class OrderAppraiseListAdapter extends BaseAdapter {
	List<Logistics> goodsList;
	private List<AppraiseInfo> appraiseInfos;
	Context mContext;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public OrderAppraiseListAdapter(List<Logistics> goodsList, Context context) {
		this.goodsList = goodsList;
		// One empty entry is added per item so that indexes line up with goodsList, and the list's
		// size is fixed by goodsList at construction.
		this.appraiseInfos = new ArrayList<AppraiseInfo>();
		for (Logistics logistics : goodsList) {
			this.appraiseInfos.add(new AppraiseInfo());
		}
		this.mContext = context;
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.diskCacheSize(50 * 1024 * 1024)// 缓存容量,50M
				.build();
		imageLoader.init(config);
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.mipmap.goods_detail_recommend_goods_loading_bg) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.mipmap.goods_detail_recommend_goods_loading_bg) // 设置图片加载或解码过程中发生错误显示的图片
		.showImageOnLoading(R.mipmap.goods_detail_recommend_goods_loading_bg) // 设置图片在下载期间显示的图片
		.resetViewBeforeLoading(true) // 设置图片在加载前是否重置、复位
		.bitmapConfig(Bitmap.Config.RGB_565) // 设置首选图片质量
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true).cacheOnDisc(true).displayer(new SimpleBitmapDisplayer()).build();
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_order_appraise_item, null);
			holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.rg_appraise = (RadioGroup) convertView.findViewById(R.id.rg_appraise);
			holder.goods_pic = (ImageView) convertView.findViewById(R.id.goods_pic);
			holder.edit_appraise = (EditText) convertView.findViewById(R.id.edit_appraise);
			holder.edit_appraise.setTag(R.id.edit_appraise, position);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Logistics goods = goodsList.get(position);
		holder.goods_name.setText(goods.goodsName);
		holder.edit_appraise.setFocusableInTouchMode(true);
		imageLoader.displayImage(goods.goodsPicUrl, holder.goods_pic, options);
		//listview焦点处理，不默认获取焦点
		holder.edit_appraise.clearFocus();
		// These listeners are attached before the stored values are pushed into the widgets. So
		// setText below, and setChecked when the checked button changes, run them and write the
		// same values back for this position.
		holder.rg_appraise.setOnCheckedChangeListener(new MyOnCheckedChangeListener(position));
		holder.edit_appraise.addTextChangedListener(new MyTextChangeListener(position, holder.edit_appraise));
		AppraiseInfo appraiseInfo = appraiseInfos.get(position);
		// Ratings map to the group's children in reverse: value 3 selects child 0, 2 selects child
		// 1, and 1 selects child 2, matching the values onCheckedChanged assigns.
		RadioButton checkedRadioButton = (RadioButton) holder.rg_appraise.getChildAt(Math.abs(appraiseInfo.appraiseValue-3));
		checkedRadioButton.setChecked(true);
		appraiseInfo.goodsId = goods.goodsId;
		// The tag is refreshed on every bind, before setText. The watcher just added for this
		// position then matches it, and watchers left from earlier positions of a recycled row do
		// not write.
		holder.edit_appraise.setTag(R.id.edit_appraise, position);
		// With no stored text the field is cleared, and this position's watcher then stores an
		// empty string, so content is no longer null after the first display.
		if (appraiseInfo.content != null) {
			holder.edit_appraise.setText(appraiseInfo.content);
			Log.i("OrderAppraise", appraiseInfo.content);
		} else {
			// Clears text left from the recycled row.
			holder.edit_appraise.setText("");
			Log.i("OrderAppraise", "null");
		}
		return convertView;
	}

	class ViewHolder {
		TextView goods_name;
		RadioGroup rg_appraise;
		ImageView goods_pic;
		EditText edit_appraise;
	}
	
	private class MyOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener{

		private int position;
		
		public MyOnCheckedChangeListener(int position) {
			this.position = position;
		}
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int val;
			// Button ids map to ratings 3, 2 and 1. Any other id, including the -1 of a cleared
			// selection, falls back to 3.
			switch (checkedId) {
			case R.id.appraise_good:
				val = 3;
				break;
			case R.id.appraise_middle:
				val = 2;
				break;
			case R.id.appraise_low:
				val = 1;
				break;
			default:
				val = 3;
				break;
			}
			appraiseInfos.get(position).appraiseValue = val;
		}
		
	}
	private class MyTextChangeListener implements TextWatcher {
		private int position;
		private EditText editText;
		public MyTextChangeListener(int position, EditText editText) {
			this.editText = editText;
			this.position = position;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			// The write happens only when the row still shows this watcher's position; otherwise
			// the text belongs to a different item.
			int temp  = (int)editText.getTag(R.id.edit_appraise);
			if (temp==position) {
				// Deleting all text stores an empty content in AppraiseInfo.
				if (s != null && !"".equals(s.toString()) ) {
					appraiseInfos.get(position).content = s.toString();
				} else {
					appraiseInfos.get(position).content = "";
				}
			}
		}
	}
	
	/**
	 * Returns the field itself, so the caller sees every later edit, and changes the caller makes
	 * show up on the next getView.
	 */
	public List<AppraiseInfo> getAppraiseInfos() {
		return appraiseInfos;
	}
	
	
}
