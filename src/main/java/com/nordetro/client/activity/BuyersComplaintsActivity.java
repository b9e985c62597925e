/*
 * Collects a buyer complaint about an order item. initData loads the complaint subjects for the
 * current user and turns each into a radio button, and commit checks the chosen subject and text
 * before posting them. The "from" extra chooses which endpoint receives the complaint, and the
 * server's message, when present, replaces the default success or failure text.
 */
package com.nordetro.client.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.ComplainSubjectList;
import com.nordetro.client.netWork.CommitComplaints;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetComplainSujectList;
import com.nordetro.client.netWork.Server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 买家投诉：选择投诉主题、填写投诉内容后提交。from 0：普通商家，1：批发商家
 */
public class BuyersComplaintsActivity extends BaseActivity {

	private String orderId;
	private String goodsId;
	/**
	 * 1 sends the complaint to the wholesale endpoint, any other value to the retail one.
	 */
	private int from;
	private RadioGroup rg_subject;
	private EditText et_content;
	private List<ComplainSubjectList.Body.ComplainTheme> subjects = new ArrayList<ComplainSubjectList.Body.ComplainTheme>();
	/**
	 * Written in doInBackground and read in onPostExecute to pick the toast text.
	 */
	private String msg;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_buyers_complaints);
		rg_subject = (RadioGroup) findViewById(R.id.rg_complain_subject);
		et_content = (EditText) findViewById(R.id.et_complain_content);
	}

	@Override
	protected void setListenr() {
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);
		findViewById(R.id.bt_complain_commit).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		orderId = getIntent().getStringExtra("orderId");
		goodsId = getIntent().getStringExtra("goodsId");
		from = getIntent().getIntExtra("from", 0);
		new Server(this, getString(R.string.loading)) {
			ComplainSubjectList list;

			@Override
			protected Integer doInBackground(String... params) {
				try {
					list = new GetComplainSujectList().request(NordeTroApplication.getInstance().getUserId());
				} catch (IOException e) {
					return -1;
				}
				// Any non-zero status, like the -1 returned for an I/O error, counts as failure in
				// onPostExecute.
				return list.status;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// The status is tested first, so a null list after an I/O error is never
				// dereferenced.
				if (result != 0 || list.body == null || list.body.subjectList == null) {
					Toast.makeText(BuyersComplaintsActivity.this, "获取投诉主题失败", Toast.LENGTH_SHORT).show();
					return;
				}
				subjects = list.body.subjectList;
				for (int i = 0; i < subjects.size(); i++) {
					RadioButton rb = new RadioButton(BuyersComplaintsActivity.this);
					// Ids start at 1 so that radio id n maps to subjects index n - 1, and an
					// unchecked group (-1) never matches a subject.
					rb.setId(i + 1);
					rb.setText(subjects.get(i).subjectContent);
					rg_subject.addView(rb);
				}
			}
		}.execute("");
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.bt_complain_commit:
			commit();
			break;
		}
	}

	private void commit() {
		int checked = rg_subject.getCheckedRadioButtonId();
		// Rejects no selection and any id outside 1..size, which also covers a subject list that
		// failed to load.
		if (checked < 1 || checked > subjects.size()) {
			Toast.makeText(this, "请选择投诉主题", Toast.LENGTH_SHORT).show();
			return;
		}
		final String content = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "请填写投诉内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// Captured as final so the background task uses the subject chosen at click time.
		final ComplainSubjectList.Body.ComplainTheme theme = subjects.get(checked - 1);
		new Server(this, getString(R.string.submit_data)) {
			@Override
			protected Integer doInBackground(String... params) {
				try {
					CuncResponse resp;
					// The two calls differ only in endpoint and method name; no images are
					// attached, hence the empty list.
					if (from == 1) {
						resp = new CommitComplaints().request("http://app.shop.example/cct-pifa-web/complaintController/addComplaint.do",
								"addComplaint", theme.subjectContent, NordeTroApplication.getInstance().getUserId(), orderId,
								goodsId, theme.subjectId + "", content, new ArrayList<String>());
					} else {
						resp = new CommitComplaints().request("http://app.nordetro.com/cct-shop-web/v1_1_3/complainController/addComplain.do",
								"addComplain", theme.subjectContent, NordeTroApplication.getInstance().getUserId(), orderId,
								goodsId, theme.subjectId + "", content, new ArrayList<String>());
					}
					msg = resp.errorMsg;
					// RespCode 0 is success; the screen closes only then, so after a failure the
					// user can try again.
					return resp.RespCode;
				} catch (IOException e) {
					msg = getString(R.string.net_error);
					return -1;
				}
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result == 0) {
					Toast.makeText(BuyersComplaintsActivity.this, TextUtils.isEmpty(msg) ? "投诉成功" : msg, Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(BuyersComplaintsActivity.this, TextUtils.isEmpty(msg) ? "投诉失败" : msg, Toast.LENGTH_SHORT).show();
				}
			}
		}.execute("");
	}
}
