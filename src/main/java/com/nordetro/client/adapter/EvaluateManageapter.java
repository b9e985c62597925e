/*
 * Lists goods evaluations with picture, name and price, and each item's ifExplain value decides
 * what its row offers. With 1 only the evaluate button is shown and it opens EvaluateManage2; with
 * 2 a view button that opens EvaluateDetail is shown as well. Any other value hides the row's
 * content layout. The clicked bean is passed to the next screen as a Serializable extra under the
 * key "EvaluateManageBean".
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.wholesale.EvaluateDetail;
import com.nordetro.client.activity.wholesale.EvaluateManage2;
import com.nordetro.client.bean.EvaluateManageBean;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.FrameImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class EvaluateManageapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so changes made by the caller appear only after the caller calls
     * notifyDataSetChanged.
     */
    private List<EvaluateManageBean> evaluateManagelist;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = Utils.getDisplayImageOptions();

    public EvaluateManageapter(Context context, List<EvaluateManageBean> evaluateManagelist) {
        this.context = context;
        this.evaluateManagelist = evaluateManagelist;
    }

    @Override
    public int getCount() {
        // A null or empty list both count as zero rows, so the list can be shown before the data
        // has loaded.
        return (evaluateManagelist != null && evaluateManagelist.size() > 0 ? evaluateManagelist.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return evaluateManagelist.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the root layout parameters in the XML are not
            // applied to the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.evaluatemanage_adapter, null);
            //        商品图片 goodsPicUrl
            viewHolder.evaluate_adapter_iv = (FrameImageView) convertView.findViewById(R.id.evaluate_adapter_iv);
            //        商品名称 goodsName
            viewHolder.evaluate_adapter_name = (TextView) convertView.findViewById(R.id.evaluate_adapter_name);
            //        商品价格 goodsPrice
            viewHolder.evaluate_adapter_price = (TextView) convertView.findViewById(R.id.evaluate_adapter_price);
            //        评价的Button
            viewHolder.evaluate_adapter_button = (Button) convertView.findViewById(R.id.evaluate_adapter_button);
            //        查看评价
            viewHolder.evaluate_adapter_check = (Button) convertView.findViewById(R.id.evaluate_adapter_check);

            viewHolder.evaluate_item_rl = (RelativeLayout) convertView.findViewById(R.id.evaluate_item_rl);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //      商品图片 goodsPicUrl
        imageLoader.displayImage(evaluateManagelist.get(position).goodsPicUrl, viewHolder.evaluate_adapter_iv,
                options);

//        商品名称 goodsName 商品名称
        viewHolder.evaluate_adapter_name.setText(evaluateManagelist.get(position).goodsName);
//        商品价格 goodsPrice 商品单价
        viewHolder.evaluate_adapter_price.setText("￥" + evaluateManagelist.get(position).goodsPrice);

        // 复用的条目可能被隐藏过
        viewHolder.evaluate_item_rl.setVisibility(View.VISIBLE);
//        是否解释评论 ifExplain 1该评论为卖家提供可供回复的评论，2为卖家已回复过的评论
        if (evaluateManagelist.get(position).ifExplain == 1) {
            // The view button is hidden explicitly because a recycled row may have shown it for an
            // ifExplain 2 item.
            viewHolder.evaluate_adapter_check.setVisibility(View.GONE);
            // A new listener is created on every bind so the captured position matches the item
            // this recycled row now shows.
            viewHolder.evaluate_adapter_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, EvaluateManage2.class);
                    // Putting the extra directly here and through a Bundle below leaves the same
                    // key in the intent extras, so both target screens read it the same way.
                    intent.putExtra("EvaluateManageBean",(Serializable) evaluateManagelist.get(position));
                    context.startActivity(intent);
                }
            });
        } else if (evaluateManagelist.get(position).ifExplain == 2) {
            // Made visible again because the row may have been recycled from an ifExplain 1 item,
            // where it was hidden.
            viewHolder.evaluate_adapter_check.setVisibility(View.VISIBLE);
            //        评价
            viewHolder.evaluate_adapter_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, EvaluateManage2.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("EvaluateManageBean",(Serializable)evaluateManagelist.get(position));
                    intent.putExtras(mBundle);
                    context.startActivity(intent);
                }
            });
//        查看评价
            viewHolder.evaluate_adapter_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent= new Intent(context,EvaluateDetail.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("EvaluateManageBean",(Serializable)evaluateManagelist.get(position));
                    intent.putExtras(mBundle);
                    context.startActivity(intent);
                }
            });
        }else {
            // Only the inner layout is hidden; the row view is still returned and keeps its slot
            // in the list.
            viewHolder.evaluate_item_rl.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        //        商品图片 goodsPicUrl
        FrameImageView evaluate_adapter_iv;
        //        商品名称 goodsName
        TextView evaluate_adapter_name;
        //        商品价格 goodsPrice
        TextView evaluate_adapter_price;
        //        评价的Button
        Button evaluate_adapter_button;
        //        查看评价
        Button evaluate_adapter_check;

        RelativeLayout evaluate_item_rl;
    }
}
