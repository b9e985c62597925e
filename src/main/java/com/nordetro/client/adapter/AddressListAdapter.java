/*
 * Feeds a ListView with shipping addresses and forwards each row's default, delete and edit clicks
 * to an OnButtonClickListener. The constructor and setData load the logged-in member's profile
 * from UserInfoDBUtil, so the delete and default callbacks carry its userId. setListener must be
 * called before any row is clicked, since the row handlers call the listener directly.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Address;
import com.nordetro.client.bean.MemberInfo;
import com.nordetro.client.dbutils.UserInfoDBUtil;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {


    List<Address> addresses;
    Context mContext;
    MemberInfo memberInfo;
    private OnButtonClickListener buttonClickListener;

    /**
     * Reloads the profile for the current user id, for when the logged-in user may have changed
     * since construction.
     */
    public void setData() {
        memberInfo = UserInfoDBUtil.getinstanse(mContext).getProfile(
                NordeTroApplication.getInstance().getUserId());
    }

    public AddressListAdapter(List<Address> addresses, Context c) {
        this.addresses = addresses;
        mContext = c;
        memberInfo = UserInfoDBUtil.getinstanse(mContext).getProfile(
                NordeTroApplication.getInstance().getUserId());
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; rows have no id of their own here.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated once and then recycled through the ViewHolder kept as the tag. Every
        // bind below resets the texts, checkbox state and listeners, so a recycled row does not
        // keep another address's data.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.activity_address_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.add_name);
            holder.phone = (TextView) convertView.findViewById(R.id.add_phone);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.deleteButton = (TextView) convertView
                    .findViewById(R.id.delete_address);
            holder.editAddress = (TextView) convertView
                    .findViewById(R.id.edit_address);

            holder.check_default = (CheckBox) convertView.findViewById(R.id.check_default);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Address address = addresses.get(position);
        holder.name.setText(address.shippingName);
        holder.phone.setText(address.phoneNumber);
        holder.address.setText(address.address + " " + address.streetInfo);
        // Only isDefault == 1 marks the default: its box is checked and not clickable, so the
        // default changes only by checking another row.
        if (address.isDefault == 1){
            holder.check_default.setChecked(true);
            holder.check_default.setClickable(false);
        }else {
            holder.check_default.setChecked(false);
            holder.check_default.setClickable(true);
        }

        // The listeners capture this bind's address and position; delete passes the position so
        // the caller can remove the matching entry.
        holder.check_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonClickListener.setDefaultAddress(memberInfo.userId,address.addressId,address);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                buttonClickListener.delete(memberInfo.userId, address.addressId, position);
            }
        });
        holder.editAddress.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buttonClickListener.edite(address);

            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView name, phone, address;
        TextView editAddress;
        TextView deleteButton;
        CheckBox check_default;
    }

    public interface OnButtonClickListener {
        void delete(int userId, int addressId, int position);

        void edite(Address address);

        void setDefaultAddress(int userId,int addressId,Address address);


    }

    public void setListener(OnButtonClickListener listener) {
        buttonClickListener = listener;
    }
}
