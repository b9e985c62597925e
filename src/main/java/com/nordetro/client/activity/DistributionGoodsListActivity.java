/*
 * Shows the current user's distribution goods in a searchable list and lets each row be shared.
 * One task, MyServer, serves both the first load and later searches, which start from the search
 * button or the keyboard's search action. Each run sends the user id and the shared searchStr; at
 * the first load nothing has set searchStr yet, so it is still null. Results are stored in
 * searches, handed to the adapter, and read back by position when a row is tapped to open the
 * goods detail. The adapter's share callback records the goods id and shows one dialog built in
 * initData; the dialog's inner-share entry passes that id on.
 */
package com.nordetro.client.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.adapter.DistributionGoodsLostAdapter;
import com.nordetro.client.adapter.DistributionGoodsLostAdapter.OnShareClickListener;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.DistributionGoodsBean;
import com.nordetro.client.bean.DistributionGoodsBean.GoodsListEntity;
import com.nordetro.client.netWork.GetDistributorGoodsList;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.utils.ShareToOther;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

/**
 * 我要分销的商品列表
 * 
 */
public class DistributionGoodsListActivity extends BaseActivity implements
		OnShareClickListener {

	private ImageView ivBack;
	private DistributionGoodsBean response;
	
	private ListView lvSearch;
	private ShareToOther shareToOther;
	/**
	 * Rows currently shown; replaced on every successful request, and indexed by list position on
	 * item click, so it has to stay in step with the adapter's data.
	 */
	private List<GoodsListEntity> searches;
	private Button btn_search;
	private EditText et_search;
	/**
	 * Written just before a search task starts and read inside doInBackground; empty input never
	 * starts a search.
	 */
	private String searchStr;
	private TextView tv;

	private DistributionGoodsLostAdapter listAdapter;
	private Dialog dialog;
	/**
	 * Id of the row whose share icon was tapped last; the dialog's inner-share click reads it, so
	 * share() must set it before showing the dialog.
	 */
	private int currentGoodsId;
	private TextView tv_inter_share;
	private TextView tv_outer_share;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_distrbution_goods_list);
		lvSearch = (ListView) findViewById(R.id.lv_search_results);
		btn_search = (Button) findViewById(R.id.btn_search);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tv = (TextView) findViewById(R.id.tv);
		et_search = (EditText) findViewById(R.id.et_search);

		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed, so input made only of spaces counts as empty and the click silently
				// does nothing, unlike the keyboard path, which shows a toast.
				searchStr = et_search.getText().toString().trim();
				if (!TextUtils.isEmpty(searchStr)) {
					new MyServer(DistributionGoodsListActivity.this,
							"正在搜索……").execute("");
				}
			}
		});
	}

	@Override
	protected void initData() {
		listAdapter = new DistributionGoodsLostAdapter(this);
		lvSearch.setAdapter(listAdapter);
		new MyServer(this, "正在加载……").execute("");
		listAdapter.setListener(this);
		// Passes false for scrolling and true for flinging, so image loading pauses only during a
		// fling.
		lvSearch.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));
		lvSearch.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				Intent intent = new Intent(DistributionGoodsListActivity.this,
						GoodsDetailActivity.class);
				// The id goes out as a String extra under "goodsId", e.g. 42 becomes "42".
				intent.putExtra("goodsId", searches.get(position).goodsId + "");
				startActivity(intent);
			}
		});

		// Built once and reused for every share tap; share() only updates currentGoodsId before
		// showing it.
		dialog = createDialog(this, R.style.white_bg_Dialog);
		// The second address is the registration page with the current user id wrapped in @ marks,
		// e.g. user 7 gives "...?@7@".
		shareToOther = new ShareToOther(
				this,
				null,
				"http://app.shop.example/common/html/user/register.html?",
				"http://app.shop.example/common/html/user/register.html?@"
						+ NordeTroApplication.getInstance().getUserId() + "@");

	}

	@Override
	protected void setListenr() {
		et_search.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				// Only the search action is handled; any other action returns false so the default
				// handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					searchStr = et_search.getText().toString().trim();
					if (TextUtils.isEmpty(searchStr)) {
						Toast.makeText(DistributionGoodsListActivity.this,
								"搜索内容不能为空！", Toast.LENGTH_SHORT).show();
					} else {
						new MyServer(DistributionGoodsListActivity.this,
								"正在搜索……").execute("");
					}
					// Returns true even for empty text, so the action is consumed and the toast is
					// the only feedback.
					flag = true;
				}

				return flag;
			}
		});

	}

	@Override
	protected void processClick(View view) {

	}

	private class MyServer extends Server {

		public MyServer(Context context, String info) {
			super(context, info);
		}

		@Override
		protected Integer doInBackground(String... params) {
			try {
				GetDistributorGoodsList getGoodsList = new GetDistributorGoodsList();
				response = getGoodsList.request(NordeTroApplication
						.getInstance().getUserId(), searchStr);
				// Result code 1 means success; 2 covers any exception from the request, and
				// onPostExecute branches on these two values.
				return 1;
			} catch (Exception e) {
				return 2;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			switch (result) {
			case 1:
				// A null or empty list shows tv and an empty list view; otherwise tv is hidden.
				// The adapter is given the list either way.
				searches = response.body.goodsList;
				if (searches != null && searches.size() > 0) {
					tv.setVisibility(View.INVISIBLE);
				} else {
					tv.setVisibility(View.VISIBLE);
				}
				listAdapter.setData(searches);
				break;

			case 2:
				// On failure, searches and the adapter keep the previous results.
				Toast.makeText(DistributionGoodsListActivity.this, "获取列表失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	@Override
	public void share(ImageView share, int goodsId) {
		// Only stores the id and shows the prebuilt dialog; the tapped ImageView is not used.
		currentGoodsId = goodsId;
		dialog.show();
	}

	/**
	 * Inflates the share layout, wires its inner-share entry, and sets up a dialog window anchored
	 * at the bottom-left with an animation. The cast further down means context has to be an
	 * Activity.
	 */
	public Dialog createDialog(final Context context, int style) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout linearlayout = (LinearLayout) inflater.inflate(
				R.layout.share_dialog, null);

		tv_inter_share = (TextView) linearlayout
				.findViewById(R.id.tv_inter_share);

		tv_inter_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DistributionGoodsListActivity.this,
						InnerShareActivity.class);
				// Sent as an int under "goods_id", unlike the String "goodsId" extra used for the
				// detail screen, so each receiver must read its own key and type.
				intent.putExtra("goods_id", currentGoodsId);
				startActivity(intent);
				// Dismissed after the launch, so the dialog is gone when the user comes back.
				dialog.dismiss();
			};
		});

		Dialog customDialog = new Dialog(context, style);
		Window window = customDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams localLayoutParams = window.getAttributes();
		localLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		// x comes from the inflated layout's current width, and y 0 keeps the window on the bottom
		// edge.
		localLayoutParams.x = linearlayout.getWidth();
		localLayoutParams.y = 0;
		int screenWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth();
		// Minimum width is the screen width minus the layout's current width.
		linearlayout.setMinimumWidth(screenWidth - linearlayout.getWidth());
		customDialog.onWindowAttributesChanged(localLayoutParams);
		customDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		customDialog.setCanceledOnTouchOutside(false);
		customDialog.setCancelable(true);
		// Of the two setCanceledOnTouchOutside calls, this later one decides: outside taps and
		// Back both close the dialog.
		customDialog.setCanceledOnTouchOutside(true);
		customDialog.setContentView(linearlayout);
		return customDialog;
	}
}
