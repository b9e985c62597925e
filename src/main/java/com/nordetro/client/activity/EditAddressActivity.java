/*
 * Creates or edits a shipping address. initData fills the form from an "address" extra and keeps
 * its ids, or marks the form as new when there is no extra. The region field opens a picker whose
 * result sets the city and area ids and the shown region text. On submit, the fields are checked
 * in order, an Address is built, the button is disabled, and addOrUpdateAddresst sends it; code 0
 * closes the screen, and any other code shows errormsg and re-enables the button.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.Address;
import com.nordetro.client.netWork.AddOrUpdateShippingAddresst;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.view.DatePicker.AddressPickerView;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * 编辑地址
 */
public class EditAddressActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private Button mLoginBut;
	/**
	 * -1 marks a new address; otherwise it holds the edited address's id, which is sent back
	 * unchanged.
	 */
	private int addressId;
	private TextView mCnsigneeAddress;
	private EditText mConsignee, mCnsigneeStreet, mCnsigneeMobile,
			mCnsigneePhone;
	private ImageView goback;
	/**
	 * Shown when a request fails; each response overwrites it with its errorMsg, but a thrown
	 * exception leaves the last value in place.
	 */
	private String errormsg = "请求失败";

	@Override
	protected void initView() {
		setContentView(R.layout.activity_edit_addresss);
		mConsignee = (EditText) this.findViewById(R.id.consignee);
		mCnsigneeAddress = (TextView) this.findViewById(R.id.consignee_address);
		mCnsigneeStreet = (EditText) this.findViewById(R.id.consignee_street);
		mCnsigneeMobile = (EditText) this.findViewById(R.id.consignee_mobile);
		mCnsigneePhone = (EditText) this.findViewById(R.id.consignee_phone);
		mLoginBut = (Button) this.findViewById(R.id.submit);
		goback = (ImageView) this.findViewById(R.id.goback);
	}

	@Override
	protected void initData() {
		Intent i = getIntent();
		Address address = (Address) i.getSerializableExtra("address");
		if (address != null) {
			mConsignee.setText(address.shippingName);
			mCnsigneeAddress.setText(address.address);
			mCnsigneeStreet.setText(address.streetInfo);
			mCnsigneeMobile.setText(address.phoneNumber);
			mCnsigneePhone.setText(address.telPhoneNumber);

			addressId = address.addressId;
			// Ids taken from the extra, so saving without reopening the picker keeps the stored
			// region.
			city_id = address.cityId;
			area_id = address.areaId;
		} else {
			addressId = -1;
		}
	}

	@Override
	protected void setListenr() {
		goback.setOnClickListener(this);
		mLoginBut.setOnClickListener(this);
		mCnsigneeAddress.setOnClickListener(this);
	}

	/**
	 * Only city_id and area_id go into the saved Address; the names are used just to build the
	 * region text.
	 */
	String province_name, city_name, area_name, city_id, area_id;

	@Override
	protected void processClick(View view) {

		switch (view.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.submit:
			String name = mConsignee.getText().toString().trim();
			String address = mCnsigneeAddress.getText().toString().trim();
			String street = mCnsigneeStreet.getText().toString().trim();
			String phone = mCnsigneeMobile.getText().toString().trim();
			String tel = mCnsigneePhone.getText().toString().trim();

			Address sAddress;
			// The checks run in the order name, region, street, mobile, and the first failure
			// shows a toast and sends nothing. The landline field is optional.
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, "姓名不能为空哦……", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(address)) {
				Toast.makeText(this, "地址不能为空哦……", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(street)) {
				Toast.makeText(this, "街道不能为空哦……", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(phone)) {
				Toast.makeText(this, "手机号不能为空哦……", Toast.LENGTH_SHORT).show();
			} else if (!Pattern.compile("^[1]([0-9]{10})$").matcher(phone)
					.matches()) {
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			} else {
				sAddress = new Address();
				sAddress.phoneNumber = phone;
				sAddress.telPhoneNumber = tel;
				sAddress.address = address;
				sAddress.cityId = city_id;
				sAddress.areaId = area_id;
				sAddress.shippingName = name;
				sAddress.streetInfo = street;
				sAddress.addressId = addressId;

				// Blocks a second submit while the request is running; onPostExecute re-enables
				// the button whatever the outcome.
				mLoginBut.setClickable(false);
				addOrUpdateAddresst(NordeTroApplication.getInstance()
						.getUserId(), sAddress);

			}
			break;
		case R.id.consignee_address:

			// A new picker is built on each tap; its callback writes straight into this activity's
			// fields.
			AddressPickerView addressPickerView = new AddressPickerView(this,
					new AddressPickerView.AddressPickerListener() {
						/**
						 * 选择器完成
						 */
						@Override
						public void finish(Map<String, String> mapAddress) {
							EditAddressActivity.this.province_name = mapAddress
									.get("province_name");
							EditAddressActivity.this.city_name = mapAddress
									.get("city_name");
							EditAddressActivity.this.area_name = mapAddress
									.get("area_name");
							EditAddressActivity.this.city_id = mapAddress
									.get("city_id");
							EditAddressActivity.this.area_id = mapAddress
									.get("area_id");

							// Shows the names joined by spaces, e.g. "P C A"; a missing key shows
							// up as "null".
							EditAddressActivity.this.mCnsigneeAddress
									.setText(EditAddressActivity.this.province_name
											+ " "
											+ EditAddressActivity.this.city_name
											+ " "
											+ EditAddressActivity.this.area_name);
						}
					});
			addressPickerView.show();
			break;
		}
	}

	/**
	 * Sends the address for the given user through a Server task; userId and address are final so
	 * the anonymous task can capture them.
	 */
	private void addOrUpdateAddresst(final int userId, final Address address) {
		Server s = new Server(this, getString(R.string.add_address)) {
			@Override
			protected Integer doInBackground(String... strings) {
				AddOrUpdateShippingAddresst doLogin = new AddOrUpdateShippingAddresst();
				int code;
				try {
					CuncResponse resp = doLogin.request(userId, address);
					errormsg = resp.errorMsg;
					// RespCode 0 means success; an exception maps to -1.
					code = resp.RespCode;
				} catch (Exception e) {
					code = -1;
				}
				return code;
			}

			@Override
			protected void onPostExecute(Integer code) {
				super.onPostExecute(code);
				mLoginBut.setClickable(true);
				if (code == 0) {
					// On success the screen closes without returning a result to the caller.
					finish();
				} else {
					Toast.makeText(EditAddressActivity.this, errormsg,
							Toast.LENGTH_LONG).show();
				}
			}
		};
		s.execute("");
	}
}
