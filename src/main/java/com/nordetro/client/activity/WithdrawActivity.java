/*
 * Lets the user confirm bank-card details for a cash withdrawal, check them against an SMS code,
 * and submit the request. On start it loads the saved card from the server into the form, and the
 * address field can be changed with a region picker. Submitting checks the four fields, then opens
 * a bottom dialog where the user asks for a code and confirms it. That dialog's views live in
 * fields shared with the countdown timer and with processClick. All three requests read the first
 * object of a JSON array by its status and msg values; status 1 clears the stored user id and
 * sends a login notice.
 */
package com.nordetro.client.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nordetro.client.R;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.CashBankInfo;
import com.nordetro.client.netWork.OkHttpClientManager;
import com.nordetro.client.utils.Utils;
import com.nordetro.client.view.DatePicker.AddressPickerView;
import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class WithdrawActivity extends BaseActivity {
	
	/**
	 * Fields holding the main form inputs; withdraw_address is a TextView because it is filled
	 * from the server or the picker, not typed.
	 */
	private EditText withdraw_name,withdraw_bankname,withdraw_number;
	/**
	 * withdraw_dialog_phone, like withdraw_dialog_vc and withdraw_dialog_bt, stays null until
	 * showDialog inflates the dialog.
	 */
	private TextView withdraw_address,withdraw_dialog_phone;
	private EditText withdraw_dialog_vc;
	/**
	 * Loaded by setData, then overwritten by check() from whatever is in the form when the user
	 * submits.
	 */
	private String accountBankName,accountName,accountNo;
	private Button withdraw_dialog_bt;
	/**
	 * Countdown timer for the code button; it is only started after a code request succeeds, by
	 * which point the dialog button exists.
	 */
	private TimeCount time;
	/**
	 * Both come unchanged from the launching intent; amount is sent to the server as the same
	 * string.
	 */
	private String phoneNumber,amount;
	/**
	 * Comma-joined province, city and area ids, set by setData or by the picker; check() never
	 * reads it back from the form.
	 */
	private String locationCode;
	private String bankLocation;
	@Override
	protected void initView() {
		setContentView(R.layout.withdraw_activity);
		findId();
		// 60000 ms total with a tick every 1000 ms, so the code button stays locked for about one
		// minute.
		time=new TimeCount(60000, 1000);
		phoneNumber=getIntent().getStringExtra("phoneNumber");
		amount=getIntent().getStringExtra("amount");
	}

	private void findId() {
		withdraw_name=(EditText) findViewById(R.id.withdraw_name);
		withdraw_bankname=(EditText) findViewById(R.id.withdraw_bankname);
		withdraw_number=(EditText) findViewById(R.id.withdraw_number);
		withdraw_address=(TextView) findViewById(R.id.withdraw_address);
	}

	@Override
	protected void initData() {
		getBankInfo();
	}

	/**
	 * Loads the saved card without showing a progress dialog; any parse error is swallowed, so the
	 * form just stays empty.
	 */
	private void getBankInfo() {
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("userId", NordeTroApplication.getInstance().getUserId()+"");
		OkHttpClientManager.postSafeAsyn("https://app.shop.example/cct-shop-web/v1_3_3/rebateController/cashBankInfo.do", "cashBankInfo", new OkHttpClientManager.ResultCallback<String>() {

			@Override
			public void onError(Request request, Exception e) {}
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
			}
			
			@Override
			public void onAfter() {
				super.onAfter();
			}
			@Override
			public void onResponse(String response) {
				if(TextUtils.isEmpty(response)){
					return ;
				}
				try {
					// The response must be a JSON array whose first element carries status, msg
					// and body.
					JSONObject jsonObject=JSONArray.parseArray(response).getJSONObject(0);
					int status=jsonObject.getInteger("status");
					String errormsg=jsonObject.getString("msg");
					// The form is filled only when status is 0 and body is present; otherwise the
					// code falls to the status 1 or toast branch.
					if(status==0&&!TextUtils.isEmpty(jsonObject.getString("body"))){
						// The whole first element, not just body, is mapped onto CashBankInfo, and
						// setData then reads getBody().
						CashBankInfo cashBankInfo=JSONObject.parseObject(jsonObject.toJSONString(), CashBankInfo.class);
						setData(cashBankInfo);
					}else {
						if(status==1){
							NordeTroApplication.getInstance().setUserId(0);
							Utils.sendLoginNotify();
							return;
						}
						Toast.makeText(WithdrawActivity.this, errormsg, Toast.LENGTH_SHORT).show();
					}				
				} catch (Exception e) {}
			}
		}, params);
	}
	
	
	/**
	 * Copies the loaded card into both the fields and the form, so a user who edits nothing
	 * submits the server's values.
	 */
	private void setData(CashBankInfo cashBankInfo) {
		accountBankName=cashBankInfo.getBody().getAccountBankName();
		accountName=cashBankInfo.getBody().getAccountName();
		accountNo=cashBankInfo.getBody().getAccountNo();
		bankLocation=cashBankInfo.getBody().getBankLocation();
		locationCode=cashBankInfo.getBody().getLocationCode();
		withdraw_bankname.setText(accountBankName);
		withdraw_name.setText(accountName);
		withdraw_number.setText(accountNo);
		withdraw_address.setText(bankLocation);
		// This listener is also registered in setListenr; setting it again just replaces the same
		// handler.
		withdraw_address.setOnClickListener(this);
	}

	@Override
	protected void setListenr() {
		findViewById(R.id.goback).setOnClickListener(this);
		findViewById(R.id.withdraw_commit).setOnClickListener(this);
		findViewById(R.id.withdraw_address).setOnClickListener(this);
	}

	@Override
	protected void processClick(View view) {
		// Handles the activity's own buttons and the two dialog buttons, since showDialog
		// registers this activity as their listener.
		switch (view.getId()) {
		case R.id.goback:
			finish();
			break;
		case R.id.withdraw_dialog_confirm:
			confirm();
			break;
		case R.id.withdraw_address:
			getBankAdd();
			break;
		case R.id.withdraw_commit:
			check();
			break;
		case R.id.withdraw_dialog_bt:
			getVerifyCode();
			break;
		default:
			break;
		}
	}

	private void getBankAdd() {
		AddressPickerView addressPickerView = new AddressPickerView(this, new AddressPickerView.AddressPickerListener() {
			@Override
			public void finish(Map<String, String> map) {
				String provcityareaname = map.get("province_name");
				// 市
				String city = map.get("city_name");
				// 区
				String area = map.get("area_name");
				String city_id = map.get("city_id");
				String prov_id = map.get("province_id");
				String area_id = map.get("area_id");
				// For ids 3, 35 and 402 this gives "3,35,402"; a missing key makes its part the
				// text "null".
				locationCode=prov_id+","+city_id+","+area_id;
				withdraw_address.setText(provcityareaname + " " + city + " " + area);
			}
		});
		addressPickerView.show();
	}

	private void confirm() {
		String verifycode=withdraw_dialog_vc.getText().toString().trim();
		// The trimmed code must be exactly six characters, so "12345" or "1234567" only shows a
		// toast.
		if(TextUtils.isEmpty(verifycode)||verifycode.length()!=6){
			Toast.makeText(WithdrawActivity.this, "请输入正确的验证码", Toast.LENGTH_SHORT).show();
		}else{
			// The dialog is closed before the request so the progress dialog from onBefore is not
			// hidden behind it.
			if(selectDialog!=null&&selectDialog.isShowing()){
				selectDialog.dismiss();
			}
			postParams(verifycode);
		}
		
	}

	/**
	 * Sends the values that check() read from the form, together with locationCode, the code and
	 * the intent extras.
	 */
	private void postParams(String verifycode) {
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("accountBankName", accountBankName);
		params.put("accountName", accountName);
		params.put("accountNo", accountNo);
		params.put("amount", amount);
		params.put("bankLocation", bankLocation);
		params.put("locationCode", locationCode);
		params.put("phoneCode", verifycode);
		params.put("phoneNumber", phoneNumber);
		params.put("userId", NordeTroApplication.getInstance().getUserId()+"");
		OkHttpClientManager.postSafeAsyn("https://app.shop.example/cct-shop-web/v1_3_3/rebateController/rebeatToCash.do", "rebeatToCash", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
			}
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				// onBefore and onAfter wrap the request in the progress dialog.
				dialogShow(false, null);
			}
			
			@Override
			public void onAfter() {
				super.onAfter();
				dialogDismiss();
			}
			@Override
			public void onResponse(String response) {
				if(TextUtils.isEmpty(response)){
					return ;
				}
				try {
					JSONArray jsonArray = JSONArray.parseArray(response);
					if (jsonArray == null||jsonArray.size()<=0)
						return;
					JSONObject jsonObject=jsonArray.getJSONObject(0);
					int status=jsonObject.getInteger("status");
					String error=jsonObject.getString("msg");
					if(status==0){
						Toast.makeText(WithdrawActivity.this, "申请提现成功", Toast.LENGTH_SHORT).show();
						// On success it closes the earlier screens of this flow, opens a fresh web
						// page with type 3, and finishes itself.
						finishActivity(SelectBankActivity.class);
						finishActivity(HarvestManagerAtivity.class);
						finishActivity(MyWebActivity.class);
						Intent intent=new Intent(WithdrawActivity.this,MyWebActivity.class);
						intent.putExtra("title", "合伙之家");
						intent.putExtra("url", "http://app.shop.example/project/lingshouV1.3.5/static/html/homePage/parter-house.html?");
						intent.putExtra("activitytype", 3);
						startActivity(intent);
						finish();
					}else{
						if(status==1){
							NordeTroApplication.getInstance().setUserId(0);
							Utils.sendLoginNotify();
							return;
						}
						Toast.makeText(WithdrawActivity.this, error, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {}
			}
			
		}, params);
	}

	/**
	 * Checks the fields in order and stops at the first empty one, so only one toast shows per
	 * press.
	 */
	private void check() {
		accountName=withdraw_name.getText().toString().trim();
		accountBankName=withdraw_bankname.getText().toString().trim();
		accountNo=withdraw_number.getText().toString().trim();
		bankLocation=withdraw_address.getText().toString().trim();
		if(TextUtils.isEmpty(accountName)){
			Toast.makeText(WithdrawActivity.this, "请输入持卡人姓名", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(accountBankName)){
			Toast.makeText(WithdrawActivity.this, "请输入开户行名称", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(accountNo)){
			Toast.makeText(WithdrawActivity.this, "请输入卡号", Toast.LENGTH_SHORT).show();
		}else if(TextUtils.isEmpty(bankLocation)){
			Toast.makeText(WithdrawActivity.this, "请输入开户行所在地", Toast.LENGTH_SHORT).show();
		}else{
			// Only when all four fields are filled does the code dialog open.
			showDialog();
		}
	}

	private Dialog selectDialog;
	private void showDialog() {
		// A dialog that is already showing is left as it is; otherwise a new one is inflated and
		// the dialog-view fields are reassigned to it.
		if(selectDialog!=null&&selectDialog.isShowing()){
		}else{
			View view=LayoutInflater.from(WithdrawActivity.this).inflate(R.layout.withdraw_dialog, null);
			withdraw_dialog_phone=(TextView) view.findViewById(R.id.withdraw_dialog_phone);
			withdraw_dialog_phone.setText(phoneNumber);
			withdraw_dialog_vc=(EditText) view.findViewById(R.id.withdraw_dialog_vc);
			withdraw_dialog_bt=(Button) view.findViewById(R.id.withdraw_dialog_bt);
			withdraw_dialog_bt.setOnClickListener(this);
			view.findViewById(R.id.withdraw_dialog_confirm).setOnClickListener(this);

			selectDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Width is set to the full screen width from the display metrics, and height wraps the
			// content.
			selectDialog.setContentView(view, new ViewGroup.LayoutParams(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
			Window window = selectDialog.getWindow();
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			window.setWindowAnimations(R.style.main_menu_animstyle);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// x is 0 and y is the full display height, which moves the window down by the screen's
			// height.
			wl.y = getWindowManager().getDefaultDisplay().getHeight();
			selectDialog.onWindowAttributesChanged(wl);
			// Touching outside dismisses the dialog; the next submit builds it again.
			selectDialog.setCanceledOnTouchOutside(true);
			selectDialog.show();
		}
	}
	
	private void getVerifyCode(){
		HashMap<String,String> params=new HashMap<String,String>();
		params.put("phoneNumber", phoneNumber);
		params.put("operateType", "5");
		// A user id of 0 is sent as "-1", and any other id as its number.
		params.put("userId", NordeTroApplication.getInstance().getUserId()==0?"-1":NordeTroApplication.getInstance().getUserId()+"");
		OkHttpClientManager.postSafeAsyn("https://app.shop.example/cct-shop-web/v1_3_5/passwordController/acquireMessageCode.do", "doGetMessageCode", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				Toast.makeText(WithdrawActivity.this, "获取验证码失败", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onResponse(String response) {
				if(TextUtils.isEmpty(response)){
					return ;
				}
				// This parse is not inside a try block, unlike the other two responses.
				JSONArray jsonArray=JSONArray.parseArray(response);
				if(jsonArray==null||jsonArray.size()<=0){
					return;
				}
				JSONObject jsonObject=jsonArray.getJSONObject(0);
				int status=jsonObject.getInteger("status");
				String msg=jsonObject.getString("msg");
				if(status==0){
					// The countdown starts only after the server accepts the request, so a failure
					// leaves the button usable.
					time.start();
					Toast.makeText(WithdrawActivity.this, "获取验证码成功", Toast.LENGTH_SHORT).show();
				}else {
					// Falls back to a generic failure toast when the server sends an empty msg.
					Toast.makeText(WithdrawActivity.this, TextUtils.isEmpty(msg)?"获取验证码失败":msg, Toast.LENGTH_SHORT).show();
				}
			}
			@Override
			public void onBefore(Request request) {
				super.onBefore(request);
				dialogShow(false, null);
			}
			@Override
			public void onAfter() {
				super.onAfter();
				dialogDismiss();
			}
		}, params);
	}

	/**
	 * Inner class because it writes to the activity's withdraw_dialog_bt, which must already exist
	 * when the timer starts.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-enables the button when the countdown ends so the user can ask for another code.
			withdraw_dialog_bt.setText("重新验证");
			withdraw_dialog_bt.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			withdraw_dialog_bt.setClickable(false);
			// Shows whole seconds left, rounded down; with 45300 ms remaining the label shows 45.
			withdraw_dialog_bt.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}
	}
}
