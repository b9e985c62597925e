/*
 * Feeds a ListView with after-sales complaints, one row per ComplaintList showing the goods
 * picture, name, spec, price and complaint subject. Rows whose ifExplain is 1 show a section whose
 * button opens AftermarketComplaint2 with that complaint's id, and other rows hide it.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.AftermarketComplaint2;
import com.nordetro.client.bean.ComplaintList;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.FrameImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AfterComplaintadapter extends BaseAdapter {
	private Context context;
	//这里传过来需要显示的complainList集合
	private List<ComplaintList> complainList;
	/**
	 * The image loader singleton, with display options from Utils, loads each row's goods picture.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	private DisplayImageOptions options = Utils.getDisplayImageOptions();

	public AfterComplaintadapter(Context context, List<ComplaintList> complainList) {
		this.context = context;
		this.complainList = complainList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving 0 rows instead of an exception.
		return (complainList != null && complainList.size() > 0) ? complainList
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return complainList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// New rows are inflated and their views cached in a ViewHolder tag; recycled rows reuse
		// it, so every field below is set on each bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.aftercomplaint_adapter, null);
			holder.after_adapter_iv = (FrameImageView) convertView.findViewById(R.id.after_adapter_iv);
			holder.after_adapter_name = (TextView) convertView.findViewById(R.id.after_adapter_name);
			holder.after_adapter_standard = (TextView) convertView.findViewById(R.id.after_adapter_standard);
			holder.after_adapter_price = (TextView) convertView.findViewById(R.id.after_adapter_price);
			holder.after_adapter_complainSubject = (TextView) convertView.findViewById(R.id.after_adapter_complainSubject);
			holder.after_adapter_button = (Button) convertView.findViewById(R.id.after_adapter_button);
			holder.adapter_complainSubject_rl = (RelativeLayout) convertView.findViewById(R.id.adapter_complainSubject_rl);
			convertView.setTag(holder);
		}else {

			holder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(complainList.get(position).goodsPicUrl, holder.after_adapter_iv, options);

		holder.after_adapter_name.setText(complainList.get(position).goodsName);
		holder.after_adapter_standard.setText(complainList.get(position).standard);
		// The price gets the yuan sign and the subject a label by plain string concatenation, so a
		// null value shows as "null".
		holder.after_adapter_price.setText("￥"+complainList.get(position).goodsPrice);
		holder.after_adapter_complainSubject.setText("投诉主题:"+complainList.get(position).complainSubject);
		//内容补充 显示
		if (complainList.get(position).ifExplain == 1){
			holder.adapter_complainSubject_rl.setVisibility(View.VISIBLE);
			//跳转到补充页面
			holder.after_adapter_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The complaint id is looked up at click time, using the position captured
					// when the row was bound.
					Intent intent = new Intent(context,AftermarketComplaint2.class);
					intent.putExtra("complainId",complainList.get(position).complainId);
					context.startActivity(intent);
				}
			});
		}else {
			holder.adapter_complainSubject_rl.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		FrameImageView after_adapter_iv;
		TextView after_adapter_name,after_adapter_standard,after_adapter_price,
				after_adapter_complainSubject;
		RelativeLayout adapter_complainSubject_rl;
		Button after_adapter_button;
	}

}
