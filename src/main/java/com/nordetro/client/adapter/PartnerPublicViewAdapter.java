/*
 * Binds rows of a product layout that hold a price, a title, an attribute text, a picture and
 * three buttons. The looked-up views are cached in a holder stored as the row's tag. The mode
 * string given to the constructor decides how each row is set up: for "OnOffer" the second and
 * third buttons are hidden, and any other value leaves the buttons as the layout inflates them.
 * addData appends goods to the internal list and requests a redraw.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.PtrGoodsList.Body.GoodsInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PartnerPublicViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<GoodsInfo> list = new ArrayList<>();
    /**
     * Set once in the constructor and never changed, so every row of this adapter gets the same
     * button setup.
     */
    private String TAG;
    private ImageLoader imageLoader;

    public PartnerPublicViewAdapter(Context ctx, String tag) {
        mContext = ctx;
        TAG = tag;
        imageLoader = ImageLoader.getInstance();
    }

    public void addData(List<GoodsInfo> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return 10;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only when a row is first inflated; recycled rows take their holder
        // back from the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.partner_product_item, null);
            TextView tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            ImageView iv_goods_pic = (ImageView) convertView.findViewById(R.id.iv_goods_pic);
            TextView tv_attrs = (TextView) convertView.findViewById(R.id.tv_attrs);
            Button bt_1 = (Button) convertView.findViewById(R.id.bt_1);
            Button bt_2 = (Button) convertView.findViewById(R.id.bt_2);
            Button bt_3 = (Button) convertView.findViewById(R.id.bt_3);
            holder = new ViewHolder(tv_price, tv_title, tv_attrs, iv_goods_pic, bt_1, bt_2, bt_3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // TAG must not be null, because switching on a null String throws NullPointerException.
        switch (TAG){
            case "OnOffer":
                initOnOff(holder);
                break;
        }
        return convertView;
    }

    /**
     * Hides the second and third buttons so that only bt_1 stays visible in this mode.
     */
    private void initOnOff(ViewHolder holder) {
        holder.bt_2.setVisibility(View.GONE);
        holder.bt_3.setVisibility(View.GONE);
    }

    private class ViewHolder {
        private TextView tv_price;
        private TextView tv_title;
        private TextView tv_attrs;
        private ImageView iv_goods_pic;
        private Button bt_1, bt_2, bt_3;

        /**
         * Receives the views already found in the inflated row, so the holder itself never calls
         * findViewById.
         */
        public ViewHolder(TextView tv_price, TextView tv_title, TextView tv_attrs, ImageView iv_pic, Button bt_1, Button bt_2,
                          Button bt_3) {
            this.tv_price = tv_price;
            this.tv_title = tv_title;
            this.tv_attrs = tv_attrs;
            iv_goods_pic = iv_pic;
            this.bt_1 = bt_1;
            this.bt_2 = bt_2;
            this.bt_3 = bt_3;
        }

    }
}
