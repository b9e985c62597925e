/*
 * Lists system notices in the inbox-letter row layout. Each row's title, content and send-time
 * views are cached in a ViewHolder tag, and the fixed parts of the layout are set once, when a row
 * is first inflated.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.bean.SystemMessage;

import java.util.List;

/**
 * 系统通知列表，行的样式与站内信列表相同：标题、内容和发送时间
 */
public class SystemMessageAdapter extends BaseAdapter {

    private Context mContext;
    private List<SystemMessage.BodyEntity.SystemMessageListEntity> messages;

    public SystemMessageAdapter(Context context, List<SystemMessage.BodyEntity.SystemMessageListEntity> messages) {
        this.mContext = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Right after inflation every row gets the same icon and a hidden count badge; both
            // carry over when the view is recycled.
            convertView = View.inflate(mContext, R.layout.insideletter_item, null);
            ((ImageView) convertView.findViewById(R.id.iv_pic)).setImageResource(R.mipmap.notifaction_icon_bg);
            convertView.findViewById(R.id.tv_num).setVisibility(View.GONE);
            // The notice title goes into the layout's tv_type view.
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // All three texts are rewritten on each call, so a recycled row never shows the previous
        // notice.
        SystemMessage.BodyEntity.SystemMessageListEntity message = messages.get(position);
        holder.tvTitle.setText(message.getMessageTitle());
        holder.tvContent.setText(message.getMessageContent());
        holder.tvTime.setText(message.getMessageSendTime());
        return convertView;
    }

    static class ViewHolder {
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvTime;
    }
}
