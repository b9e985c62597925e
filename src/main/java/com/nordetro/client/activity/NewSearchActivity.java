/*
 * Search entry screen. The user types a keyword, or falls back to the most recent history entry
 * shown as the hint, and the search opens either a goods result list or a store result list. flag
 * holds the chosen target and is switched through a popup under tv_switch. A storeId from the
 * intent limits goods search to that store and keeps the popup closed. History is read from
 * SearchHistroyDao on each onStart, written on each search, and the database is closed in
 * onDestroy.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.adapter.WholesaleSearchHistoryAdapter;
import com.nordetro.client.db.SearchHistoryInfo;
import com.nordetro.client.db.dao.SearchHistroyDao;
import com.nordetro.client.dbutils.UmengDataUtils;
import com.nordetro.client.view.CenterDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class NewSearchActivity extends BaseActivity implements
		View.OnFocusChangeListener, TextView.OnEditorActionListener {
	private TextView tv_switch, tv_clear, tv_search_history;
	private ListView lv_history;
	private SearchHistroyDao dao;
	private List<SearchHistoryInfo> infos;
	private WholesaleSearchHistoryAdapter adapter;
	private View empty;
	private EditText et_search;
	/**
	 * Search target: 1 opens goods results and 2 opens store results; processData resets it to 1.
	 */
	private int flag = 1;
	private PopupWindow popuWindow;
	private View view_gray;
	private LinearLayout ll_pop;
	private String storeId;
	private boolean isFirst = true;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_search_1);
		dao = new SearchHistroyDao(this);
		TextView tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		empty = findViewById(R.id.empty);
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		tv_clear.setOnClickListener(this);
		tv_search_history = (TextView) findViewById(R.id.tv_search_history);

		et_search = (EditText) findViewById(R.id.et_search);
		lv_history = (ListView) findViewById(R.id.lv_search_history);
		et_search.setOnFocusChangeListener(this);
		et_search.setOnEditorActionListener(this);

		tv_switch = (TextView) findViewById(R.id.tv_switch);
		tv_switch.setOnClickListener(this);
		// processData writes to tv_switch, so it must run after that view is looked up above.
		processData();
		initPopupWindow();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent in processData return the new intent; without it a reused
		// instance would keep the old storeId.
		setIntent(intent);
		processData();
	}

	private void processData() {
		Intent intent = getIntent();
		storeId = intent.getStringExtra("storeId");
		flag = 1;
		tv_switch.setText("商品");
	}

	/**
	 * Rebuilds the history list from the database, with a new adapter each time. It is called from
	 * onStart, so entries saved by a search appear when the user returns to this screen.
	 */
	private void initSearchHistroy() {
		infos = dao.queryAll();
		if (infos.size() != 0) {
			tv_clear.setVisibility(View.VISIBLE);
			tv_search_history.setVisibility(View.VISIBLE);
			// The first entry returned by queryAll becomes the hint, and gotoSearchResult uses the
			// hint as the query when the box is left empty.
			et_search.setHint(infos.get(0).content);
		}

		adapter = new WholesaleSearchHistoryAdapter(this);
		adapter.addData(infos);
		lv_history.setAdapter(adapter);
		lv_history.setEmptyView(empty);
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Tapping an entry runs that saved query again against whichever target flag
				// currently selects.
				startActivity(adapter.getItem(position));
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		initSearchHistroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListenr() {

	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_switch:
			// With a storeId the search is bound to one store, so the goods/store popup is not
			// offered.
			if (storeId == null) {
				int[] location = new int[2];
				tv_switch.getLocationOnScreen(location);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_pop
						.getLayoutParams();
				// The left margin is set to tv_switch's x position on screen so the popup's
				// options line up under the switch.
				layoutParams.setMargins(location[0], 0, 0, 0);
				popuWindow.showAsDropDown(tv_switch, 0, 2);
			}

			break;
		case R.id.tv_search:
			gotoSearchResult();
			break;
		case R.id.tv_clear:
			clearHistory();
			break;
		case R.id.ll_pop_content:
			popuWindow.dismiss();
			break;
		case R.id.tv_switch_goods:
			popuWindow.dismiss();
			// The list reloads only when the target actually changes. The clear button and the
			// heading are hidden when the query returns no entries. The store branch below does
			// the same with flag 2.
			if (flag != 1) {
				flag = 1;
				tv_switch.setText("商品");
				adapter.clearData();
				infos = dao.queryAll();
				if (infos.size() > 0) {
					tv_clear.setVisibility(View.VISIBLE);
					tv_search_history.setVisibility(View.VISIBLE);
				} else {
					tv_clear.setVisibility(View.GONE);
					tv_search_history.setVisibility(View.GONE);
				}
				adapter.addData(infos);
			}
			break;
		case R.id.tv_switch_store:
			popuWindow.dismiss();
			if (flag != 2) {
				flag = 2;
				tv_switch.setText("店铺");
				adapter.clearData();
				infos = dao.queryAll();
				if (infos.size() > 0) {
					tv_clear.setVisibility(View.VISIBLE);
					tv_search_history.setVisibility(View.VISIBLE);
				} else {
					tv_clear.setVisibility(View.GONE);
					tv_search_history.setVisibility(View.GONE);
				}
				adapter.addData(infos);
			}
			break;

		}
	}

	/**
	 * Asks for confirmation first. On the positive button every stored entry is deleted and the
	 * list, heading and clear button are emptied or hidden. The listeners use centerDialog, so it
	 * must stay effectively final.
	 */
	private void clearHistory() {
		CenterDialog centerDialog = new CenterDialog(this,
				R.layout.widget_dialog_center);
		centerDialog.setMessage(getString(R.string.comfirm_clear))
				.setPositive(getString(R.string.sure))
				.setNegative(getString(R.string.close)).setCancelabel(true)
				.showCenterDialog(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						centerDialog.dismiss();
						dao.deleHistory();
						adapter.clearData();
						tv_search_history.setVisibility(View.GONE);
						tv_clear.setVisibility(View.GONE);
						tv_switch.setText("");
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						centerDialog.dismiss();
					}
				});
	}

	private void gotoSearchResult() {
		// Typed text wins over the hint. Example: box empty with hint "shoes" searches "shoes"; if
		// both are empty, only a toast is shown and nothing is saved or opened.
		String contentStr = et_search.getText().toString().trim();
		String typeStr = et_search.getHint().toString().trim();
		String payload = null;
		if (!TextUtils.isEmpty(contentStr)) {
			payload = contentStr;
		} else {
			if (!TextUtils.isEmpty(typeStr)) {
				payload = typeStr;
			} else {
				Toast.makeText(this, "写点喜欢的东西吧！", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		MobclickAgent.onEvent(this, UmengDataUtils.search_activity);
		SearchHistoryInfo historyInfo = new SearchHistoryInfo(payload, 2, 2,
				System.currentTimeMillis());

		dao.addHistory(historyInfo);
		startActivity(historyInfo);
	}

	/**
	 * Builds the result intent from flag. Goods searches also carry storeId, which is null outside
	 * a store. Store searches carry only the query text.
	 */
	private void startActivity(SearchHistoryInfo historyInfo) {
		Intent intent = null;
		if (flag == 1) {
			intent = new Intent(NewSearchActivity.this,
					GoodsSearchListActivity.class);
			intent.putExtra("content", historyInfo.content);
			intent.putExtra("storeId", storeId);
		} else if (flag == 2) {
			intent = new Intent(NewSearchActivity.this,
					StoreSearchListActivity.class);
			intent.putExtra("content", historyInfo.content);
		}
		startActivity(intent);
		dao.addHistory(historyInfo);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The DAO is opened in initView and stays open for the activity's whole life, closing only
		// here.
		dao.closeDatabase();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Clearing the hint on focus removes the history fallback, so after the user taps the
			// box only typed text can start a search.
			et_search.setHint("");
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			gotoSearchResult();
		}
		// Returns false, so the editor's default handling of the action still runs after the
		// search has started.
		return false;
	}

	/**
	 * Builds the switch popup once. Taps on its content area dismiss it, and the goods and store
	 * options reach processClick through this activity as listener.
	 */
	private void initPopupWindow() {
		View popView = View.inflate(this, R.layout.pop_search_switch, null);
		LinearLayout ll_pop_content = (LinearLayout) popView
				.findViewById(R.id.ll_pop_content);
		ll_pop = (LinearLayout) popView.findViewById(R.id.ll_pop);
		ll_pop_content.setOnClickListener(this);
		TextView tv_switch_goods = (TextView) popView
				.findViewById(R.id.tv_switch_goods);
		TextView tv_switch_store = (TextView) popView
				.findViewById(R.id.tv_switch_store);

		tv_switch_goods.setOnClickListener(this);
		tv_switch_store.setOnClickListener(this);

		popuWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, true);
		popuWindow.setTouchable(true);
		popuWindow.setOutsideTouchable(true);
		// A background drawable is needed for setOutsideTouchable to dismiss the popup on touches
		// outside it on older platform versions.
		popuWindow.setBackgroundDrawable(new BitmapDrawable());// 背景显示

	}
}
