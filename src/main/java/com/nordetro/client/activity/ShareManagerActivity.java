/*
 * Shows an invitation image and opens a share dialog. The image is a bitmap that
 * ImageUtils.createCode builds from a registration link containing the current user id plus the
 * user's stored avatar URL. The same link, with that user id, goes into both share dialogs.
 * initView also relaxes the StrictMode thread policy for the calling thread before initData does
 * its work.
 */
package com.nordetro.client.activity;

import android.graphics.Bitmap;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.MemberInfo;
import com.nordetro.client.bean.PersonlInfo;
import com.nordetro.client.dbutils.UserInfoDBUtil;
import com.nordetro.client.utils.ImageUtils;
import com.nordetro.client.view.ShareDialog;

/**
 * @Description:分享管理activity 
 * @ClassName:ShareManagerActivity 
 */
public class ShareManagerActivity extends BaseActivity implements View.OnClickListener {
	private ImageView invitation;
	private ImageView goback;
	private PersonlInfo info;
	private TextView mVipCount;
	private TextView mComplete;
	private TextView mGetMoney;
	private TextView mShareButton;
	private ShareDialog dialog;
	private Bitmap bitmap;
	private TextView share_ic;
	protected void initView() {
		setContentView(R.layout.activity_share_manager);
		goback = (ImageView) findViewById(R.id.goback);
		invitation = (ImageView) findViewById(R.id.invitation);
		mVipCount =(TextView) findViewById(R.id.vip_count);
		mComplete =(TextView) findViewById(R.id.complete);
		mGetMoney =(TextView) findViewById(R.id.get_money);
		mShareButton =(TextView) findViewById(R.id.share_button);
		share_ic = (TextView) findViewById(R.id.share_ic);
		
		// permitAll disables StrictMode thread checks, so disk or network access on this thread
		// later in the activity is neither reported nor blocked.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();  
		 StrictMode.setThreadPolicy(policy);
	};
	protected void initData() {
		// The back button gets its listener here; setListenr registers only the two share
		// controls.
		goback.setOnClickListener(this);
		// A profile for this user id must already be stored locally, because its userHeadUrl is
		// read without a null check.
		MemberInfo memberInfo = UserInfoDBUtil.getinstanse(this).getProfile(NordeTroApplication.getInstance().getUserId());
		bitmap = ImageUtils.createCode(this, 
				"http://app.shop.example/common/html/user/register.html?@" 
		+ NordeTroApplication.getInstance().getUserId() + "@2@" 
		+ "", 
		memberInfo.userHeadUrl);
		invitation.setImageBitmap(bitmap);
	};
	@Override
	protected void setListenr() {
		mShareButton.setOnClickListener(this);
		share_ic.setOnClickListener(this);
	}
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.share_ic:
			// The two share cases build identical dialogs except for the last argument: this one
			// passes the generated bitmap, while share_button passes null.
			dialog = new ShareDialog(this, 
					"乐购小铺 注册后可享受更多优惠",
					"您的好友向您分享了一个注册地址 " +
					"注册后可享受更多优惠"
			        + "http://app.shop.example/common/html/user/register.html?@" 
			        + NordeTroApplication.getInstance().getUserId() + "@2@", 
			        "http://app.shop.example/common/html/user/register.html?@" 
					+ NordeTroApplication.getInstance().getUserId() + "@2@", 
					"",bitmap);
			dialog.show();
			break;
		case R.id.share_button:
			dialog = new ShareDialog(this, 
					"乐购小铺 注册后可享受更多优惠",
					"您的好友向您分享了一个注册地址 " +
					"注册后可享受更多优惠"
			        + "http://app.shop.example/common/html/user/register.html?@" 
			        + NordeTroApplication.getInstance().getUserId() + "@2@", 
			        "http://app.shop.example/common/html/user/register.html?@" 
					+ NordeTroApplication.getInstance().getUserId() + "@2@", 
					"",null);
			dialog.show();
			break;
		default:
			break;
		}
		
	}
	
}
