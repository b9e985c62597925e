/*
 * Edits the receiver address of an order before the next shipping step. getData loads the current
 * address for the "orderId" extra through GetShippingone into shippingoneBean and fills the form.
 * The next button runs check, which validates the fields. When nothing changed it opens
 * Shippingtwo directly; otherwise saveData sends the edited values through SetShippingone first.
 * The area field is filled from an address picker dialog, and shippingoneBean and errormag are
 * shared between the background steps and the UI callbacks.
 */
package com.nordetro.client.activity.wholesale;

import android.content.Intent;
import android.os.Bundle;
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
import com.nordetro.client.bean.ShippingoneBean;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.GetShippingone;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.netWork.SetShippingone;
import com.nordetro.client.view.DatePicker.AddressPickerView;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Shippingone extends BaseActivity {
	private ImageView shippingone_back;
	private TextView shippingone_area;
	private EditText shippingone_name;
	private EditText shippingone_street;
	private EditText shippingone_phone;
	private EditText shippingone_tphone;
	private Button shippingone_next;
	/**
	 * Address as loaded by getData; check compares the form against it, and both paths forward
	 * this same object to Shippingtwo.
	 */
	private ShippingoneBean shippingoneBean;
	private String orderId;
	private String errormag;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_shipping_one);
		orderId = getIntent().getStringExtra("orderId");
		findID();
	}

	@Override
	protected void initData() {
		getData();

	}

	@Override
	protected void setListenr() {
		shippingone_back.setOnClickListener(this);
		shippingone_next.setOnClickListener(this);
		shippingone_area.setOnClickListener(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.shippingone_back:
			finish();
			break;
		case R.id.shippingone_area:
			AddressPickerView addressPicke = new AddressPickerView(this,
					new AddressPickerView.AddressPickerListener() {
						@Override
						public void finish(Map<String, String> data) {
							// The three parts are stored in fields and joined with no separator,
							// so the area text is the province, city and area names back to back.
							province_name = data.get("province_name");
							city_name = data.get("city_name");
							area_name = data.get("area_name");
							shippingone_area.setText(province_name + city_name
									+ area_name);
						}
					});
			addressPicke.show();
			break;
		case R.id.shippingone_next:
			check();
			break;
		default:
			break;
		}

	}

	private void findID() {
		shippingone_back = (ImageView) findViewById(R.id.shippingone_back);
		shippingone_area = (TextView) findViewById(R.id.shippingone_area);
		shippingone_name = (EditText) findViewById(R.id.shippingone_name);
		shippingone_street = (EditText) findViewById(R.id.shippingone_street);
		shippingone_phone = (EditText) findViewById(R.id.shippingone_phone);
		shippingone_tphone = (EditText) findViewById(R.id.shippingone_tphone);
		shippingone_next = (Button) findViewById(R.id.shippingone_next);

	}

	private void getData() {
		Server server = new Server(this, getString(R.string.refreshing)) {

			@Override
			protected Integer doInBackground(String... params) {
				Integer resCode;
				GetShippingone getShippingone = new GetShippingone();
				try {
					CuncResponse resp = getShippingone.request(NordeTroApplication
							.getInstance().getUserId(), orderId);
					shippingoneBean = getShippingone
							.getPartnerManage(resp.RespBody);
					errormag = resp.errorMsg;
					resCode = resp.RespCode;
				} catch (Exception e) {
					resCode = -1;
				}
				return resCode;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// The form is filled only for code 0 and a non-null bean; with a null bean the
				// form stays empty but the next button stays visible.
				if (result == 0) {
					if (shippingoneBean != null) {
						shippingone_name.setText(shippingoneBean.reciverName);
						shippingone_area.setText(shippingoneBean.reciverArea);
						shippingone_street.setText(shippingoneBean.reciverStreet);
						shippingone_phone.setText(shippingoneBean.reciverMobPhone);
						shippingone_tphone.setText(shippingoneBean.reciverTelPhone);
					}
				} else {
					// Hiding the next button on failure keeps check and saveData from running
					// without a loaded shippingoneBean.
					shippingone_next.setVisibility(View.GONE);
					if (TextUtils.isEmpty(errormag)) {
						Toast.makeText(Shippingone.this, "获取数据失败",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(Shippingone.this, errormag,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		server.execute("");
	}

	private void check() {
		String name = shippingone_name.getText().toString().trim();
		String area = shippingone_area.getText().toString().trim();
		String street = shippingone_street.getText().toString().trim();
		String phone = shippingone_phone.getText().toString().trim();
		String tphone = shippingone_tphone.getText().toString().trim();
		// Checks run in the order name, area, street, mobile and stop at the first empty one with
		// its own toast; the telephone field is optional and never checked.
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, "收货人不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(area)) {
			Toast.makeText(this, "所在地区不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(street)) {
			Toast.makeText(this, "街道地址不能为空", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(phone)) {
			Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			
			// The mobile number must be exactly 11 digits starting with 1: "12345678901" passes,
			// while a 10-digit string or one starting with 0 is rejected; surrounding spaces were
			// already removed by trim.
			Pattern pp = Pattern.compile("^[1]([0-9]{10})$");  //正则表达式
			Matcher mm = pp.matcher(phone);  //操作的字符串
			if (!mm.matches()) {
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			} else {
				// When every trimmed field equals the loaded value, the save request is skipped. A
				// null field in the bean never equals a string, so it forces the save path.
				if (name.equals(shippingoneBean.reciverName)
						&& area.equals(shippingoneBean.reciverArea)
						&& street.equals(shippingoneBean.reciverStreet)
						&& phone.equals(shippingoneBean.reciverMobPhone)
						&& tphone.equals(shippingoneBean.reciverTelPhone)) {

					Intent intent = new Intent(this, Shippingtwo.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("shippingoneBean", shippingoneBean);
					intent.putExtras(mBundle);
					startActivity(intent);
					finish();
				} else {
					saveData(name, area, street, phone, tphone);
				}

			}
		}
	}

	/**
	 * The parameters are final so the anonymous Server subclass can capture them for its
	 * background request.
	 */
	private void saveData(final String name, final String area,
			final String street, final String phone, final String tphone) {
		Server server = new Server(this, getString(R.string.save_info)) {

			@Override
			protected Integer doInBackground(String... params) {
				Integer resCode;
				SetShippingone setShippingone = new SetShippingone();
				try {
					CuncResponse resp = setShippingone.request(NordeTroApplication
							.getInstance().getUserId(), orderId, name, area,
							street, phone, tphone);
					errormag = resp.errorMsg;
					resCode = resp.RespCode;
				} catch (Exception e) {
					resCode = -1;
				}
				return resCode;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				if (result == 0) {
					// Moves on only when the save returned 0 and a bean was loaded; the forwarded
					// bean is the object loaded in getData, and the edited values are not written
					// into it here.
					if (shippingoneBean != null) {
						Intent intent = new Intent(Shippingone.this, Shippingtwo.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("shippingoneBean", shippingoneBean);
						intent.putExtras(mBundle);
						startActivity(intent);
						finish();
					}
				} else {
					if (TextUtils.isEmpty(errormag)) {
						Toast.makeText(Shippingone.this, "保存信息失败",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(Shippingone.this, errormag,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		server.execute("");
	}

	/**
	 * Set only by the address picker callback; check reads the area from shippingone_area's text,
	 * not from these fields.
	 */
	private String province_name;
	private String city_name;
	private String area_name;
}
