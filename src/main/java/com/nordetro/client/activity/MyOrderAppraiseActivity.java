/*
 * Collects a review for each item of one order and submits them together. initData takes the Order
 * from the intent and adds one EvaluateItemFragment per goods item, each in its own container.
 * Just before submit, the shared static list Bimp.appraiseInfos is rebuilt from the fragments and
 * sent with the order id in a Server task. showPhoto takes an item position and offers a camera or
 * album pick for that item. activePosition remembers which item asked, so results go back to its
 * fragment.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Logistics;
import com.nordetro.client.bean.Order;
import com.nordetro.client.fragment.EvaluateItemFragment;
import com.nordetro.client.netWork.CommitAppraise;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.utils.Bimp;
import com.nordetro.client.view.ActionSheetDialog;

import java.util.ArrayList;

public class MyOrderAppraiseActivity extends BaseActivity {

	/**
	 * Request code passed to the fragment for every returned result; the camera itself is started
	 * with 11.
	 */
	private static final int REQUEST_IMAGE_PICK = 1;
	/**
	 * Placeholder image for the add-picture slot, decoded in initView and held statically so it
	 * can be reached without an activity instance; onDestroy sets it to null.
	 */
	public static Bitmap bimap;
	private LinearLayout llFragmentContainer;
	private Order mOrder ;
	private ArrayList<EvaluateItemFragment> fragments = new ArrayList<EvaluateItemFragment>();
	/**
	 * Index of the item whose photo picker was opened last; it also indexes fragments and
	 * Bimp.appraiseInfos.
	 */
	private int activePosition = 0;
	private CommitAppraise commitAppraise;
	private String errormsg = "网络连接失败";
	@Override
	protected void initView() {
		setContentView(R.layout.my_activity_orderl_appraise);

		llFragmentContainer = (LinearLayout) findViewById(R.id.ll_goods_container);
		bimap = BitmapFactory.decodeResource(
				getResources(),
				R.mipmap.icon_addpic_unfocused);
	}

	@Override
	protected void initData() {
		mOrder= (Order) getIntent().getSerializableExtra("order");
		initFragments(mOrder);
		commitAppraise = new CommitAppraise();
	}


	@Override
	protected void setListenr() {
		ImageView goback = (ImageView) findViewById(R.id.goback);
		goback.setOnClickListener(this);
		TextView submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(this);

	}


	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.submit:
			submitEvaluation();
			break;
		}

	};

	private void submitEvaluation() {
		// Rebuilds Bimp.appraiseInfos from the fragments first, because the request reads that
		// list.
		getData();
		new Server(this, getString(R.string.appraise)) {
			@Override
			protected Integer doInBackground(String... arg0) {
				Integer respcode = -1;
				CuncResponse resp;
				try {
					resp = commitAppraise.request(NordeTroApplication.getInstance().getUserId(), mOrder.orderId, Bimp.appraiseInfos);
					errormsg = resp.errorMsg;
					// Success maps to 1; everything else, including exceptions, stays -1. On
					// success the server's message is shown before the screen closes.
					if (resp.RespCode == 0) {
						respcode = 1;
					}
				} catch (Exception e) {
				}

				return respcode;
			}
			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				switch (result) {
				case -1:
					Toast.makeText(MyOrderAppraiseActivity.this, errormsg, Toast.LENGTH_SHORT).show();
					break;

				case 1:
					Toast.makeText(MyOrderAppraiseActivity.this, errormsg, Toast.LENGTH_SHORT).show();
					finish();
					break;
				}
			}
		}.execute("");
	}

	private void getData() {
		// Cleared and refilled in fragment order, so entry i belongs to the fragment at position
		// i.
		Bimp.appraiseInfos.clear();
		for (EvaluateItemFragment fragment : fragments) {
			Bimp.appraiseInfos.add(fragment.getAppraise());
		}
	}

	private void initFragments(Order order) {
		fragments.clear();
		// With no goods, nothing is added and a submit sends an empty list.
		if(order.goodsList == null || order.goodsList.size() < 1){
			return;
		}
		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();


		int i = 0;
		for (Logistics info : order.goodsList) {

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			FrameLayout fl = new FrameLayout(this);
			// The container's view id is the goods id, and replace() below targets that id, so ids
			// must be distinct within an order. For example, items 5 and 7 get two containers,
			// with fragments at positions 0 and 1.
			fl.setId(info.goodsId);
			llFragmentContainer.addView(fl, lp);

			EvaluateItemFragment fragment = new EvaluateItemFragment();
			fragments.add(fragment);
			fragment.setOrderGoods(info);
			fragment.setPosition(i++);
			ft.replace(info.goodsId, fragment);

		}
		// Allows the commit even after the activity state has been saved.
		ft.commitAllowingStateLoss();
	}

	public void showPhoto(int activePosition) {
		this.activePosition = activePosition;
		// Remaining slots are Bimp.maxnumber minus the pictures already picked for that item: with
		// a limit of 9 and 3 chosen, this shows 6. It needs an entry at activePosition in
		// Bimp.appraiseInfos, or get throws.
		String tital = "亲,您还可以上传"+(Bimp.maxnumber - Bimp.appraiseInfos.get(activePosition).tempSelectBitmap.size())+"张图片";
		new ActionSheetDialog(this)
		.builder()
		.setTitle(tital)
		.setCancelable(true)
		.setCanceledOnTouchOutside(true)
		.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Red,
				new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {
				getCameraPic();
			}
		})
		.addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue,
				new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onClick(int which) {

				getLocalPic();
			}
		}).show();
	}

	private void getLocalPic() {
		Intent intent = new Intent(MyOrderAppraiseActivity.this, AlbumActivity.class);
		// The album screen gets the item index so its picks can be tied to that item.
		intent.putExtra("activePosition", activePosition);
		startActivity(intent);
	}

	private void getCameraPic() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, 11);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, from the camera or elsewhere, goes to the active item's fragment under
		// REQUEST_IMAGE_PICK; requestCode is not checked.
		fragments.get(activePosition).onActivityResult(REQUEST_IMAGE_PICK, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The static state outlives the activity, so it is reset here to keep the next review
		// screen from seeing these entries.
		Bimp.appraiseInfos.clear();
		bimap = null;
		super.onDestroy();
	}


}
