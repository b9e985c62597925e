/*
 * Displays one evaluation handed in by the caller and offers a way to answer it. initView reads
 * the EvaluateManageBean extra and looks up the views through findId. initData copies the bean's
 * fields into those views, and the button hands the same bean on to EvaluateManage2.
 */
package com.nordetro.client.activity.wholesale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.bean.EvaluateManageBean;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.FrameImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 批发商城中评价订单点击跳转到订单详情的详情界面
 */
public class EvaluateDetail extends BaseActivity {

	private ImageView evaluate_detail_back;
	private FrameImageView evaluate_detail_img;
	private TextView evaluate_detail_goods;
	private TextView evaluate_detail_price;
	private TextView evaluate_detail_username;
	private TextView evaluate_detail_evaluatcontent;
	private TextView evaluate_detail_evaluattime;
	private TextView evaluate_detail_explaincontent;
	private Button evaluate_detail_button;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = Utils.getDisplayImageOptions();
	/**
	 * Null when the intent carries no "EvaluateManageBean" extra. initData then leaves the views
	 * as the layout defines them, but the button still forwards the null.
	 */
	private EvaluateManageBean evaluateManageBean;
	@Override
	protected void initView() {
		setContentView(R.layout.evaluate_detail);
		evaluateManageBean = (EvaluateManageBean) getIntent().getSerializableExtra("EvaluateManageBean");
		findId();
	}

	@Override
	protected void initData() {
		// Depends on findId having run in initView, since every view field is null until then.
		if (evaluateManageBean != null) {
			imageLoader.displayImage(evaluateManageBean.goodsPicUrl, evaluate_detail_img, options);
			evaluate_detail_goods.setText(evaluateManageBean.goodsName);
			// The price gets a yuan-sign prefix and the evaluator name gets a trailing colon, so a
			// price of 25 shows as "￥25" and a name "buyer" shows as "buyer:".
			evaluate_detail_price.setText("￥" + evaluateManageBean.goodsPrice);
			evaluate_detail_username.setText(evaluateManageBean.evaluatorName + ":");
			evaluate_detail_evaluatcontent.setText(evaluateManageBean.evaluatContent);
			evaluate_detail_evaluattime.setText(evaluateManageBean.evaluatorTime);
			evaluate_detail_explaincontent.setText(evaluateManageBean.explainContent);
		}
	}

	@Override
	protected void setListenr() {
		evaluate_detail_back.setOnClickListener(this);
		evaluate_detail_button.setOnClickListener(this);
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.evaluate_detail_back:
			finish();
			break;
		case R.id.evaluate_detail_button:
			Intent intent = new Intent(EvaluateDetail.this,EvaluateManage2.class);
			Bundle mBundle = new Bundle(); 
			// The bean is passed on under the same key this screen read it from, which is also the
			// key EvaluateManage2 reads.
			mBundle.putSerializable("EvaluateManageBean", evaluateManageBean);
			intent.putExtras(mBundle);
			startActivity(intent);
			// Because this screen finishes here, backing out of EvaluateManage2 skips this detail
			// screen and returns to whatever opened it.
			finish();
			break;
		default:
			break;
		}
	}

	private void findId() {
		evaluate_detail_back = (ImageView) findViewById(R.id.evaluate_detail_back);
		evaluate_detail_img = (FrameImageView) findViewById(R.id.evaluate_detail_img);
		evaluate_detail_goods = (TextView) findViewById(R.id.evaluate_detail_goods);
		evaluate_detail_price = (TextView) findViewById(R.id.evaluate_detail_price);
		evaluate_detail_username = (TextView) findViewById(R.id.evaluate_detail_username);
		evaluate_detail_evaluatcontent = (TextView) findViewById(R.id.evaluate_detail_evaluatcontent);
		evaluate_detail_evaluattime = (TextView) findViewById(R.id.evaluate_detail_evaluattime);
		evaluate_detail_explaincontent = (TextView) findViewById(R.id.evaluate_detail_explaincontent);
		evaluate_detail_button = (Button) findViewById(R.id.evaluate_detail_button);
	}

}
