/*
 * Lets the user post an explanation in reply to one evaluation. The evaluation arrives as the
 * "EvaluateManageBean" extra, and its content is shown above an input field. commit sends the
 * trimmed input, the user id and the evaluation's evaluatId on a Server task, and closes the
 * screen when the server answers with code 0.
 */
package com.nordetro.client.activity.wholesale;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.EvaluateManageBean;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetEvaluateManage2;
import com.nordetro.client.netWork.Server;

/**
 * 评论的解释界面
 */
public class EvaluateManage2 extends BaseActivity {

	private ImageView evaluate_back2;
	private TextView evaluate_con;
	private EditText evaluate_et;
	private Button evaluate_commit;
	private EvaluateManageBean evaluateManageBean;
	private String errormsg;
	@Override
	protected void initView() {
		setContentView(R.layout.evaluate_manage2);
		evaluateManageBean = (EvaluateManageBean) getIntent().getSerializableExtra("EvaluateManageBean");
		evaluate_back2 = (ImageView) findViewById(R.id.evaluate_back2);
		evaluate_con = (TextView) findViewById(R.id.evaluate_con);
		evaluate_et = (EditText) findViewById(R.id.evaluate_et);
		evaluate_commit = (Button) findViewById(R.id.evaluate_commit);
	}

	@Override
	protected void initData() {
		// TextUtils.isEmpty treats null and "" alike, so missing content renders as the bare label
		// followed by nothing.
		evaluate_con.setText("评价内容: " + (TextUtils.isEmpty(evaluateManageBean.evaluatContent) ? ("") : evaluateManageBean.evaluatContent));
	}

	@Override
	protected void setListenr() {
		evaluate_back2.setOnClickListener(this);
		evaluate_commit.setOnClickListener(this);
	}
	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.evaluate_back2:
			finish();
			break;
		case R.id.evaluate_commit:
			commit();
			break;
		default:
			break;
		}
	}

	private void commit() {
		// Trimming turns input made only of spaces into an empty string, which is rejected before
		// any request is made.
		final String content = evaluate_et.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(EvaluateManage2.this, "解释内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			Server server = new Server(this,getString(R.string.submit_data)){

				@Override
				protected Integer doInBackground(String... obj) {
					int code = -1;
					try {
						GetEvaluateManage2 request = new GetEvaluateManage2();
						CuncResponse response = request.request(NordeTroApplication.getInstance().getUserId(), evaluateManageBean.evaluatId, content);
						// The failure branch reads this field. It stays null, or keeps the
						// previous attempt's value, when the call above throws before reaching
						// this line.
						errormsg = response.errorMsg;
						code = response.RespCode;
					} catch (Exception e) {
						code = -1;
					}
					return code;
				}
				@Override
				protected void onPostExecute(Integer result) {
					super.onPostExecute(result);
					if (result == 0) {
						Toast.makeText(EvaluateManage2.this, "解释成功", Toast.LENGTH_SHORT).show();
						// Only success closes the screen. On failure the typed text remains in the
						// field.
						finish();
					} else {
						if (TextUtils.isEmpty(errormsg)) {
							Toast.makeText(EvaluateManage2.this, "解释失败", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(EvaluateManage2.this, errormsg, Toast.LENGTH_SHORT).show();
						}
					}
				}};
				server.execute("");
		}
	}
}
