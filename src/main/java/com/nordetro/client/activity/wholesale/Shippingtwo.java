/*
 * Shows the shipping step for one order, taken from a ShippingoneBean passed in the launching
 * intent, and submits the shipment to the server. initView picks the sender-address block or the
 * no-address block, and initData fills in the sender fields and builds one checkbox row per
 * express company. Row listeners store the chosen company in expressId, and a text watcher keeps
 * expressnum in step with that row's number field. Both buttons end in commit, which sends the
 * request through a Server task and closes the screen when the reply code is 0.
 */
package com.nordetro.client.activity.wholesale;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.app.NordeTroApplication;
import com.nordetro.client.bean.ShippingoneBean;
import com.nordetro.client.netWork.CuncResponse;
import com.nordetro.client.netWork.SendShippingtwo;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.view.CenterDialog;

import java.util.ArrayList;

/**
 * 商品物流信息2
 */
public class Shippingtwo  extends BaseActivity{
	private TextView shippingtwo_username,shippingtwo_phone,shippingtwo_address,shippingtwo_no_shipping;  
	private LinearLayout shippingtwo_root,shippingtwo_noaddress;
	private RelativeLayout shippingtwo_haveaddress;
	private ImageView shippingtwo_back;
	private Button shippingtwo_commit;
	private CenterDialog dialog;
	private String errormag;
	private ShippingoneBean shippingoneBean;
	private int expressId;
	private String expressnum;
	private ArrayList<View>views=new ArrayList<View>();
	@Override
	protected void initView() {
		setContentView(R.layout.activity_shipping_two);
		// The intent must carry this extra under the key "shippingoneBean", since the address
		// check below reads its fields at once.
		shippingoneBean=(ShippingoneBean) getIntent().getSerializableExtra("shippingoneBean");
		findId();
		// An empty id and the value "0" both count as no sender address, so "0" shows the
		// no-address block.
		if(!TextUtils.isEmpty(shippingoneBean.senderAddressId)&&(!shippingoneBean.senderAddressId.equals("0"))){
			shippingtwo_noaddress.setVisibility(View.GONE);
			shippingtwo_haveaddress.setVisibility(View.VISIBLE);
		}else {
			shippingtwo_noaddress.setVisibility(View.VISIBLE);
			shippingtwo_haveaddress.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void initData() {
		shippingtwo_username.setText(shippingoneBean.senderName);//用户名
		shippingtwo_phone.setText(shippingoneBean.senderMobPhone);//电话
		shippingtwo_address.setText(shippingoneBean.senderAddress);//地址
		setView();
	}

	@Override
	protected void setListenr() {
		shippingtwo_back.setOnClickListener(this);
		shippingtwo_commit.setOnClickListener(this);
		shippingtwo_no_shipping.setOnClickListener(this);
	}
 
	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.shippingtwo_back:// 返回
			finish();
			break;
		case R.id.shippingtwo_no_shipping:// 无需物流
			if (dialog == null) {
				dialog = new CenterDialog(this, R.layout.widget_dialog_center);
			}
			dialog.setMessage("如果订单中的商品无需物流运送您可以直接点击确认")
					.setPositive("确定")
					.setNegative("关闭")
					.setCancelabel(false)
					.showCenterDialog(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							// Passing flag false skips the company and number checks, and sends
							// "0" with an empty number; expressId is still sent as it stands,
							// which may be 0 or a company left checked.
							commit(false,"0",expressId,"");
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
			break;
		case R.id.shippingtwo_commit:
			//先进行判断物流公司以及物流单号
			commit(true,"1",expressId,expressnum);
			break;
		default:
			break;
		}
	}
	//先进行判断物流公司以及物流单号
	private void commit(final boolean flag,final String isHaveExpress, final int expressId, final String expressnum) {
		if(flag){//需要物流时才进行判断
			// expressId stays 0 until a row is checked and goes back to 0 when that row is
			// unchecked, so any value of 0 or below means no company is chosen.
			if(expressId>0){
			}else{
				Toast.makeText(Shippingtwo.this, "请选择物流公司", Toast.LENGTH_SHORT).show();
				return;
			}
			// The watcher stores the trimmed text, so a number of only spaces fails this check
			// too.
			if(!TextUtils.isEmpty(expressnum)){
			}else {
				Toast.makeText(Shippingtwo.this, "请填写物流单号", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// doInBackground writes errormag, and onPostExecute reads it afterwards to pick the
		// failure message.
		Server server=new Server(this, getString(R.string.loading)) {
			@Override
			protected Integer doInBackground(String... arg0) {
				Integer sResp;
				CuncResponse resp;
				try {
					SendShippingtwo sendShippingtwo=new SendShippingtwo();
					// Sends the user id, the order id, the has-express flag, the company id, the
					// number and the sender address id taken from the bean.
					resp=sendShippingtwo.request(NordeTroApplication.getInstance().getUserId(), shippingoneBean.orderId,isHaveExpress,expressId,expressnum,shippingoneBean.senderAddressId);
					errormag=resp.errorMsg;
					sResp=resp.RespCode;
				} catch (Exception e) {
					// Any exception maps to -1, which onPostExecute treats as failure; errormag is
					// not set on this path.
					sResp=-1;
				}
				return sResp;
			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				// Only a reply code of 0 counts as success; anything else shows errormag, or a
				// generic failure text when it is empty.
				if(result==0){
					Toast.makeText(Shippingtwo.this, "发货成功", Toast.LENGTH_LONG).show();
					finish();
				}else{
					if(TextUtils.isEmpty(errormag)){
						Toast.makeText(Shippingtwo.this, "提交数据失败", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(Shippingtwo.this, errormag, Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		server.execute("");
	}

	private void findId() {
		shippingtwo_username=(TextView) findViewById(R.id.shippingtwo_username);
		shippingtwo_phone=(TextView) findViewById(R.id.shippingtwo_phone);
		shippingtwo_address=(TextView) findViewById(R.id.shippingtwo_address);
		shippingtwo_root=(LinearLayout) findViewById(R.id.shippingtwo_root);
		shippingtwo_back=(ImageView) findViewById(R.id.shippingtwo_back);
		shippingtwo_commit=(Button) findViewById(R.id.shippingtwo_commit);
		shippingtwo_no_shipping=(TextView) findViewById(R.id.shippingtwo_no_shipping);
		shippingtwo_noaddress=(LinearLayout) findViewById(R.id.shippingtwo_noaddress);
		shippingtwo_haveaddress=(RelativeLayout) findViewById(R.id.shippingtwo_haveaddress);
	}
	
	
	//设置添加物流公司
	private void setView() {
		// With an empty company list, the root layout keeps whatever the layout file put in it.
		if(shippingoneBean!=null&&shippingoneBean.expressList.size()>0){
			shippingtwo_root.removeAllViews();
			for (int i = 0; i < shippingoneBean.expressList.size(); i++) {
				View view=View.inflate(this, R.layout.shipping_two_item, null);
				// The row's view id is set to the company id, so MyListener can read the chosen
				// company back through view.getId().
				view.setId(shippingoneBean.expressList.get(i).expressId);
				TextView shipping_two_shipping=(TextView) view.findViewById(R.id.shipping_two_shipping);
				shipping_two_shipping.setText(shippingoneBean.expressList.get(i).expressName);
				CheckBox shipping_two_cb=(CheckBox) view.findViewById(R.id.shipping_two_cb);
				MyListener myListener=new MyListener(view);
				shipping_two_cb.setOnClickListener(myListener);
				// views keeps every row so that checking one row can uncheck and clear all the
				// others.
				views.add(view);
				shippingtwo_root.addView(view);
			}
			
		}
	}
	
	/**
	 * One listener per row holds that row's view and uses it to find the row's own checkbox and
	 * number field.
	 */
	private class MyListener implements android.view.View.OnClickListener{
		
		private View view ;
		
		public MyListener(View view) {
			super();
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			CheckBox shipping_two_cb=(CheckBox) view.findViewById(R.id.shipping_two_cb);
			EditText shipping_two_id=(EditText) view.findViewById(R.id.shipping_two_id);
			// A CheckBox has already toggled itself before its click listener runs, so isChecked
			// here is the new state.
			if(shipping_two_cb.isChecked()){//如果自己点击的是选中的
				shipping_two_cb.setChecked(true);
				shipping_two_id.requestFocus();
				// A new watcher is added each time this row becomes checked, and each one writes
				// the field's text into expressnum.
				shipping_two_id.addTextChangedListener(new MyTextWatcher());
				for(View item:views){
					if(view!=item){
						CheckBox shipping_two_cb2=(CheckBox) item.findViewById(R.id.shipping_two_cb);
						EditText shipping_two_id2=(EditText) item.findViewById(R.id.shipping_two_id);
						// Clearing the other rows' fields and resetting expressnum means a number
						// typed under an earlier company is dropped.
						shipping_two_id2.setText("");
						expressnum="";
						shipping_two_cb2.setChecked(false);
					}
				}
				// For example, with rows for companies 5 and 7, checking row 7 unchecks and clears
				// row 5 and sets expressId to 7.
				expressId=view.getId();
			}else{
				shipping_two_cb.setChecked(false);
				shipping_two_id.clearFocus();
				// Unchecking leaves expressnum as it was, but commit then stops at the company
				// check because expressId is 0.
				expressId=0;
			}
		}

	}
	
	/**
	 * As an inner class, the watcher writes straight into the activity's expressnum field.
	 */
	class MyTextWatcher implements TextWatcher {
 
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			// Blank or whitespace-only text sets expressnum to empty, so clearing the field
			// clears the stored number.
			if (s != null) {
				expressnum = s.toString().trim();
			}
		}
	}
}
