/*
 * Shows a store's home page in a WebView. initData posts the store id and the current user id,
 * reads the first element of the JSON array reply, adds a device-type query parameter to its page
 * URL and loads that URL. The page calls back into the activity through one WebAppInterface object
 * registered under three JavaScript names, which opens goods details, store categories, chat or
 * login screens. A menu button opens a popup of shortcuts under it, with a grey overlay faded in
 * on show and out on dismiss. When the login screen started from the page returns, initData runs
 * again so the page reloads with the new user id.
 */
package com.nordetro.client.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.MainActivity;
import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Store;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Request;

import java.util.HashMap;

public class StoreActivity extends BaseActivity implements PopupWindow.OnDismissListener {

	private WebView wbStore;
	/**
	 * Page URL from the latest store response, with the devType parameter already added; it is set
	 * only when the response array has at least one element.
	 */
	private String url;
	private String storeId;
	private ImageView ivBack;
	private WebAppInterface webAppInterface;
	private View view_gray;
	private LinearLayout goods_more;
	private LinearLayout share_goods;
	private RelativeLayout search_layout;
	private PopupWindow popuWindow;
	/**
	 * Taken from the same response as url and passed as the friendId of the chat screen opened
	 * from the popup's service entry; it is null until a response arrives.
	 */
	private String servicePhone;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_store);
		wbStore = (WebView) findViewById(R.id.wb_store);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		webAppInterface = new WebAppInterface(this);
		WebSettings settings = wbStore.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setJavaScriptEnabled(true);
		// The same bridge object is exposed under three names, so page scripts can call any of its
		// methods as goods.x, store.x or user.x.
		wbStore.addJavascriptInterface(webAppInterface, "goods");
		wbStore.addJavascriptInterface(webAppInterface, "store");
		wbStore.addJavascriptInterface(webAppInterface, "user");

		view_gray = (View) findViewById(R.id.view_gray);
		goods_more = (LinearLayout) findViewById(R.id.goods_more);
		share_goods = (LinearLayout) findViewById(R.id.share_goods);
		search_layout = (RelativeLayout) findViewById(R.id.search_layout);

		initPopupWindow();

	}

	@SuppressWarnings("deprecation")
	private void initPopupWindow() {
		View popup = View.inflate(this, R.layout.popup_window_goodsdetail_lingshou, null);
		// 消息

		LinearLayout ll_home = (LinearLayout) popup.findViewById(R.id.ll_message);
		// Each entry's clicks go to processClick, which branches on the view id, not on these
		// local names.
		LinearLayout ll_cart = (LinearLayout) popup.findViewById(R.id.ll_home);
		ll_home.setOnClickListener(this);
		ll_cart.setOnClickListener(this);
		LinearLayout ll_center = (LinearLayout) popup.findViewById(R.id.ll_help);
		LinearLayout ll_search = (LinearLayout) popup.findViewById(R.id.ll_service);
		ll_center.setOnClickListener(this);
		ll_search.setOnClickListener(this);

		// The last argument makes the popup focusable so it takes touch and back-key input; with a
		// background drawable set, a touch outside it dismisses it and triggers onDismiss.
		popuWindow = new PopupWindow(popup, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// 设置弹出窗体可点击，点击外部可关闭
		popuWindow.setTouchable(true);
		popuWindow.setOutsideTouchable(true);
		popuWindow.setBackgroundDrawable(new BitmapDrawable());
		popuWindow.setOnDismissListener(this);
	}

	@Override
	protected void initData() {

		storeId = getIntent().getStringExtra("storeId");
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("storeId", storeId);
		// The user id is sent as text; the click handlers treat any id not above zero as logged
		// out.
		params.put("userId", NordeTroApplication.getInstance().getUserId()+"");
		OkHttpClientManager.postSafeAsyn(
				"http://app.shop.example/shop-web/v1_3_3/mobileStoreController/getStoreUrl.do", "getStoreHomePage",
				new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(Request request, Exception e) {

					}

					@Override
					public void onResponse(String response) {
						LogUtils.info("store-----------" + response);
						// Only the first array element is read; a null or empty array leaves the
						// page unloaded.
						JSONArray jsonArray = JSON.parseArray(response);
						if (jsonArray != null && jsonArray.size() > 0) {
							JSONObject jsonObject = jsonArray.getJSONObject(0);
							Store store = JSON.parseObject(jsonObject.toJSONString(), Store.class);
							url = store.getBody().getH5PageUrl();
							servicePhone = store.getBody().getServicePhone();
							// 标记设备类型为Android
							if (url.contains("?")) {
								url = url + "&devType=2";
							} else {
								url = url + "?devType=2";
							}
							wbStore.loadUrl(url);
						}
					}
				}, params);

	}

	@Override
	protected void setListenr() {
		ivBack.setOnClickListener(this);
		goods_more.setOnClickListener(this);
		share_goods.setOnClickListener(this);
		search_layout.setOnClickListener(this);
	}

	@Override
	protected void processClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.share_goods:
			intent = new Intent(this, StoreCategoryActivity.class);
			intent.putExtra("storeId", storeId);
			startActivity(intent);
			break;
		case R.id.goods_more:
			view_gray.setVisibility(View.VISIBLE);
			view_gray.startAnimation(getShowAnimation());

			// Anchors the popup's right side 10 dp from the screen edge, just below the button.
			// Example: on a 1080 px screen where dip2px gives 300 and 30, the left edge is at
			// x=750 and the top at the button's bottom edge.
			int[] location = new int[2];
			goods_more.getLocationOnScreen(location);
			WindowManager wm = getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			int popupWidth = Utils.dip2px(this, 100);
			int popupMargin = Utils.dip2px(this, 10);
			popuWindow.showAtLocation(goods_more, Gravity.NO_GRAVITY, width - popupWidth - popupMargin,
			        location[1] + goods_more.getHeight());
			break;
		case R.id.search_layout:
			intent = new Intent(this, NewSearchActivity.class);
			intent.putExtra("storeId", storeId );
			startActivity(intent);
			break;
		// The message entry finishes this activity only when the user is logged in, while the help
		// entry always finishes it; the home and service entries leave it on the back stack.
		case R.id.ll_message:
			// 消息
			if (NordeTroApplication.getInstance().getUserId() > 0) {
				// 登录
				intent = new Intent(this, InsideLetterActivity.class);
				startActivity(intent);
				popuWindow.dismiss();
				finish();
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				popuWindow.dismiss();
			}
			break;
		case R.id.ll_home:
			// 跳转主页面
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("cart", "goodsdetail");
			startActivity(intent);
			break;
		case R.id.ll_help:
			// 帮助
			Intent in = new Intent(this, MyWebActivity.class);
			in.putExtra("activitytype", 1);
			in.putExtra("title", "帮助");
			startActivity(in);
			popuWindow.dismiss();
			finish();
			break;
		case R.id.ll_service:
			// 客服,进入聊天界面
			if (NordeTroApplication.getInstance().getUserId() > 0) {
				// 登录
				intent = new Intent(this, ChatActivity.class);
				// servicePhone is still null if the store response has not arrived yet.
				intent.putExtra("friendId", servicePhone);
				startActivity(intent);
				popuWindow.dismiss();
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				popuWindow.dismiss();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Page scripts call these methods on the WebView's background thread, not the UI thread; each
	 * method only builds and starts an Intent.
	 */
	public class WebAppInterface {
		Context mContext;

		/** 实例化接口 */
		WebAppInterface(Context c) {
			mContext = c;
		}

		/** 供js脚本调用进入商品详情页面 */
		@JavascriptInterface
		public void openGoodsInfo(String goodsId) {

			Intent intent = new Intent(StoreActivity.this, GoodsDetailActivity.class);
			intent.putExtra("goodsId", goodsId);
			startActivity(intent);

		}

		@JavascriptInterface
		public void openStoreClass(String storeId) {
			Intent intent = new Intent(StoreActivity.this, StoreCategoryActivity.class);
			intent.putExtra("storeId", storeId);
			startActivity(intent);
		}

		@JavascriptInterface
		public void callMan(String friendId) {

			if (NordeTroApplication.getInstance().getUserId() > 0) {
				// 登录
				Intent intent = new Intent(StoreActivity.this, ChatActivity.class);
				intent.putExtra("friendId", friendId);
				startActivity(intent);
			} else {
				Intent intent = new Intent(StoreActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		}

		// 登录
		@JavascriptInterface
		public void login() {
			Intent intent = new Intent(StoreActivity.this, LoginActivity.class);
			// onActivityResult matches request code 10086 and reloads the store data whatever the
			// result code is.
			startActivityForResult(intent, 10086);
		}

	}

	@Override
	public void onDismiss() {
		// Runs on every dismissal, from a menu entry or an outside touch, so the overlay fades
		// back out.
		view_gray.setVisibility(View.INVISIBLE);
		view_gray.startAnimation(getDismissAnimation());
	}

	private AlphaAnimation getDismissAnimation() {
		// Both fades last 500 ms; the show fade goes from alpha 0 to 1 and this one from 1 to 0.
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(500);
		return alpha;
	}

	private AlphaAnimation getShowAnimation() {
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(500);
		return alpha;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10086) {
			// Reposts with the user id as it now stands, which reloads the page.
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
