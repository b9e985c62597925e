/*
 * Lists members with one checkbox each, keeping the checked state in each Member's flag. A
 * listener set through setMyCheckBoxCheckListener is told, without arguments, whenever a checkbox
 * changes, so the caller reads the flags back from the members.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.Member;

import java.util.List;

public class InnerShareListAdapter extends BaseAdapter {
    private List<Member> infos;
    private Context mContext;

    public InnerShareListAdapter(List<Member> infos, Context mContext) {
        this.infos = infos;
        this.mContext = mContext;
    }

    private MyCheckBoxCheckListener listener;

    public void setMyCheckBoxCheckListener(
            MyCheckBoxCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {

        return infos.size();
    }

    @Override
    public Member getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row stores its name view and checkbox in a holder; after this block every row, new
        // or recycled, takes the holder from the tag.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.inner_share_item,
                    null);
            TextView tv = (TextView) convertView.findViewById(R.id.tv_name);
            CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb);
            holder.cb = cb;
            holder.tv = tv;
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        final Member member = infos.get(position);
        holder.tv.setText(member.userName);
        // The listener must be replaced before setChecked: with the old one still attached,
        // setChecked on a recycled row would write this member's state into the member it showed
        // before. The new listener captures this row's member.
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                member.flag = isChecked;
                if (listener != null) {
                    listener.onClick();
                }

            }
        });
        // When the state differs, setChecked fires the new listener, which stores the same value
        // back and notifies the outside listener.
        holder.cb.setChecked(member.flag);
        return convertView;
    }

    private class ViewHolder {

        private TextView tv;
        private CheckBox cb;
    }

    public interface MyCheckBoxCheckListener {
        void onClick();
    }
}
