/*
 * Shows the user's profile page: the avatar, name and partner status, balance, voucher count,
 * beans, red packets, order badges, and a grid and rows of shortcuts. Each time the fragment
 * resumes or is shown again with a logged-in user, two background requests start. One fetches
 * member info, stores it in the local user database and then redraws from that database through
 * initData. The other fetches order counts into orderNum and toggles the badge views. With no user
 * id, initData zeroes every figure and shows the login entry, and most shortcuts go through
 * isLogined, which opens the login screen and blocks the action.
 */
package com.nordetro.client.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.AddressListActivity;
import com.nordetro.client.activity.AftermarketListActivity;
import com.nordetro.client.activity.ComplainsListActivity;
import com.nordetro.client.activity.CouponActivity;
import com.nordetro.client.activity.FavoritesAndHistoryActivity;
import com.nordetro.client.activity.FriendRecommendActivity;
import com.nordetro.client.activity.HistoryActivity;
import com.nordetro.client.activity.InsideLetterActivity;
import com.nordetro.client.activity.LoginActivity;
import com.nordetro.client.activity.MyWebActivity;
import com.nordetro.client.activity.OrderListActivity;
import com.nordetro.client.activity.PartnerCheckInActivity;
import com.nordetro.client.activity.PayAgentListActivity;
import com.nordetro.client.activity.PersonalInfoActivity;
import com.nordetro.client.activity.RedPacketActivity;
import com.nordetro.client.activity.ServiceSettingActivity;
import com.nordetro.client.activity.WalletActivity;
import com.nordetro.client.adapter.ProfileAdapter;
import com.nordetro.client.app.Constants;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.MemberInfo;
import com.nordetro.client.bean.OrderNum;
import com.nordetro.client.dbutils.UmengDataUtils;
import com.nordetro.client.dbutils.UserInfoDBUtil;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetMemberInfo;
import com.nordetro.client.netWork.GetOrderNum;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.utils.SpUtils;
import com.nordetro.client.view.CenterDialog;
import com.nordetro.client.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

/**
 * Acts as the click listener for every clickable row and view registered in initView; onClick
 * tells them apart by view id.
 */
public class NewProfileFragment extends Fragment implements View.OnClickListener{
	/**
	 * Figure views that initData fills from memberInfo and Constants.userBalance, or with "0" when
	 * no user is logged in.
	 */
	private TextView mBalance,mcode,mZhihuiBean,mRedPackets;
	private ImageView is_login_image;
	private TextView name,username;
	/**
	 * Red badges on the order rows; getOrderNum shows the first three only when their counts parse
	 * above zero, and no code here sets the exchange or after-sales badge.
	 */
	private TextView wait_pay_view_num,wait_tack_goods_view_num,wait_appraise_view_num,exchange_view_num,postmarketing_num;
	/**
	 * Last profile read from the local database by initData; goWhere reads its userType to decide
	 * partner access, so it stays null until initData finds a stored profile.
	 */
	private MemberInfo memberInfo;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions loadOptions;
	/**
	 * Written on the background thread in getOrderNum and read in that task's onPostExecute.
	 */
	private OrderNum orderNum;
	/**
	 * Kept so onResume and the dialog's own buttons can dismiss the most recent upgrade prompt.
	 */
	private CenterDialog dialog;
	private TextView tv_login;
	private MyGridView profile_mygv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared loader must be initialised before initData calls displayImage for the avatar.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity()).build();
		imageLoader.init(config);
		// Avatar options: the default person icon is shown while loading, for an empty URL and on
		// failure. RGB_565 uses two bytes per pixel instead of four, caching is off in memory and
		// on disk, and corners are rounded with radius 200.
		loadOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.mipmap.ic_pople_default)
		.showImageOnFail(R.mipmap.ic_pople_default)
		.showImageOnLoading(R.mipmap.ic_pople_default).resetViewBeforeLoading(true)
		.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.cacheInMemory(false).cacheOnDisk(false).displayer(new RoundedBitmapDisplayer(200))//设置成圆角图片
		.build();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root parameters are not resolved against the
		// container; the fragment manager attaches the returned view.
		View view = inflater.inflate(R.layout.fragment_profile_new, null, false);
		initView(view);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hide and show calls on a fragment do not trigger onResume, so the page refreshes here
		// when it becomes visible again.
		if(!hidden){
			// A user id above zero means logged in, the same test isLogined uses.
			if(NordeTroApplication.getInstance().getUserId() > 0){
				getOrderNum(NordeTroApplication.getInstance().getUserId());
				getMemberInfo(NordeTroApplication.getInstance().getUserId());
			}else{
				initData();
			}
		}
	}
	/**
	 * 初始化用户数据
	 */
	private void getMemberInfo(final int userId) {
		// The task returns the server response code, or -1 on any exception, and onPostExecute
		// redraws only when the result is 0.
		Server server;
		server = new Server(getActivity(), null) {
			@Override
			protected Integer doInBackground(String... params) {
				GetMemberInfo getMemberInfo = new GetMemberInfo();
				Integer integer;
				try {
					CuncResponse resp = getMemberInfo.request(userId);
					MemberInfo memberInfo = getMemberInfo.getMemberInfo(resp.RespBody);
					if(memberInfo != null){
						// Stamps the current application user id on the record before storing it,
						// so initData can find it with getProfile under that id.
						memberInfo.userId = NordeTroApplication.getInstance().getUserId();
						// The balance is kept in a static field, and initData reads it from there
						// rather than from the stored profile.
						Constants.userBalance = memberInfo.userBalance;
						SpUtils.put("isUpdateUserName", memberInfo.isUpdateUserName);
						// The database is written first, and onPostExecute then reloads through
						// initData, so the screen shows the stored copy rather than this object.
						UserInfoDBUtil.getinstanse(getActivity()).insertOrUpdataUser(memberInfo);
					}
					Log.e("devuser", "memberInfo to string"+memberInfo.toString());
					integer =  resp.RespCode;
				} catch (Exception e) {
					integer =  -1;
				} 
				return integer;
			}
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// The task can finish after the fragment is detached; getActivity is then null and
				// the UI update is skipped.
				if (getActivity() == null) {
					return;
				}
				// Any other code, including -1 from an exception, shows the refresh-failed toast
				// and leaves the views as they were.
				if (result == 0) {
					initData();
				} else {
					Toast.makeText(getActivity(), "数据刷新失败", Toast.LENGTH_LONG).show();
				}
			}

		};
		// doInBackground ignores the string argument.
		server.execute("");
	}

	private void initView(View view) {
		// goWhere maps the clicked position straight to a screen, so the order of ProfileAdapter's
		// items must match the cases there.
		profile_mygv=(MyGridView) view.findViewById(R.id.profile_mygv);
		ProfileAdapter adapter=new ProfileAdapter(getActivity());
		profile_mygv.setAdapter(adapter);
		profile_mygv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				goWhere(position);
			}
		});

		//全部订单
		LinearLayout allOrderLayout=(LinearLayout) view.findViewById(R.id.my_order_all);
		// Each row registers this fragment as its listener, so a new row needs both a registration
		// here and a matching case in onClick.
		allOrderLayout.setOnClickListener(this);
		//我的资产
		LinearLayout ll_myasset=(LinearLayout) view.findViewById(R.id.ll_myasset);
		ll_myasset.setOnClickListener(this);

		//个人信息
		LinearLayout editButton=(LinearLayout) view.findViewById(R.id.edit_profile);
		editButton.setOnClickListener(this);
		//兑换金币订单
		LinearLayout exchangeView=(LinearLayout) view.findViewById(R.id.exchange_view);
		exchangeView.setOnClickListener(this);

		//售后服务
		LinearLayout postmarketing=(LinearLayout) view.findViewById(R.id.postmarketing);
		postmarketing.setOnClickListener(this);

		//待评价
		LinearLayout mAppraiseView=(LinearLayout) view.findViewById(R.id.wait_appraise_view);
		mAppraiseView.setOnClickListener(this);

		//红包
		LinearLayout red_packets_layout = (LinearLayout) view.findViewById(R.id.red_packets_layout);
		red_packets_layout.setOnClickListener(this);

		//未收货
		LinearLayout mTackGoodsView=(LinearLayout) view.findViewById(R.id.wait_tack_goods_view);
		mTackGoodsView.setOnClickListener(this);
		//未付款
		LinearLayout mPayView=(LinearLayout) view.findViewById(R.id.wait_pay_view);
		mPayView.setOnClickListener(this);

		//我的钱包
		LinearLayout my_wallet_layout = (LinearLayout) view.findViewById(R.id.my_wallet_layout);
		my_wallet_layout.setOnClickListener(this);

		//优惠券
		LinearLayout coupon = (LinearLayout) view.findViewById(R.id.coupon_layout);
		coupon.setOnClickListener(this);

		//用户余额
		mBalance = (TextView) view.findViewById(R.id.user_balance);
		//用户代金券
		mcode = (TextView) view.findViewById(R.id.user_code);
		//用户智慧豆
		mZhihuiBean = (TextView) view.findViewById(R.id.zhihui_bean);
		//用户红包
		mRedPackets = (TextView) view.findViewById(R.id.red_packets);
		//登入图片
		is_login_image=(ImageView) view.findViewById(R.id.is_login_image);
		is_login_image.setOnClickListener(this);

		// A view that is focusable in touch mode takes focus on its first tap instead of clicking.
		// Requesting focus here lets the first tap on the avatar reach onClick.
		is_login_image.setFocusable(true);
		is_login_image.setFocusableInTouchMode(true);
		is_login_image.requestFocus();
		//点击显示合伙人/升级为合伙人
		name=(TextView) view.findViewById(R.id.name);
		//用户姓名
		username = (TextView) view.findViewById(R.id.username);
		//登入/注册
		tv_login = (TextView) view.findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		//未付款(小红点)
		wait_pay_view_num=(TextView) view.findViewById(R.id.wait_pay_view_num);
		//未提货(小红点)
		wait_tack_goods_view_num=(TextView) view.findViewById(R.id.wait_tack_goods_view_num);
		//待配送(未评价)(小红点)
		wait_appraise_view_num=(TextView)view.findViewById(R.id.wait_appraise_view_num);
		//兑换金币订单 （小红点）
		exchange_view_num=(TextView) view.findViewById(R.id.exchange_view_num);
		//售后服务订单 (小红点)
		postmarketing_num=(TextView) view.findViewById(R.id.postmarketing_num);
	}

	/**
	 * Handles positions 0 to 9 and ignores any other value. Positions 6 (customer service) and 8
	 * (help) open without a login; the rest go through isLogined, which opens the login screen
	 * when no user is signed in.
	 */
	public void goWhere(int position){
		switch (position){
			//我的收藏
			case 0:
				if(isLogined()){
					Intent intent=new Intent(getActivity(), FavoritesAndHistoryActivity.class);
					startActivity(intent);
				}
				break;
			//最近浏览
			case 1:
				if(isLogined()){
					Intent intent=new Intent(getActivity(),HistoryActivity.class);
					startActivity(intent);
				}
				break;
			//收货地址
			case 2:
				if(isLogined() == true){
					Intent intent=new Intent(getActivity(), AddressListActivity.class);
					startActivity(intent);
				}
				break;
			//站内消息
			case 3:
				if(isLogined()){
					Intent intent=new Intent(getActivity(), InsideLetterActivity.class);
					startActivity(intent);
				}
				break;
			//邀请好友
			case 4:
				if(isLogined()){
					Intent friend=new Intent(getActivity(), FriendRecommendActivity.class);
					startActivity(friend);
				}
				break;
			//代付款
			case 5:
				if(isLogined()){
					Intent intent = new Intent(getActivity(), PayAgentListActivity.class);
					startActivity(intent);
				}
				break;
			//联系客服
			case 6:
				Intent intent = new Intent(getActivity(), ServiceSettingActivity.class);
				startActivity(intent);
				break;
			//投诉建议
			case 7:
				if (isLogined()){
					startActivity(new Intent(getActivity(),ComplainsListActivity.class));
				}
				break;
			//帮助
			case 8:
				// Help passes activitytype 1 and a title, while position 9 passes activitytype 3
				// with an explicit url.
				Intent in = new Intent(getActivity(), MyWebActivity.class);
				in.putExtra("activitytype", 1);
				in.putExtra("title", "帮助");
				startActivity(in);
				break;
			//合伙之家
			case 9:
				if (isLogined()){
					// 合伙人之家 若不是合伙人则提示升级为合伙人
					if(memberInfo != null){
						if(memberInfo.userType == 2){
							Intent intent11 = new Intent(getActivity(), MyWebActivity.class);
							intent11.putExtra("title", "合伙之家");
							intent11.putExtra("url", "http://app.shop.example/project/lingshouV1.3.5/static/html/homePage/parter-house.html?");
							intent11.putExtra("activitytype", 3);
							startActivity(intent11);
						}else{
							showDialog();
						}
					}else{
						showDialog();
					}
				}
				break;
		}
	}

	/**
	 * Builds a new cancellable dialog on each call. The positive button opens partner check-in and
	 * then dismisses, and the negative button only dismisses.
	 */
	private void showDialog() {
		dialog = new CenterDialog(getActivity(), R.layout.widget_dialog_center);
		dialog.setMessage("是否升级为合伙人？")
				.setPositive("确定").setNegative("取消")
				.setCancelabel(true)
				.showCenterDialog(new View.OnClickListener() {			// 跳转到合伙人登记页面
					@Override
					public void onClick(View v) {
						Intent check = new Intent(getActivity(),PartnerCheckInActivity.class);
						startActivity(check);
						dialog.dismiss();
					}
				}
						,new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
	}
	/**
	 * 初始化UI数据
	 */
	private void initData(){
		// Draws only from the local database, never from the network. If no profile is stored for
		// this user id, memberInfo is null and the logged-in views keep whatever they last showed.
		if(NordeTroApplication.getInstance().getUserId() > 0){
			memberInfo = UserInfoDBUtil.getinstanse(getActivity()).getProfile(NordeTroApplication.getInstance().getUserId());
			// 数据库中有用户数据
			if(memberInfo != null){
				tv_login.setVisibility(View.GONE);

				name.setVisibility(View.VISIBLE);
				username.setVisibility(View.VISIBLE);
				// 判断用户身份 2 合伙人
				if(memberInfo.userType == 2){		// 合伙人

					if(memberInfo.userName.length() <= 5){
						name.setText("合伙人:" + memberInfo.userName);
					}else{
						String str = memberInfo.userName.substring(0, 5);
						name.setText("合伙人:" + str + "...");
					}
					name.setText("合伙人");
					username.setText(memberInfo.userName);
					// Partners get no click on the label. The else branch attaches this fragment,
					// so a normal user's tap on "upgrade" opens partner check-in through onClick.
					name.setOnClickListener(null);
				}else{	// 普通用户 显示升级选项卡
					name.setText("升级合伙人");
					username.setText(memberInfo.userName);
					name.setOnClickListener(this);
				}

				// Appending an empty string turns the values into text, so setText never reads a
				// number as a string resource id.
				mcode.setText(memberInfo.codeNum + "");
				// The balance comes from the static Constants.userBalance that getMemberInfo set,
				// not from memberInfo.
				mBalance.setText(Constants.userBalance + "");
				mZhihuiBean.setText(memberInfo.zhihuiBean + "");
				mRedPackets.setText(memberInfo.rpAmount);

				// When the avatar URL is found in the disk cache, the whole disk cache is cleared
				// before display, so a new picture at the same URL is fetched again.
				if(imageLoader.getDiskCache().get(memberInfo.userHeadUrl) != null){
					imageLoader.clearDiskCache();
				}
				imageLoader.displayImage(memberInfo.userHeadUrl, is_login_image,loadOptions);
			}
		}else{
			// Logged-out state: hides three order badges, sets every figure to "0", restores the
			// default avatar and shows the login entry in place of the name labels.
			wait_pay_view_num.setVisibility(View.GONE);
			wait_tack_goods_view_num.setVisibility(View.GONE);
			wait_appraise_view_num.setVisibility(View.GONE);

			mcode.setText("0");
			mBalance.setText("0");
			mZhihuiBean.setText("0");
			mRedPackets.setText("0");
			is_login_image.setImageResource(R.mipmap.ic_pople_default);
			tv_login.setVisibility(View.VISIBLE);
			name.setVisibility(View.GONE);
			username.setVisibility(View.GONE);

			// A tap on the name goes through onClick to isLogined, which opens the login screen
			// for a logged-out user.
			name.setOnClickListener(this);
		}
	}
	@Override
	public void onClick(View v) {
		// Order rows open OrderListActivity with an index extra: 0 for all, 1 for unpaid, 2 for
		// not picked up, 3 for awaiting review and 4 for exchange. Each one records an analytics
		// event before starting.
		Intent intent;
		switch (v.getId()){
			//升级为合伙人
			case R.id.name:
				if(isLogined()){
					Intent check = new Intent(getActivity(),PartnerCheckInActivity.class);
					startActivity(check);
				}
				break;
			//未付款
			case R.id.wait_pay_view:
				if(isLogined() == true){
					MobclickAgent.onEvent(getActivity(), UmengDataUtils.order_activity);
					intent = new Intent(getActivity(), OrderListActivity.class);
					intent.putExtra("index", 1);
					startActivity(intent);
				}
				break;
			//待评价
			case R.id.wait_appraise_view:
				if(isLogined() == true){
					MobclickAgent.onEvent(getActivity(), UmengDataUtils.order_activity);
					intent = new Intent(getActivity(), OrderListActivity.class);
					intent.putExtra("index", 3);
					startActivity(intent);
				}
				break;
			//头像
			case R.id.is_login_image:
				if(isLogined() == true){
					intent = new Intent(getActivity(), PersonalInfoActivity.class);
					startActivity(intent);
				}
				break;

			//编辑个人资料
			case R.id.edit_profile:
				if (isLogined()) {
					intent = new Intent(getActivity(), PersonalInfoActivity.class);
					startActivity(intent);
				}
				break;

			//全部订单
			case R.id.my_order_all:
				if(isLogined() == true){
					MobclickAgent.onEvent(getActivity(), UmengDataUtils.order_activity);
					intent = new Intent(getActivity(), OrderListActivity.class);
					intent.putExtra("index", 0);
					startActivity(intent);
				}
				break;
			//未提货
			case R.id.wait_tack_goods_view:
				if(isLogined() == true){
					MobclickAgent.onEvent(getActivity(), UmengDataUtils.order_activity);
					intent = new Intent(getActivity(), OrderListActivity.class);
					intent.putExtra("index", 2);
					startActivity(intent);
				}
				break;
			//兑换
			case R.id.exchange_view:
				if(isLogined() == true) {
					MobclickAgent.onEvent(getActivity(), UmengDataUtils.order_activity);
					intent = new Intent(getActivity(), OrderListActivity.class);
					intent.putExtra("index", 4);
					startActivity(intent);
				}
				break;
			//售后服务
			case R.id.postmarketing:
				if (isLogined() == true){
					Intent intentaf = new Intent(getActivity(), AftermarketListActivity.class);
					startActivity(intentaf);
				}
				break;
			//我的钱包
			case R.id.my_wallet_layout:
				if (isLogined() == true) {
					intent = new Intent(getActivity(), WalletActivity.class);
					startActivity(intent);
				}
				break;

			//优惠券
			case R.id.coupon_layout:
				if (isLogined() == true) {
					Intent coupon = new Intent(getActivity(), CouponActivity.class);
					startActivity(coupon);
				}
				break;
			case R.id.red_packets_layout:
				if (isLogined() == true) {
					Intent redPacket = new Intent(getActivity(), RedPacketActivity.class);
					startActivity(redPacket);
				}
				break;
			//登入/注册
			case R.id.tv_login:
				// The return value is ignored. The call is made for its side effect of opening the
				// login screen when no user is signed in, and it does nothing otherwise.
				isLogined();
				break;
			//我的资产
			case R.id.ll_myasset:
				//我的钱包
				if (isLogined() == true) {
					// My assets opens the same WalletActivity as the wallet row.
					intent = new Intent(getActivity(), WalletActivity.class);
					startActivity(intent);
				}
				break;
		}
	}
	/**
	 * 判断是否登录
	 */
	private boolean isLogined() {
		// Returns false and starts LoginActivity when the user id is zero or negative. Callers
		// therefore only skip their own action on false and never open login themselves.
		boolean islogined = true;
		if (NordeTroApplication.getInstance().getUserId() <= 0) {
			islogined = false;
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}
		return islogined;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Same refresh as onHiddenChanged, but member info is requested before the order counts.
		// The two tasks update different views, so the order they finish in does not change the
		// display.
		if(NordeTroApplication.getInstance().getUserId() > 0){
			getMemberInfo(NordeTroApplication.getInstance().getUserId());
			getOrderNum(NordeTroApplication.getInstance().getUserId());
		}else{
			initData();
		}
		// Closes the last upgrade prompt, if one was created, whenever the page comes back.
		if(dialog != null){
			dialog.dismiss();
		}
	}

	/**
	 * 获取订单数量
	 */
	private void getOrderNum(final int userId) {
		// Returns the response code, or -1 on an exception. On 0 with no parsed counts, all three
		// badges are hidden; any other result leaves them unchanged.
		Server server;
		server = new Server(getActivity(), null) {
			@Override
			protected Integer doInBackground(String... params) {
				GetOrderNum getOrderNum = new GetOrderNum();
				Integer integer;
				try {
					CuncResponse resp = getOrderNum.request(userId);
					// Stored in the field so onPostExecute, running on the UI thread, can read it
					// after the request.
					orderNum = getOrderNum.getOrderNum(resp.RespBody);
					integer =  resp.RespCode;
				} catch (Exception e) {
					integer =  -1;
				}
				return integer;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result == 0) {
					if (orderNum != null) {
						//未付款数量
						if (Integer.parseInt(orderNum.waitPayNumber) > 0) {
							wait_pay_view_num.setVisibility(View.VISIBLE);
						} else {
							wait_pay_view_num.setVisibility(View.GONE);
						}
						//未提货数量
						if (Integer.parseInt(orderNum.waitSendNumber) > 0) {
							wait_tack_goods_view_num.setVisibility(View.VISIBLE);
						} else {
							wait_tack_goods_view_num.setVisibility(View.GONE);
						}
						//待评价数量
						if (Integer.parseInt(orderNum.waitReceiveNumber) > 0) {
							wait_appraise_view_num.setVisibility(View.VISIBLE);
						} else {
							wait_appraise_view_num.setVisibility(View.GONE);
						}

						wait_pay_view_num.setText(orderNum.waitPayNumber);
						wait_tack_goods_view_num.setText(orderNum.waitSendNumber);
						wait_appraise_view_num.setText(orderNum.waitReceiveNumber);

					} else {
						wait_pay_view_num.setVisibility(View.GONE);
						wait_tack_goods_view_num.setVisibility(View.GONE);
						wait_appraise_view_num.setVisibility(View.GONE);
					}
				}
			}

		};
		server.execute("");
	}


}
