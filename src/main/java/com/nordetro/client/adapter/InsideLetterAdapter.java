/*
 * Backs a list of inbox entries, where each entry is a chat, notification or share summary. Each
 * entry's picture, unread count, name, content and time are bound into a recycled row, and each
 * row gets a tap handler. Row views are cached in a holder stored as the view's tag, so a reused
 * row skips the findViewById lookups. On tap, the row hides its badge, passes the signed-in user's
 * id and the entry's type to the DAO, and opens the chat, system message or share list screen for
 * that type. The list is kept by reference, so changes to it appear once the adapter is notified.
 */
package com.nordetro.client.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.ChatActivity;
import com.nordetro.client.activity.ShareListActivity;
import com.nordetro.client.activity.SystemMessageActivity;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.InsideLetter;
import com.nordetro.client.db.dao.InsideLetterDao;
import com.nordetro.client.utils.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InsideLetterAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<InsideLetter.BodyEntity.NotifyCenterListEntity> mLetters;
	/**
	 * Created once per adapter from the given Context and used only by the tap handlers.
	 */
	private InsideLetterDao insideLetterDao;
	/**
	 * Shared by every row: a placeholder is shown while loading or for an empty URI, and loaded
	 * images are cached in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.mipmap.home_more_goods_loading_bg)
	.showImageForEmptyUri(R.mipmap.home_more_goods_loading_bg)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();
	
	public InsideLetterAdapter(Context mContext, List<InsideLetter.BodyEntity.NotifyCenterListEntity> mLetters) {
		super();
		this.mContext = mContext;
		this.mLetters = mLetters;
		insideLetterDao = new InsideLetterDao(mContext);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never asked for one; getItem and getView
		// themselves assume a non-null list.
		return mLetters==null?0:mLetters.size();
	}

	@Override
	public Object getItem(int position) {
		return mLetters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "ViewHolder" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final InsideLetter.BodyEntity.NotifyCenterListEntity entity=mLetters.get(position);
		ViewHoler holder = null;
		if(convertView==null){
			convertView = View.inflate(mContext, R.layout.insideletter_item, null);
			holder = new ViewHoler();
			holder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoler) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(entity.getMessagePic(), holder.ivPic, options);
		// The count arrives as a string and must parse as an integer, or NumberFormatException is
		// thrown here. For example, "3" shows a badge reading 3 and "0" hides it; the GONE branch
		// is needed because a recycled row may still show an older badge.
		if (Integer.parseInt(entity.getMessageNum())>0) {
			holder.tvNum.setVisibility(View.VISIBLE);
			holder.tvNum.setText(entity.getMessageNum());
		} else {
			holder.tvNum.setVisibility(View.GONE);
		}
		String type=entity.getMessageType();//  0聊天 1通知 3分享 
		// Notification and share entries replace the image just loaded with a fixed icon, and chat
		// entries load the entry's picture URL. Any other type keeps whatever the first
		// displayImage call set.
		if ("1".equals(type)) {
			holder.ivPic.setImageResource(R.mipmap.notifaction_icon_bg);
		} else if ("3".equals(type)) {
			holder.ivPic.setImageResource(R.mipmap.share_icon_bg);
		} else if ("0".equals(type)) {
			ImageLoader.getInstance().displayImage(entity.getMessagePic(), holder.ivPic, options);
		}
		holder.tvType.setText(entity.getMessageName());
		holder.tvContent.setText(entity.getMessageContent());
		holder.tvTime.setText(TimeUtils.dateToWeek(entity.getMessageTime()));
		// Final copy so the anonymous listener can reach this row's holder.
		final ViewHoler holer=holder;
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
					// The badge is hidden on any tap, before the type is checked.
					holer.tvNum.setVisibility(View.GONE);
					// The type is read again from the list at the tapped position, while the
					// friend id and name come from the entity captured at bind time.
					String type=mLetters.get(position).getMessageType();
					if ("0".equals(type)) {
						insideLetterDao.updateChatMessageNum(NordeTroApplication.getInstance().getUserId()+"", "0", entity.getFriendId());
						Intent intent=new Intent(mContext,ChatActivity.class);
						intent.putExtra("friendId", entity.getFriendId());
						intent.putExtra("name", entity.getMessageName());
						mContext.startActivity(intent);
					} else if ("1".equals(type)) {
						insideLetterDao.updateMessageNum(NordeTroApplication.getInstance().getUserId()+"", "1");
						Intent intent=new Intent(mContext,SystemMessageActivity.class);
						mContext.startActivity(intent);
					} else if ("2".equals(type)) {
						
					} else if ("3".equals(type)) {
						insideLetterDao.updateMessageNum(NordeTroApplication.getInstance().getUserId()+"", "3");
						Intent intent=new Intent(mContext,ShareListActivity.class);
						mContext.startActivity(intent);
					}
			}
		});
		return convertView;
	}
	
	class ViewHoler {
		private ImageView ivPic;
		private TextView tvType;
		private TextView tvNum;
		private TextView tvTime;
		private TextView tvContent;
	}

}
