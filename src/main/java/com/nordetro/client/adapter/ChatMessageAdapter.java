/*
 * Renders a chat conversation, picking one of two bubble layouts per message. A chatType of 1
 * marks a message sent by the current user: it uses the send layout with the user's own avatar,
 * taken from the local user database. Any other chatType uses the receive layout with the sender's
 * picture from the message. getView inflates a new view on every call and never reuses
 * convertView.
 */
package com.nordetro.client.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.ChatMessage;
import com.nordetro.client.dbutils.UserInfoDBUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {
    private List<ChatMessage.BodyEntity.CommonMessageListEntity> messages;
    private Context mContext;
    /**
     * The same placeholder is shown while loading and for an empty URI, and images are cached in
     * memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.home_more_goods_loading_bg)
            .showImageForEmptyUri(R.mipmap.home_more_goods_loading_bg)
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build(); // 创建配置过的DisplayImageOption对象

    public ChatMessageAdapter(Context context, List<ChatMessage.BodyEntity.CommonMessageListEntity> lists) {
        mContext = context;
        messages = lists;
    }

    @Override
    public int getCount() {
        // A null message list shows as empty.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ChatMessage.BodyEntity.CommonMessageListEntity entity = messages.get(i);
        // Only the value 1 selects the sent layout; every other value is treated as received.
        if(entity.getChatType()==1){
            view = View.inflate(mContext, R.layout.chatmessage_send_item, null);
            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvContent.setText(entity.getMessageContent());
            ImageView ivPic = (ImageView) view.findViewById(R.id.iv_portrait);
            // The avatar is looked up again on every bind of a sent message, using the current
            // user id from the application.
            String pic = UserInfoDBUtil.getinstanse(mContext).getProfile(NordeTroApplication.getInstance().getUserId()).userHeadUrl;
            ImageLoader.getInstance().displayImage(pic, ivPic, options);
        }else{
            view = View.inflate(mContext, R.layout.chatmessage_receive_item, null);
            TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
            tvContent.setText(entity.getMessageContent());
            ImageView ivPic = (ImageView) view.findViewById(R.id.iv_portrait);
            ImageLoader.getInstance().displayImage(entity.getFromUserPic(),ivPic,options);
        }
        return view;
    }
}
