/*
 * Shows a bottom-anchored payment confirmation with name, payment type and amount. The close
 * button dismisses it. Pay-now reports a stored number through the callback, then dismisses. That
 * number is read from the callback once, when setOnData runs.
 */
package com.nordetro.client.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nordetro.client.R;
import com.nordetro.client.custom.CustomDialog;

public class PayConfirmDialog implements View.OnClickListener{
	private CustomDialog mDialog;
	private Context mContext;
	private int num;
	OnGetData mOnGetData;
	/**
	 * Each call creates a new CustomDialog and replaces the reference to the previous one.
	 */
	public void show(Context context,String name,String type,String amount) {
		mContext = context;
		mDialog = CustomDialog.create(context, R.style.FilterDialogStyleBottom);
		mDialog.setCanceledOnTouchOutside(true);
		View view = View.inflate(context, R.layout.pay_confirm_dialog, null);
		TextView pay_name=(TextView)view.findViewById(R.id.pay_name);
		TextView pay_paytype=(TextView)view.findViewById(R.id.pay_paytype);
		TextView pay_amount=(TextView)view.findViewById(R.id.pay_amount);
		pay_name.setText(name);
		pay_paytype.setText(type);
		// The amount gets a 元 suffix, e.g. "25.00" shows as "25.00元".
		pay_amount.setText(amount+"元");
		view.findViewById(R.id.pay_dismiss).setOnClickListener(this);
		view.findViewById(R.id.pay_now).setOnClickListener(this);
		mDialog.setContentVw(view).setGravity(CustomDialog.CGravity.BOTTOM);
		mDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_dismiss:
			if (mDialog != null) {
				mDialog.dismiss();
			}
			break;
		case R.id.pay_now:
			// Needs setOnData with a non-null callback before this click; passes the number read
			// at that time, or 0 if none was read.
			mOnGetData.onDataCallBack(num);
			if (mDialog != null) {
				mDialog.dismiss();
			}
			break;
		}
	}

	public void setOnData(OnGetData sd) {
		this.mOnGetData = sd;
		if (mOnGetData != null) {
			num = mOnGetData.onGetint();
		}
	}

	public interface OnGetData {
		public void onDataCallBack(int num);
		public int onGetint();
	}
}
