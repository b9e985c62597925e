/*
 * Stand-in for the old WeChat SDK's WXAPIFactory and its IWXAPI (com.tencent.mm.sdk), which no
 * registry serves. The WeChat payment service is not rebuilt and the stand-in answers unpaid: a
 * PayReq opens the app's <package>.wxapi.WXPayEntryActivity as WeChat would, and handleIntent
 * there hands its handler a PayResp whose errCode is -2 (cancelled), never a payment. Only a
 * test may set another answer, through setNextPayResult.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	private static final String EXTRA_TYPE = "wx_stand_in_resp_type";
	private static final String EXTRA_ERR_CODE = "wx_stand_in_resp_err_code";
	private static final String EXTRA_TRANSACTION = "wx_stand_in_resp_transaction";
	private static final String EXTRA_PREPAY_ID = "wx_stand_in_resp_prepay_id";
	private static final String EXTRA_EXT_DATA = "wx_stand_in_resp_ext_data";

	private static int nextPayResult = BaseResp.ErrCode.ERR_USER_CANCEL;

	public static IWXAPI createWXAPI(Context context, String appId) {
		// The appId is ignored and never checked here, unlike the real factory, which keeps it to
		// address WeChat.
		return new StandInApi(context);
	}

	/**
	 * For tests only; the app never calls this. The next PayReq is answered with errCode (0 means
	 * paid), after which answers are "cancelled" (-2) again.
	 */
	public static synchronized void setNextPayResult(int errCode) {
		nextPayResult = errCode;
	}

	private static synchronized int takePayResult() {
		int result = nextPayResult;
		nextPayResult = BaseResp.ErrCode.ERR_USER_CANCEL;
		return result;
	}

	private static class StandInApi implements IWXAPI {
		private final Context context;

		StandInApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		/** Only payments are answered. */
		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			PayReq pay = (PayReq) req;
			String packageName = context.getPackageName();
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity"));
			intent.putExtra(EXTRA_TYPE, pay.getType());
			intent.putExtra(EXTRA_ERR_CODE, takePayResult());
			intent.putExtra(EXTRA_TRANSACTION, pay.transaction);
			intent.putExtra(EXTRA_PREPAY_ID, pay.prepayId);
			intent.putExtra(EXTRA_EXT_DATA, pay.extData);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			try {
				context.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				return false;
			}
		}

		/** Hands the answer that the intent carries to handler.onResp; false if it carries none. */
		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || intent.getIntExtra(EXTRA_TYPE, 0) != 5) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
			resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
			handler.onResp(resp);
			return true;
		}
	}
}
