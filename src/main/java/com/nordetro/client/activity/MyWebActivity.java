/*
 * Shows remote H5 pages in a WebView, choosing where the URL comes from by the "activitytype"
 * extra. Type 1 fetches a help URL and type 2 fetches configured paths, both through background
 * Server tasks. Type 3 uses a given URL, or a store page when that URL carries storeId, and type 4
 * fetches a store home page by POST. Every path passes through setWebUrl to add devType and userId
 * before loadUrl. The WebViewClient and WebChromeClient share isWebError and isRefersh to drive
 * the error overlay, the progress bar and the back/forward/refresh buttons. The JavaScript login()
 * bridge returns through onActivityResult, which reloads the page with the new userId.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.MainActivity;
import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.H5Paths;
import com.nordetro.client.bean.Store;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetHelp;
import com.nordetro.client.netWork.GetPropertitesUrl;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.utils.Utils;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.HashMap;

public class MyWebActivity extends BaseActivity implements PopupWindow.OnDismissListener {

	/**
	 * Read only for activitytype 2; defaults to -1 when the extra is absent. It picks both the
	 * title in selectTitle and the path in selectUrl.
	 */
	private int type;
	private String title;
	private ImageView iv_sback;
	private ImageView iv_back;
	private TextView title_tv;
	private WebView webView;
	private PopupWindow popuWindow;
	private View view_gray;
	/**
	 * True while a page is loading. It is set in onPageStarted and cleared at progress 100 or by
	 * the stop tap, and decides whether the refresh button stops or reloads.
	 */
	private boolean isRefersh = false;
	private ImageButton back, forward, refresh;
	private RelativeLayout rl_title;
	private LinearLayout goods_more;
	private LinearLayout share_goods;
	private RelativeLayout search_layout;
	private LinearLayout title_layout;
	private int activityType;
	private WebSettings settings;
	/**
	 * Comes from the extra, or is parsed out of the "url" extra in type 3. It is sent to
	 * getStoreHomePage and the category and search screens, and if non-empty it makes
	 * onActivityResult refetch the store page.
	 */
	private String storeId;
	private View toolbarline;
	/**
	 * Filled from the store response and passed as friendId when the service row opens chat.
	 */
	private String servicePhone;
	private int targetType;
	private ProgressBar progressBar;
	private RelativeLayout webviewBottom;
	private RelativeLayout webview_street_error;
	/**
	 * Set only in type 3. onActivityResult reloads it after login, re-adding userId.
	 */
	private String webUrl;
	
	private WebAppInterface webAppInterface;
	
	/**
	 * 网页加载是否错误
	 */
	private boolean isWebError;
	
	@Override
	protected void initView() {
		// Both extras are read before the layout is set, so initData can branch on activityType
		// later.
		title = getIntent().getStringExtra("title");
		activityType = getIntent().getIntExtra("activitytype", 0);
		setContentView(R.layout.my_web_activity);
		title_layout=(LinearLayout) findViewById(R.id.title_layout);
		iv_sback = (ImageView) findViewById(R.id.iv_sback);
		view_gray = (View) findViewById(R.id.view_gray);
		goods_more = (LinearLayout) findViewById(R.id.goods_more);
		share_goods = (LinearLayout) findViewById(R.id.share_goods);
		search_layout = (RelativeLayout) findViewById(R.id.search_layout);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		webView = (WebView) findViewById(R.id.myweb_view);
		title_tv = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		back = (ImageButton) findViewById(R.id.back);// 后退
		forward = (ImageButton) findViewById(R.id.forward);// 前进
		refresh = (ImageButton) findViewById(R.id.refresh);// 刷新-停止
		toolbarline=findViewById(R.id.toolbarline);
		webviewBottom=(RelativeLayout) findViewById(R.id.webviewBottom);
		progressBar=(ProgressBar) findViewById(R.id.progressbar);
		webView = (WebView) findViewById(R.id.myweb_view);
		storeId=getIntent().getStringExtra("storeId");
		webview_street_error=(RelativeLayout) findViewById(R.id.webview_street_error);
		initWebview();
		// A title extra shows the plain title bar. Without one, the store bar with search,
		// category and more buttons is shown instead.
		if (title != null) {
			title_tv.setText(title);
			rl_title.setVisibility(View.VISIBLE);
			title_layout.setVisibility(View.GONE);
		} else {
			rl_title.setVisibility(View.GONE);
			title_layout.setVisibility(View.VISIBLE);
		}

	}

	void initWebview() {
		settings=webView.getSettings();
		settings.setDefaultTextEncodingName("UTF-8");
		// 设置支持JavaScript
		settings.setJavaScriptEnabled(true);
		
		//给h5调用
		webAppInterface=new WebAppInterface(this);
		// The same object is bound under four JavaScript names, so a page can call login() as
		// goods, store, user or obj.
		webView.addJavascriptInterface(webAppInterface, "goods");
		webView.addJavascriptInterface(webAppInterface, "store");
		webView.addJavascriptInterface(webAppInterface, "user");
		webView.addJavascriptInterface(webAppInterface, "obj");
		
		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		// 下载链接交给外部应用打开
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				// 设置Uri
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				MyWebActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		// The four checks are separate ifs on one value, so at most one branch runs; any other
		// activitytype loads nothing.
		if (activityType == 1) {
			getHelpUrl();
		}
		if (activityType == 2) {
			type = getIntent().getIntExtra("type", -1);
			selectTitle();
			getPropertitesUrl();
		}
		if (activityType == 3) {
			webUrl=getIntent().getStringExtra("url");
			if(webUrl.contains("storeId=")){
				rl_title.setVisibility(View.GONE);
				title_layout.setVisibility(View.VISIBLE);
				// 8 is the length of "storeId=". For ".../shop?storeId=42&a=1" the substring is
				// "42&a=1", which is then cut at '&' to give "42".
				storeId=webUrl.substring(webUrl.indexOf("storeId=")+8, webUrl.length());
				if(storeId.contains("&")){
					storeId=storeId.substring(0, storeId.indexOf("&"));
				}
				// The popup must exist before the "more" button is tapped, so both store paths
				// build it here.
				initPopupWindow();
				getStoreHomePage(0);
			}else{
				LogUtils.info(MyWebActivity.class, "webUrl===="+webUrl);
				webView.loadUrl(setWebUrl(webUrl));
				LogUtils.info(MyWebActivity.class, "webUrl===="+setWebUrl(webUrl));
			}
		}
		if (activityType == 4) {
			targetType=getIntent().getIntExtra("targetType", 0);
			initPopupWindow();
			getStoreHomePage(targetType);
		}
	}

	/**
	 * 获取店铺h5首页
	 */
	private void getStoreHomePage(final int targetType) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("storeId", storeId);
		params.put("userId",  NordeTroApplication.getInstance().getUserId()+"");
		// Posts storeId and userId. The reply is expected to be a JSON array whose first element
		// maps to Store. Failures reach onError, which does nothing, so the page stays blank.
		OkHttpClientManager.postSafeAsyn("http://api.shop.example/shop-web/v1_3_3/mobileStoreController/getStoreUrl.do",
				"getStoreHomePage", new OkHttpClientManager.ResultCallback<String>() {
					
					private String url;

					@Override
					public void onError(Request request, Exception e) {

						
					}

					@Override
					public void onResponse(String response) {
						LogUtils.info("store-----------" + response);
						JSONArray jsonArray = JSON.parseArray(response);
						if (jsonArray != null) {
							JSONObject jsonObject = jsonArray.getJSONObject(0);
							Store store = JSON.parseObject(
									jsonObject.toJSONString(), Store.class);
							url=store.getBody().getH5PageUrl();
							servicePhone=store.getBody().getServicePhone();
							// Uses the method's targetType parameter, not the field, so
							// onActivityResult's call with 0 drops any earlier target.
							webView.loadUrl(setWebUrl(url, targetType));
						}
					}
				}, params);
	}
	
	/**
	 * 获取帮助
	 */
	private void getHelpUrl() {
		new Server(this, getString(R.string.get_url)) {
			@Override
			protected Integer doInBackground(String... arg0) {
				// Result codes for onPostExecute: 1 means a non-empty body holding the URL, 2 an
				// empty body, and 3 an IOException.
				Integer integer;
				try {
					GetHelp rm = new GetHelp();
					response = rm.request();
					if (!TextUtils.isEmpty(response.RespBody)) {
						integer = 1;
					} else {
						integer = 2;
					}
				} catch (IOException e) {
					e.printStackTrace();
					integer = 3;
				}
				return integer;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				switch (result) {
				case 1:
					webView.loadUrl(setWebUrl(response.RespBody));
					break;
				case 2:
					Toast.makeText(MyWebActivity.this, "获取地址失败",
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(MyWebActivity.this, "网络连接异常",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}

			// Written on the background thread in doInBackground and read in onPostExecute on the
			// UI thread.
			private CuncResponse response;
		}.execute("");
	}

	/**
	 * 获取H5地址
	 */
	private void getPropertitesUrl() {
		new Server(this, getString(R.string.get_url)) {
			@Override
			protected Integer doInBackground(String... arg0) {
				int result;
				GetPropertitesUrl rm = new GetPropertitesUrl();
				try {
					CuncResponse response = rm.request();
					h5Paths = rm.getMemberInfo(response.RespBody);
					message = response.errorMsg;
					// The server's RespCode is passed through as the result; any exception maps to
					// -1.
					result = response.RespCode;
				} catch (Exception e) {
					Log.e("webtag", "Exception-- >" + e.toString());
					result = -1;
				}
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// 0 means success. Otherwise the toast shows errorMsg, which stays "" when an
				// exception was caught before it was set.
				if (result == 0) {
					selectUrl(h5Paths);
				} else {
					Toast.makeText(MyWebActivity.this, message,
							Toast.LENGTH_LONG).show();
				}
			}

			private String message = "";
			private H5Paths h5Paths;
		}.execute("");
	}

	private void selectUrl(H5Paths h5Paths) {
		// Types 1 to 3 all open commissionPath and type 4 opens couponPath. Any other type,
		// including the -1 default, leaves the page unloaded.
		switch (type) {
		case 1:
			webView.loadUrl(setWebUrl(h5Paths.commissionPath));
			break;
		case 2:
			webView.loadUrl(setWebUrl(h5Paths.commissionPath));
			break;
		case 3:
			webView.loadUrl(setWebUrl(h5Paths.commissionPath));
			break;
		case 4:
			webView.loadUrl(setWebUrl(h5Paths.couponPath));
			break;
		default:

			break;
		}
	}
	
	private String setWebUrl(String url,int targetType){
		// Sent as userId when the application reports 0, meaning no logged-in user.
		int i=-1;
		if(url.contains("?")){
			url = url + "&devType=2"+ "&userId="+ (NordeTroApplication.getInstance().getUserId()!=0?NordeTroApplication.getInstance().getUserId():i)+"&targetType="+targetType;
		}else{
			url = url+"?devType=2"+ "&userId="+  (NordeTroApplication.getInstance().getUserId()!=0?NordeTroApplication.getInstance().getUserId():i)+"&targetType="+targetType;
		}
		return url;
	}

	/**
	 * 拼接url
	 */
	private String setWebUrl(String url) {
		int i=-1;
		if(url.contains("?")){
			url = url + "&devType=2"+ "&userId="+ (NordeTroApplication.getInstance().getUserId()!=0?NordeTroApplication.getInstance().getUserId():i);
		}else{
			url = url+"?devType=2"+ "&userId="+  (NordeTroApplication.getInstance().getUserId()!=0?NordeTroApplication.getInstance().getUserId():i);
		}
		return url;
	}

	/**
	 * 选择标题
	 */
	private void selectTitle() {
		// Types 2 and default share a title, so type 1 shows the same text as type 2.
		switch (type) {
		case 2:
			title_tv.setText("提成说明");
			break;
		case 3:
			title_tv.setText("团购说明");
			break;
		case 4:
			title_tv.setText("返利说明");
			break;
		default:
			title_tv.setText("提成说明");
			break;
		}
	}

	/**
	 * 初始化弹框popupWindow
	 */
	private void initPopupWindow() {
		// All four rows route taps to processClick through this activity. The local names do not
		// match the ids, so ll_home carries R.id.ll_message.
		View v = View.inflate(this, R.layout.popup_window_goodsdetail_lingshou,
				null);
		LinearLayout ll_home = (LinearLayout) v.findViewById(R.id.ll_message);
		LinearLayout ll_cart = (LinearLayout) v.findViewById(R.id.ll_home);
		ll_home.setOnClickListener(this);
		ll_cart.setOnClickListener(this);
		LinearLayout ll_center = (LinearLayout) v.findViewById(R.id.ll_help);
		LinearLayout ll_search = (LinearLayout) v.findViewById(R.id.ll_service);
		ll_center.setOnClickListener(this);
		ll_search.setOnClickListener(this);

		// Focusable (the last argument), so the popup takes key input while shown.
		popuWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popuWindow.setTouchable(true);
		popuWindow.setOutsideTouchable(true);
		// Paired with setOutsideTouchable, a non-null background lets a tap outside close the
		// popup, which then calls onDismiss.
		popuWindow.setBackgroundDrawable(new BitmapDrawable());
		popuWindow.setOnDismissListener(this);
	}

	@Override
	protected void setListenr() {
		// Every clickable view reports to this activity, and processClick dispatches on the view
		// id.
		iv_sback.setOnClickListener(this);
		goods_more.setOnClickListener(this);
		share_goods.setOnClickListener(this);
		search_layout.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		back.setOnClickListener(this);
		forward.setOnClickListener(this);
		refresh.setOnClickListener(this);
		webview_street_error.setOnClickListener(this);
	}

	@Override
	public void onDismiss() {
		// Hides the gray overlay that goods_more showed, fading it out over 500 ms.
		view_gray.setVisibility(View.INVISIBLE);
		view_gray.startAnimation(getDismissAnimation());
	}

	@Override
	protected void processClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.share_goods:
			Intent intent3 = new Intent(
					MyWebActivity.this, StoreCategoryActivity.class);
			intent3.putExtra("storeId", storeId);
			startActivity(intent3);
			break;
		case R.id.goods_more:
			view_gray.setVisibility(View.VISIBLE);
			view_gray.startAnimation(getShowAnimation());
			int[] location = new int[2];
			goods_more.getLocationOnScreen(location);
			WindowManager wm = getWindowManager();
			// The popup sits 10dp from the right screen edge, just below goods_more. If 100dp were
			// 300px and 10dp were 30px on a 1080px display, x would be 750.
			int display_width = wm.getDefaultDisplay().getWidth();
			int pop_width = Utils.dip2px(this, 100);
			int space = Utils.dip2px(this, 10);
			popuWindow.showAtLocation(goods_more, Gravity.NO_GRAVITY,
					display_width - pop_width - space, location[1]
							+ goods_more.getHeight());
			break;
		case R.id.back:
			if (webView.canGoBack()) {
				webView.goBack();
			}
			break;
		case R.id.search_layout:
			Intent intent4 = new Intent(MyWebActivity.this,
					NewSearchActivity.class);
			intent4.putExtra("storeId", storeId);
			startActivity(intent4);
			break;
		case R.id.ll_message:
			// A userId above 0 counts as logged in; otherwise the login screen opens instead of
			// messages.
			if (NordeTroApplication.getInstance().getUserId() > 0) {
				Intent intent = new Intent(MyWebActivity.this,
						InsideLetterActivity.class);
				startActivity(intent);
				popuWindow.dismiss();
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				popuWindow.dismiss();
			}
			break;
		case R.id.webview_street_error://刷新webview
			if(webView!=null){
				// Only the overlay is hidden here; the WebView becomes visible again when
				// onProgressChanged reaches 100 without a new error.
				webView.reload();
				isWebError=false;
				webview_street_error.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_sback:
			finish();
			break;
		case R.id.forward://前进
			if(webView.canGoForward()){
				webView.goForward();
			}
			break;
		case R.id.refresh:
			// One button serves as both stop and refresh: while loading it stops and restores the
			// refresh icon, otherwise it reloads.
			if (isRefersh) { //点击停止加载
				isRefersh = false;
				webView.stopLoading();
				refresh.setImageDrawable(getResources().getDrawable(R.drawable.refresh));
			} else {//点击刷新
				isRefersh = true;
				webView.reload();
			}
			break;
		case R.id.ll_home:
			Intent intent = new Intent(MyWebActivity.this, MainActivity.class);
			intent.putExtra("cart", "goodsdetail");
			startActivity(intent);
			break;
		case R.id.ll_help:
			// Opens another instance of this activity in help mode (activitytype 1) with a title,
			// so it shows the plain title bar.
			Intent in = new Intent(this, MyWebActivity.class);
			in.putExtra("activitytype", 1);
			in.putExtra("title", "帮助");
			startActivity(in);
			popuWindow.dismiss();
			break;
		case R.id.ll_service:
			if (NordeTroApplication.getInstance().getUserId() > 0) {
				Intent intent1 = new Intent(this, ChatActivity.class);
				// servicePhone is set only once the store response has arrived.
				intent1.putExtra("friendId", servicePhone);
				startActivity(intent1);
				popuWindow.dismiss();
			} else {
				Intent intent2 = new Intent(this, LoginActivity.class);
				startActivity(intent2);
				popuWindow.dismiss();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity rather than stepping back through web history; the toolbar back
		// button does that.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 隐藏动画
	private AlphaAnimation getDismissAnimation() {
		AlphaAnimation alphaDismiss = new AlphaAnimation(1.0f, 0.0f);
		alphaDismiss.setDuration(500);
		return alphaDismiss;
	}

	// 显示动画
	private AlphaAnimation getShowAnimation() {
		AlphaAnimation alphaShow = new AlphaAnimation(0f, 1f);
		alphaShow.setDuration(500);
		return alphaShow;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 登录返回后重新加载页面
		if(requestCode==10086){
			if(TextUtils.isEmpty(storeId)){
				if(webUrl!=null){
					webView.loadUrl(setWebUrl(webUrl));
				}else{
					// With neither storeId nor webUrl (help or configured-path modes), the whole
					// fetch in initData runs again to rebuild the URL with the new userId.
					initData();
				}
			}else{
				getStoreHomePage(0);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * 处理各种通知通知
	 */
	class MyWebViewClient extends WebViewClient{

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Hides the page and shows the tappable error overlay; the flag keeps
			// onProgressChanged from showing the page again.
			webView.setVisibility(View.GONE);
			isWebError=true;
			progressBar.setVisibility(View.GONE);
			webview_street_error.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Switches the refresh button into stop mode for the new load.
			isRefersh = true;
			refresh.setImageDrawable(getResources().getDrawable(R.drawable.stop));
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// In help mode the bottom toolbar appears only once there is history to move through.
			if(activityType==1){
				if (!webView.canGoBack()&&!webView.canGoForward()) {
					toolbarline.setVisibility(View.GONE);
					webviewBottom.setVisibility(View.GONE);
				}else {
					toolbarline.setVisibility(View.VISIBLE);
					webviewBottom.setVisibility(View.VISIBLE);
				}
			}
			// Button state is recomputed after every page, since history can change on any
			// navigation.
			if (webView.canGoBack()) {
				back.setClickable(true);
				back.setImageDrawable(getResources().getDrawable(R.drawable.back_selected));
			} else {
				back.setClickable(false);
				back.setImageDrawable(getResources().getDrawable(R.drawable.back_normal));
			}
			if (webView.canGoForward()) {
				forward.setClickable(true);
				forward.setImageDrawable(getResources().getDrawable(R.drawable.forward_selected));
			} else {
				forward.setClickable(false);
				forward.setImageDrawable(getResources().getDrawable(R.drawable.forward_normal));
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Schemes other than http(s) go to an external app. A failure such as no handler is
			// ignored, and true still keeps the WebView from loading the URL.
			if(!url.startsWith("http")&&!url.startsWith("https")){
				try {
					Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} catch (Exception e) {
				}
				return true;
			}
			return false;
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			LogUtils.info(MyWebActivity.class, "url==>>"+url);
			WebResourceResponse response=null;
			// The base class returns null by default, and null lets the WebView fetch the resource
			// itself, so this mainly logs each request URL.
			if(url.startsWith("http")||url.startsWith("https")){
				response= super.shouldInterceptRequest(view, url);
			}
			return response;
		}
		
		
	}
	/**
	 * 处理加载进度
	 */
	class MyWebChromeClient extends WebChromeClient{

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 100 marks the end of a load. An error seen during it keeps the overlay up; otherwise
			// the page is shown and the button returns to refresh.
			if (newProgress == 100) {
				if(isWebError){
					webView.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					webview_street_error.setVisibility(View.VISIBLE);
				}else {
					webView.setVisibility(View.VISIBLE);
					webview_street_error.setVisibility(View.GONE);
					// The bar is set to 100 and then hidden at once.
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
					progressBar.setVisibility(View.GONE);
					isRefersh = false;
					refresh.setImageDrawable(getResources().getDrawable(R.drawable.refresh));
				}
			} else {
				// Brings the bar back for a new load after an earlier one hid it.
				if (progressBar.getVisibility() == View.GONE) {
					progressBar.setVisibility(View.VISIBLE);
				}
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
	
	/**
	 * Bridge object registered under four JavaScript names in initWebview; it builds on
	 * BaseWebAppInterface with a login entry point.
	 */
	public class WebAppInterface extends BaseWebAppInterface {
		WebAppInterface(BaseActivity mContext) {
			super(mContext);
		}
	
		/**
		 * h5调用登录
		 */
		@JavascriptInterface
		public void login() {
			Intent intent = new Intent(MyWebActivity.this, LoginActivity.class);
			// Started for result so onActivityResult can reload the page with the logged-in
			// userId.
			startActivityForResult(intent, 10086);
		}
	}
	
}
