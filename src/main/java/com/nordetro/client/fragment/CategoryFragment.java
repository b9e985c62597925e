/*
 * Builds a scrollable column of first-level category names and shows a CategoryConFragment for the
 * selected one in fl_category. onActivityCreated fetches the list. onResponse parses it into
 * cateGoryType, and createClass turns it into tappable labels, highlights the first and loads its
 * content. A tap, accepted at most once per 300 ms, recolors the labels, scrolls the tapped one
 * toward the middle and replaces the content fragment. mHasLoadedOnce records success, so showing
 * the fragment again retries only after a failure; search and scan buttons open other screens, and
 * a scan result is forwarded to IntentActivity.
 */
package com.nordetro.client.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.R;
import com.nordetro.client.activity.CodeScannerActivity;
import com.nordetro.client.activity.IntentActivity;
import com.nordetro.client.activity.NewSearchActivity;
import com.nordetro.client.bean.CateGoryType;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.view.NoDataView;
import com.squareup.okhttp.Request;

import java.util.HashMap;

public class CategoryFragment extends Fragment implements View.OnClickListener {

	private ScrollView scrollView;

	private View rootview;
	private LayoutInflater inflater;

	/**
	 * Despite its name, this caches the scroll view's height (bottom minus top); 0 means not yet
	 * measured, so it is recomputed until layout gives a nonzero value.
	 */
	private int scrllViewWidth = 0;

	/**
	 * Half of that height, cached the same way.
	 */
	private int scrollViewMiddle = 0;

	/**
	 * Time in milliseconds of the last accepted tab click, used for the 300 ms debounce.
	 */
	private long time = 0;

	private FragmentManager fragmentmanager;

	private boolean isPrepared = false;
	/**
	 * Set true only by a response with status 0 and a body, and reset to false on errors, so
	 * onHiddenChanged knows whether to retry.
	 */
	private boolean mHasLoadedOnce = false;

	private LinearLayout category_content_ll;
	private NoDataView layout_nodata_category;

	/**
	 * Parsed from the first element of the response array; read by createClass and by each tab
	 * click.
	 */
	private CateGoryType cateGoryType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		rootview = inflater.inflate(R.layout.fragment_category, null, false);
		initView(rootview);
		return rootview;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getClassList();
	}

	private void initView(View rootview) {
		scrollView = (ScrollView) rootview.findViewById(R.id.tools_scrlllview);
		layout_nodata_category = (NoDataView) rootview.findViewById(R.id.layout_nodata_category);
		// postHandle(0) is paired with showing the content and postHandle(3) with hiding it;
		// NoDataView decides what each state displays.
		layout_nodata_category.postHandle(0);
		category_content_ll = (LinearLayout) rootview.findViewById(R.id.category_content_ll);
		// Inflater from the activity, kept for showToolsView, which runs later from the network
		// callback.
		inflater = LayoutInflater.from(getActivity());

		fragmentmanager = getFragmentManager();

		rootview.findViewById(R.id.category_search).setOnClickListener(this);
		rootview.findViewById(R.id.category_scan).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reloads only when the fragment becomes visible and no load has succeeded yet, so a list
		// that already loaded is not fetched again.
		if (!hidden) {
			if (!mHasLoadedOnce) {
				layout_nodata_category.postHandle(0);
				category_content_ll.setVisibility(View.VISIBLE);
				getClassList();
			}
		}
	}
	
	private void getClassList() {
		HashMap<String, String> params = new HashMap<>();
		// Sends an empty parameter map; results arrive in the callback below, where a network
		// error hides the content and clears mHasLoadedOnce.
		OkHttpClientManager.postSafeAsyn("http://app.shop.example/cct-shop-web/goodsClassController/getGoodsClassOneList.do","getGoodsClassOneList",new OkHttpClientManager.ResultCallback<String>() {
					@Override
					public void onError(final Request request, final Exception e) {
						category_content_ll.setVisibility(View.GONE);
						layout_nodata_category.postHandle(3);
						mHasLoadedOnce = false;
					}

					@Override
					public void onResponse(String response) {
						// Expected shape: a JSON array whose first object holds an integer
						// "status" and a "body"; an empty response or an empty array leaves the
						// screen unchanged.
						if(!TextUtils.isEmpty(response)) {
							JSONArray jsonArray = JSONArray.parseArray(response);
							if (jsonArray != null && jsonArray.size() > 0) {
								JSONObject jsondata = jsonArray.getJSONObject(0);
								int dataStatus = jsondata.getInteger("status");
								if (dataStatus == 0 && !TextUtils.isEmpty(jsondata.getString("body"))) {
									// The whole first object, not just body, is mapped to
									// CateGoryType, whose getBody then exposes the class list.
									cateGoryType = JSONObject.parseObject(jsondata.toJSONString(), CateGoryType.class);
									layout_nodata_category.postHandle(0);
									category_content_ll.setVisibility(View.VISIBLE);
									mHasLoadedOnce = true;
									createClass();
								} else {
									// show no data layout
									category_content_ll.setVisibility(View.GONE);
									layout_nodata_category.postHandle(3);
									mHasLoadedOnce = false;
								}
							}

						}
					}
				},params);
	}

	private String[] toolsList;
	private TextView[] toolsTextViews;

	private View[] views;

	/**
	 * Copies the class-one names into toolsList, builds the labels and loads the first class's
	 * content; the list needs at least one entry, because get(0) is read whenever cateGoryType is
	 * set.
	 */
	private void createClass() {
		if(cateGoryType != null){
			int skillsize = cateGoryType.getBody().getClassOneList().size();
			toolsList = new String[skillsize];
			for (int i = 0; i < skillsize; i++) {
				toolsList[i] = cateGoryType.getBody().getClassOneList().get(i).getClassOneName();
			}
			showToolsView();
			createView(cateGoryType.getBody().getClassOneList().get(0).getClassOneId());
		}
	}

	private void showToolsView() {
		LinearLayout layout_tool = (LinearLayout) rootview
				.findViewById(R.id.tools);

		// toolsTextViews and views run parallel to toolsList: index i holds label i's text view
		// and its root view.
		toolsTextViews = new TextView[toolsList.length];
		views = new View[toolsList.length];
		for (int i = 0; i < toolsList.length; i++) {
			View view = inflater.inflate(R.layout.category_scrollview, null);
			// The view id is set to the label's index, which the click listener reads back as the
			// list position.
			view.setId(i);
			view.setOnClickListener(toolsItemListener);
			TextView textView = (TextView) view.findViewById(R.id.text);
			textView.setText(toolsList[i]);
			layout_tool.addView(view);
			toolsTextViews[i] = textView;
			views[i] = view;
		}
		// Highlights the first label to match the content that createClass loads for index 0.
		changeTextColor(0);
	}

	private View.OnClickListener toolsItemListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			long t = System.currentTimeMillis();
			// Taps within 300 ms of the last accepted one are ignored. For example, with time
			// 1000, a tap at 1200 is dropped, while one at 1400 is handled and becomes the new
			// time.
			if(t - time > 300) {
				int clickPostion = v.getId();
				changeTextColor(clickPostion);
				changeTextLocation(clickPostion);
				if(cateGoryType != null){
					createView(cateGoryType.getBody().getClassOneList().get(clickPostion).getClassOneId());
				}
				time = t;
			}
		}
	};

	/**
	 * Colors every other label dark grey and makes it not clickable, then colors the chosen label
	 * orange and clickable; clickPosition must be a valid index into toolsTextViews.
	 */
	private void changeTextColor(int clickPosition) {
		for (int i = 0; i < toolsTextViews.length; i++) {
			if (i != clickPosition) {
				toolsTextViews[i].setTextColor(Color.argb(255, 51, 51, 51));
				toolsTextViews[i].setClickable(false);
			}
		}
		toolsTextViews[clickPosition]
				.setTextColor(Color.argb(255, 255, 111, 36));
		toolsTextViews[clickPosition].setClickable(true);
	}

	private void createView(int classOneId) {

		// Each call makes a new CategoryConFragment with the id in its arguments and replaces
		// whatever fl_category holds.
		FragmentTransaction fragmentTransaction = fragmentmanager
				.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putInt("classOneId", classOneId);
		CategoryConFragment categoryConFragment = new CategoryConFragment();
		categoryConFragment.setArguments(bundle);
		fragmentTransaction.replace(R.id.fl_category, categoryConFragment);
		// commitAllowingStateLoss lets the commit go through even after the activity has saved its
		// state, but this change may then be lost when that state is restored.
		fragmentTransaction.commitAllowingStateLoss();
	}

	// Scrolls the clicked item to the middle of the tools scroll view
	private void changeTextLocation(int clickPosition) {
		// Example: a label at top 600 with height 80, in a scroll view 1000 high, gives 600 - 500
		// + 40 = 140, so scrolling to y 140 puts the label's center at the view's middle.
		int x = views[clickPosition].getTop()
				- getScrollViewMiddle()
				+ getViewheight(views[clickPosition]) / 2;
		scrollView.smoothScrollTo(0, x);
	}

	private int getScrollViewMiddle() {
		// Before the scroll view is laid out its height is 0, so this stays 0 and is recomputed on
		// the next call.
		if (scrollViewMiddle == 0) {
			scrollViewMiddle = getScrollViewheight() / 2;
		}
		return scrollViewMiddle;
	}

	private int getScrollViewheight() {
		if (scrllViewWidth == 0) {
			scrllViewWidth = scrollView.getBottom() - scrollView.getTop();
		}
		return scrllViewWidth;
	}

	private int getViewheight(View view) {
		return view.getBottom() - view.getTop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.category_search:
				// 进入搜索界面
				Intent intent = new Intent(getActivity(), NewSearchActivity.class);
				startActivity(intent);
				break;
			case R.id.category_scan:
				//二维码扫描
				gotoScanner();
				break;
			default:
				break;
		}
	}
	/*
	 * 进入二维码扫描
	 */
	private void gotoScanner() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), CodeScannerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing scanner in the task
		// instead of stacking a new one.
		startActivityForResult(intent, SCANNER_RESULT);
	}

	/**
	 * Being final with a constant value makes it a compile-time constant, which the switch in
	 * onActivityResult needs as a case label.
	 */
	private final int SCANNER_RESULT = 0;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case SCANNER_RESULT:
				// 处理扫描结果
				if (resultCode == getActivity().RESULT_OK) {
					String scanResult = data.getExtras()
							.getString("result");
					Intent it = new Intent();
					it.setClass(getActivity(), IntentActivity.class);
					it.putExtra("result", scanResult);
					startActivity(it);
				}
				break;

			default:

				break;
		}
	}
}
