/*
 * Shows the detail screen for one wholesale goods item. initView reads goodsId and goodsType from
 * the intent, binds the views, starts an asynchronous load of the goods body and builds the
 * overflow popup. On response code 0, fillData wires sharing and a two-page vertical pager of
 * detail fragments; any other result shows the failure layout and its own title bar instead.
 * processClick routes clicks by view id to navigation, to a spec dialog or login screen for cart
 * and buy, or to a distribute request for selling. The second fragment can call chnageGoods, which
 * reloads with another id, replaces mGoodsInfo and rebuilds both pages. A gray overlay fades in
 * when the popup opens and fades out in onDismiss.
 */
package com.nordetro.client.activity.wholesale;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.activity.LoginActivity;
import com.nordetro.client.adapter.GoodsDetailPagerAdapter;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.WholesaleGoodsBody;
import com.nordetro.client.custom.WholesaleGoodsSpecFilterDialog;
import com.nordetro.client.fragment.wholesale.WholesaleGoodsDetailFragmentOne;
import com.nordetro.client.fragment.wholesale.WholesaleGoodsDetailFragmentTwo;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.DistributeGoods;
import com.nordetro.client.netWork.GetPtrGoodsDetail;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.utils.ShareToOther;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 批发商品详情
 */
public class WholesaleGoodsDetailActivity extends BaseActivity implements
		WholesaleGoodsDetailFragmentTwo.ChangeGoodsListener, PopupWindow.OnDismissListener {

	/**
	 * Page 0 holds the first detail fragment and page 1 the second; it has no adapter until a load
	 * succeeds.
	 */
	public VerticalViewPager viewPager;
	private RelativeLayout rl_title_three, goods_body;
	private List<Fragment> fragments;
	private WholesaleGoodsDetailFragmentOne goodsDetailFragmentOne;
	private WholesaleGoodsDetailFragmentTwo goodsDetailFragmentTwo;
	private Button btnAddToCart, btn_buy, btn_sell;
	private ImageView gotope, more;
	private LinearLayout buttons;
	public ImageView share_goods;
	public RelativeLayout rl_title_one;
	public RelativeLayout rl_title_two;
	/**
	 * Created by initPopupWindow at the end of initView; the more button shows it and onDismiss
	 * reacts when it closes.
	 */
	private PopupWindow popuWindow;
	/**
	 * goodsId falls back to -1 and goodsType to 1 when the intent lacks them; loadData overwrites
	 * goodsId with each requested id, and goodsType 2 blocks selling.
	 */
	public int goodsId, goodsType; // 商品ID,商品类型
	public LinearLayout empty_layout;
	private View view_gray;

	/**
	 * Assigned on the worker thread in loadData and read by fillData and the spec dialogs; each
	 * reload replaces it.
	 */
	public WholesaleGoodsBody mGoodsInfo;

	GoodsDetailPagerAdapter adapter;

	@Override
	protected void initView() {
		setContentView(R.layout.wholesale_activity_goodsdetails);
		goodsId = getIntent().getIntExtra("goodsId", -1);
		goodsType = getIntent().getIntExtra("goodsType", 1);
		viewPager = (VerticalViewPager) findViewById(R.id.viewpager);
		more = (ImageView) findViewById(R.id.more);
		view_gray = findViewById(R.id.view_gray);
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				view_gray.setVisibility(View.VISIBLE);
				view_gray.startAnimation(getShowAnimation());
				// NO_GRAVITY makes x and y absolute screen coordinates: an icon whose top-left is
				// at (900, 1700) puts the popup's top-left at (900, 1250), 450 px higher.
				int[] location = new int[2];
				more.getLocationOnScreen(location);
				popuWindow.showAtLocation(more, Gravity.NO_GRAVITY,
						location[0], location[1] - 450);
			}
		});
		btnAddToCart = (Button) findViewById(R.id.btn_addToCart);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		btn_sell = (Button) findViewById(R.id.btn_sell);
		buttons = (LinearLayout) findViewById(R.id.buttons);
		goods_body = (RelativeLayout) findViewById(R.id.goods_body);
		rl_title_three = (RelativeLayout) findViewById(R.id.rl_title_three);

		// 商品加载失败时的标题，留着返回按钮以点击事件
		rl_title_three.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gotope = (ImageView) findViewById(R.id.gotope);
		// Hidden on page 0; onPageSelected shows it once page 1 is reached.
		gotope.setVisibility(View.GONE);
		gotope.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0, true);
				// The catch absorbs the case where the first fragment or its scroll view does not
				// exist yet, such as before fillData has run.
				try {
					goodsDetailFragmentOne.sv_goodsdetailone.scrollTo(0, 0);
				} catch (Exception e) {
				}
				// Restores the first title bar, since the view is back at the top.
				rl_title_one.setVisibility(View.VISIBLE);
				rl_title_two.setVisibility(View.INVISIBLE);
			}
		});
		View iv_back_one = findViewById(R.id.iv_back_one);
		View iv_back_two = findViewById(R.id.iv_back_two);

		// These views and the popup items have no handlers of their own; their ids are matched in
		// processClick.
		iv_back_one.setOnClickListener(this);
		iv_back_two.setOnClickListener(this);
		rl_title_one = (RelativeLayout) findViewById(R.id.rl_title_one);
		rl_title_two = (RelativeLayout) findViewById(R.id.rl_title_two);
		share_goods = (ImageView) findViewById(R.id.share_goods);
		empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
		loadData(NordeTroApplication.getInstance().getUserId(), goodsId,
				goodsType);
		initPopupWindow();
	}

	private void initPopupWindow() {
		View popup = View.inflate(this, R.layout.popup_window_goodsdetail, null);
		LinearLayout ll_home = (LinearLayout) popup.findViewById(R.id.ll_home);
		LinearLayout ll_cart = (LinearLayout) popup.findViewById(R.id.ll_cart);
		ll_home.setOnClickListener(this);
		ll_cart.setOnClickListener(this);
		LinearLayout ll_center = (LinearLayout) popup
				.findViewById(R.id.ll_center);
		LinearLayout ll_search = (LinearLayout) popup
				.findViewById(R.id.ll_search);
		ll_center.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		// Focusable so the popup takes back presses. The empty BitmapDrawable matters because on
		// older platform versions a PopupWindow only closes on outside touch when it has a
		// background.
		popuWindow = new PopupWindow(popup, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true); // 宽,高
		popuWindow.setTouchable(true);
		popuWindow.setOutsideTouchable(true);
		popuWindow.setBackgroundDrawable(new BitmapDrawable());
		popuWindow.setOnDismissListener(this);
	}

	/** 更新界面数据 */
	private void loadData(final int userId, final int goodId,
			final int goodsType) {
		Server server = new Server(WholesaleGoodsDetailActivity.this,
				getString(R.string.refreshing)) {

			@Override
			protected Integer doInBackground(String... params) {
				GetPtrGoodsDetail getMemberInfo = new GetPtrGoodsDetail();

				try {
					// Updates the activity's goodsId so that selling and login afterwards use the
					// goods that was just requested.
					goodsId = goodId;
					CuncResponse resp = getMemberInfo.request(userId, goodsId,
							goodsType);
					mGoodsInfo = getMemberInfo.getGoodsBody(resp.RespBody);

					return resp.RespCode;
				} catch (Exception e) {
					// Any exception becomes -1, which onPostExecute treats like any other nonzero
					// code.
					return -1;
				}
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);

				if (result == 0) {
					// When the body has no spec entries, the requested id is written into
					// mGoodsInfo.goodsId.
					if (mGoodsInfo.goodsSpecList == null
							|| mGoodsInfo.goodsSpecList.size() == 0) {
						mGoodsInfo.goodsId = goodsId;
					}

					fillData();
					empty_layout.setVisibility(View.GONE);
				} else {
					// Failure hides the body, the first title and the bottom buttons, and shows
					// the empty layout with the third title, whose click finishes the activity.
					empty_layout.setVisibility(View.VISIBLE);
					rl_title_one.setVisibility(View.GONE);
					goods_body.setVisibility(View.GONE);
					rl_title_three.setVisibility(View.VISIBLE);
					rl_title_two.setVisibility(View.VISIBLE);
					buttons.setVisibility(View.GONE);
				}
			}
		};

		server.execute("");
	}

	private void fillData() {
		new ShareToOther(this, share_goods, mGoodsInfo.goodsBodyUrl, mGoodsInfo.goodsName);// 分享
		// Every successful load creates a new fragment list and adapter, so a reload through
		// chnageGoods replaces both pages rather than updating them.
		fragments = new ArrayList<Fragment>();
		goodsDetailFragmentOne = new WholesaleGoodsDetailFragmentOne();
		goodsDetailFragmentTwo = new WholesaleGoodsDetailFragmentTwo();
		fragments.add(goodsDetailFragmentOne);
		fragments.add(goodsDetailFragmentTwo);

		goodsDetailFragmentTwo.setListener(this);

		adapter = new GoodsDetailPagerAdapter(getFragmentManager(), this,
				fragments);
		// 设置适配器，展示布局
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Going back to page 0 hides the go-top icon and scrolls the first fragment to its
				// top; the catch covers a scroll view not yet created.
				if (position == 0) {
					gotope.setVisibility(View.GONE);
					try {
						goodsDetailFragmentOne.sv_goodsdetailone.scrollTo(0, 0);
					} catch (Exception e) {
					}
				} else {
					gotope.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListenr() {
		// Bottom buttons only; the back arrows and popup items get their listener in initView and
		// initPopupWindow.
		btnAddToCart.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		btn_sell.setOnClickListener(this);
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.ll_search:
			Intent intent = new Intent(this, WholesaleSearchActivity.class);
			startActivity(intent);
			// Each navigation case finishes this screen after starting the target.
			finish();
			break;
		case R.id.btn_addToCart: // 商品详情-加入购物车
			// A user id above 0 counts as logged in.
			if (NordeTroApplication.getInstance().getUserId() > 0) {
				// Differs from the buy case only in the second constructor argument (true here)
				// and in the flag later passed to startToLogin.
				WholesaleGoodsSpecFilterDialog goodsSpecFilterDialog = new WholesaleGoodsSpecFilterDialog(
						false, true, goodsType);
				goodsSpecFilterDialog.show(
						WholesaleGoodsDetailActivity.this, mGoodsInfo,
						mGoodsInfo.selectCount);
				goodsSpecFilterDialog
						.setmOnGoodsCountChangeListener(new WholesaleGoodsSpecFilterDialog.OnGoodsCountChangeListener() {

							@Override
							public void onGoodsCountChange(int count) {
								// Saving the count means the next dialog opens with the last
								// chosen quantity.
								mGoodsInfo.selectCount = count;
							}
						});
			} else {
				startToLogin(true);
			}
			break;
		case R.id.ll_home:
			// Home passes index 0; the cart and center items pass 2 and 3 to the same activity.
			Intent home = new Intent(this, WholeSaleMainActivity.class);
			home.putExtra("index", 0);
			startActivity(home);
			finish();
			break;
		case R.id.ll_cart:
			Intent cart = new Intent(this, WholeSaleMainActivity.class);
			cart.putExtra("index", 2);
			startActivity(cart);
			finish();
			break;
		case R.id.ll_center:
			Intent center = new Intent(this, WholeSaleMainActivity.class);
			center.putExtra("index", 3);
			startActivity(center);
			finish();
			break;
		case R.id.iv_back_two:
		case R.id.iv_back_one:
			finish();
			break;

		case R.id.btn_buy: // 商品详情-立即购买
			if (NordeTroApplication.getInstance().getUserId() > 0) {
				WholesaleGoodsSpecFilterDialog goodsSpecFilterDialog = new WholesaleGoodsSpecFilterDialog(
						false, false, goodsType);
				goodsSpecFilterDialog.show(
						WholesaleGoodsDetailActivity.this, mGoodsInfo,
						mGoodsInfo.selectCount);
				goodsSpecFilterDialog
						.setmOnGoodsCountChangeListener(new WholesaleGoodsSpecFilterDialog.OnGoodsCountChangeListener() {

							@Override
							public void onGoodsCountChange(int count) {
								mGoodsInfo.selectCount = count;
							}
						});
			} else {
				startToLogin(false);
			}

			break;
		case R.id.btn_sell:
			// goodsType 2 stops selling with a toast, before the login check.
			if (goodsType == 2) {
				Toast.makeText(this, "不能代销自己的商品", Toast.LENGTH_LONG).show();
			} else {
				if (NordeTroApplication.getInstance().getUserId() > 0) {
					// With a positive id the distribute request goes out at once; with the default
					// -1 the spec dialog opens instead.
					if (goodsId > 0) {
						distributeGoods(NordeTroApplication.getInstance()
								.getUserId(), goodsId);
					} else {
						WholesaleGoodsSpecFilterDialog goodsSpecFilterDialog = new WholesaleGoodsSpecFilterDialog(
								false, false, goodsType);
						goodsSpecFilterDialog.show(
								WholesaleGoodsDetailActivity.this, mGoodsInfo,
								mGoodsInfo.selectCount);
						goodsSpecFilterDialog
								.setmOnGoodsCountChangeListener(new WholesaleGoodsSpecFilterDialog.OnGoodsCountChangeListener() {

									@Override
									public void onGoodsCountChange(int count) {
										mGoodsInfo.selectCount = count;
									}
								});
					}

				} else {
					startToLogin(false);
				}
			}

			break;
		}
	}

	/**
	 * Passes the current goodsId and a fixed quantity of 1; flag is true only when coming from
	 * add-to-cart.
	 */
	private void startToLogin(boolean flag) {
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("goodsNum", 1);
		intent.putExtra("flag", flag); // true:加入购物车；false：立即购买; false:代销
		startActivity(intent);
	}

	// 卖商品网络请求
	private void distributeGoods(final int userId, final int goodsId) {
		Server server = new Server(WholesaleGoodsDetailActivity.this,
				getString(R.string.loading)) {

			@Override
			protected Integer doInBackground(String... params) {
				// The server's errorMsg is kept in daigou so onPostExecute can show it on the main
				// thread.
				DistributeGoods deleteOrder = new DistributeGoods();
				try {
					CuncResponse resp = deleteOrder.request(userId, goodsId);
					daigou = resp.errorMsg;
					return resp.RespCode;
				} catch (Exception e) {
					// On exception daigou keeps whatever value it held before this request.
					Log.e("afei", "Exception-- >" + e.toString());
					return -1;
				}
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// Success and failure both show the server's message in the same way.
				if (result == 0) {
					Toast.makeText(WholesaleGoodsDetailActivity.this, daigou,
							Toast.LENGTH_LONG).show();

				} else {
					Toast.makeText(WholesaleGoodsDetailActivity.this, daigou,
							Toast.LENGTH_LONG).show();
				}
			}
		};

		server.execute("");
	}

	/**
	 * Written by the worker thread in distributeGoods and read in its onPostExecute.
	 */
	String daigou;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewPager.removeAllViews();
		// fragments stays null if no load ever succeeded, hence the check.
		if (fragments != null) {
			fragments.clear();
		}
	}

	@Override
	public void chnageGoods(int goodsId) {
		loadData(NordeTroApplication.getInstance().getUserId(), goodsId,
				goodsType);
	}

	// 获取消失动画
	private AlphaAnimation getDismissAnimation() {

		// 从完全可见到完全不可见
		AlphaAnimation alphaDismiss = new AlphaAnimation(1.0f, 0.0f);
		// 500 ms, the same length as the show animation, so the overlay fades in and out at the
		// same speed.
		alphaDismiss.setDuration(500);

		return alphaDismiss;
	}

	// 获取显现动画
	private AlphaAnimation getShowAnimation() {

		// 从完全不可见到完全可见
		AlphaAnimation alphaShow = new AlphaAnimation(0.0f, 1.0f);
		alphaShow.setDuration(500);

		return alphaShow;
	}

	@Override
	public void onDismiss() {
		// Set INVISIBLE first; a view with a running animation is still drawn, so the fade-out
		// plays and the overlay then stays hidden.
		view_gray.setVisibility(View.INVISIBLE);
		view_gray.startAnimation(getDismissAnimation());
	}

}
