/*
 * Lists payment methods for a checkout screen, one row per method, each with a name, an icon, an
 * optional amount and a checkbox. The method code picks the row's content: "predeposit" shows the
 * formatted balance, "redpacket" the usable red-packet amount, and "weipay" an empty amount.
 * Ticking or unticking a checkbox writes its state into the matching public flag, so each flag
 * mirrors the last click on its kind of row. The two amount strings are given once to the
 * constructor and must parse as numbers.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.Cashier;

import java.text.DecimalFormat;
import java.util.List;

public class NewCashieradapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied; it may be null, which getCount treats as empty.
     */
    private List<Cashier.BodyEntity.PayMethodListEntity> paylist;
    /**
     * This flag and the next two are set only by the predeposit, redpacket and weipay checkbox
     * listeners; each stays false until its box is first clicked.
     */
    public boolean balanceflag;
    public boolean redbflag;
    public boolean wxflag;
    public boolean tonglianpay;

    /**
     * Numeric strings; Double.parseDouble in getView throws NumberFormatException if they are not.
     */
    private String userBalance;
    private String useableRpAmount;

    public NewCashieradapter(Context context, List<Cashier.BodyEntity.PayMethodListEntity> paylist, String userBalance, String useableRpAmount) {
        this.paylist = paylist;
        this.context = context;
        this.userBalance = userBalance;
        this.useableRpAmount = useableRpAmount;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null or empty list, so no row is requested and getView never reads a
        // null list.
        return paylist != null && paylist.size() > 0 ? paylist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return paylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.cart_newcashier_item, null);
            holder.cashier_cb = (CheckBox) convertView.findViewById(R.id.cashier_cb);
            holder.cashier_img = (ImageView) convertView.findViewById(R.id.cashier_img);
            holder.cashier_payname = (TextView) convertView.findViewById(R.id.cashier_payname);
            holder.cashier_price = (TextView) convertView.findViewById(R.id.cashier_price);
            holder.cashier_arrow = (ImageView) convertView.findViewById(R.id.cashier_arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.cashier_payname.setText(paylist.get(position).getPayMethodName());
        // The code must be non-null, since equals is called on it; codes other than the three
        // below set only the name.
        String paytype = paylist.get(position).getPayMethodCode();
        if (paytype.equals("predeposit")) {
            // "##0.00" always shows two decimals and at least one integer digit: "12.5" becomes
            // "12.50元" and "0" becomes "0.00元".
            final DecimalFormat fnum = new DecimalFormat("##0.00");
            holder.cashier_price.setText(fnum.format(Double.parseDouble(userBalance)) + "元");
            holder.cashier_img.setImageResource(R.mipmap.cashier_predeposit);
            // The anonymous listener needs a final copy; setting the listener on every bind
            // replaces the one left on a recycled row.
            final ViewHolder holder1 = holder;
            holder.cashier_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // By the time onClick runs the checkbox has already toggled, so isChecked
                    // gives the new state and the flag follows it.
                    if (holder1.cashier_cb.isChecked()) {
                        holder1.cashier_cb.setChecked(true);
                        balanceflag = true;
                    } else {
                        holder1.cashier_cb.setChecked(false);
                        balanceflag = false;
                    }
                }
            });

        } else if (paytype.equals("redpacket")) {
            final DecimalFormat fnum = new DecimalFormat("##0.00");
            holder.cashier_price.setText(fnum.format(Double.parseDouble(useableRpAmount)) + "元");
            holder.cashier_img.setImageResource(R.mipmap.cashier_bank);
            final ViewHolder holder1 = holder;
            holder.cashier_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder1.cashier_cb.isChecked()) {
                        holder1.cashier_cb.setChecked(true);
                        redbflag = true;
                    } else {
                        holder1.cashier_cb.setChecked(false);
                        redbflag = false;
                    }
                }
            });
        } else if (paytype.equals("weipay")) {
            holder.cashier_price.setText("");
            holder.cashier_img.setImageResource(R.mipmap.cashier_weipay);
            final ViewHolder holder1 = holder;
            holder.cashier_cb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder1.cashier_cb.isChecked()) {
                        holder1.cashier_cb.setChecked(true);
                        wxflag = true;
                    } else {
                        holder1.cashier_cb.setChecked(false);
                        wxflag = false;
                    }
                }
            });
        }


        return convertView;
    }


    private class ViewHolder {
        TextView cashier_payname;
        TextView cashier_price;
        ImageView cashier_img;
        ImageView cashier_arrow;
        CheckBox cashier_cb;
    }
}
