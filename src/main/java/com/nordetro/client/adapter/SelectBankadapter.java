/*
 * Shows banks as rows of large logo and name, taken from a SelectBanklist supplied after
 * construction. Until setData is called getCount reports no rows; each setData replaces the whole
 * data set and calls notifyDataSetChanged so the list redraws. Rows reuse views through a
 * ViewHolder kept in the view tag.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.SelectBanklist;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SelectBankadapter extends BaseAdapter {

    private Context mContext;

    private SelectBanklist banklist;

    public SelectBankadapter(Context context) {
        this.mContext = context;
    }

    /**
     * Loading, empty URL and failure all show the generic bank logo, and RGB_565 uses two bytes
     * per pixel instead of four, halving bitmap memory at the cost of transparency.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.ic_bank_logo_big)
            .showImageOnFail(R.mipmap.ic_bank_logo_big)
            .showImageOnLoading(R.mipmap.ic_bank_logo_big).cacheInMemory(true)
            .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();// 设置图片质量

    private class ViewHolder {
        private ImageView iv;
        private TextView tv;
    }

    public void setData(SelectBanklist banklist) {
        this.banklist = banklist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows; once set, the body and its bank list are assumed present.
        return banklist == null ? 0 : banklist.getBody().getBankList().size();
    }

    @Override
    public Object getItem(int position) {
        // Valid only after setData; getView relies on it, and the list asks for positions below
        // getCount only.
        return banklist.getBody().getBankList().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating against the parent without attaching lets the item root's layout
            // parameters take effect.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.selectbank_item, parent, false);
            viewHolder.tv = (TextView) convertView
                    .findViewById(R.id.cashier_payname);
            viewHolder.iv = (ImageView) convertView
                    .findViewById(R.id.cashier_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SelectBanklist.BodyEntity.BankListEntity item = (SelectBanklist.BodyEntity.BankListEntity) getItem(position);
        ImageLoader.getInstance().displayImage(item.getBankBigLogo(),
                viewHolder.iv, options);
        viewHolder.tv.setText(item.getBankName());
        return convertView;
    }

}
