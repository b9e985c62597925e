/*
 * Builds the rows of the checkout payment-method list, choosing each row's icon and label from its
 * method code. The "predeposit" row shows the user's balance, formatted to two decimals with 元, in
 * place of the method name. The "weipay" and "bank_card" rows show the server-provided method
 * name.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.Cashier;

import java.text.DecimalFormat;
import java.util.List;

public class Cashieradapter extends BaseAdapter {

    private Context context;
    /**
     * Balance kept as text and parsed only when a predeposit row is bound; a non-numeric string
     * throws NumberFormatException and null throws NullPointerException there.
     */
    private String userBalance;

    private List<Cashier.BodyEntity.PayMethodListEntity> paylist;

    public Cashieradapter(Context context,List<Cashier.BodyEntity.PayMethodListEntity> paylist,String userBalance) {
        this.paylist=paylist;
        this.context=context;
        this.userBalance=userBalance;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so getView is never called.
        if (paylist!=null && paylist.size()>0){
            return paylist.size();
        }else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return  paylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.cart_cashier_item, null);
            //获取控件
            holder.cashier_img=(ImageView)convertView.findViewById(R.id.cashier_img);
            holder.cashier_payname=(TextView)convertView.findViewById(R.id.cashier_payname);
            holder.cashier_arrow=(ImageView) convertView.findViewById(R.id.cashier_arrow);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

       // The code is compared with equals on it, so a null method code throws
       // NullPointerException.
       String paytype=paylist.get(position).getPayMethodCode();
        if (paytype.equals("predeposit")){
            // "##0.00" always keeps two decimals and at least one integer digit: "1234.5" shows as
            // 1234.50 and "0.5" as 0.50.
            DecimalFormat fnum  = new DecimalFormat("##0.00");
            holder.cashier_img.setImageResource(R.mipmap.cashier_predeposit);
            holder.cashier_payname.setText(fnum.format(Double.parseDouble(userBalance))+"元");
        }else if(paytype.equals("weipay")){
            holder.cashier_img.setImageResource(R.mipmap.cashier_weipay);
            holder.cashier_payname.setText(paylist.get(position).getPayMethodName());
        }else if(paytype.equals("bank_card")){
            holder.cashier_img.setImageResource(R.mipmap.cashier_bank);
            holder.cashier_payname.setText(paylist.get(position).getPayMethodName());
        }

        return convertView;

    }


    private class ViewHolder {
          ImageView cashier_img;
          TextView cashier_payname;
          ImageView cashier_arrow;
    }


}
