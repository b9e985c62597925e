/*
 * Base for support-library fragments that share one loading dialog, which is created on the first
 * dialogShow call and reused afterwards; dialogShow starts its animation and shows it, and
 * dialogDismiss stops both.
 */
package com.nordetro.client.fragment;

import android.support.v4.app.Fragment;

import com.nordetro.client.view.MyLoadingNowPageDialog;

public abstract class NewBaseFragment extends Fragment {
	private MyLoadingNowPageDialog myLoadingNowPageDialog;

	public void dialogDismiss(){
		// Does nothing if the dialog was never created or is already hidden.
		if (myLoadingNowPageDialog != null && myLoadingNowPageDialog.isShowing()) {
			myLoadingNowPageDialog.stopAnimation();
			myLoadingNowPageDialog.dismiss();
		}
	}

	public void dialogShow(boolean isCancel) {
		if (myLoadingNowPageDialog == null) {
			// Without an attached activity, no dialog is created and the call returns without
			// showing anything.
			if (this.getActivity() == null) {
				return;
			}
			myLoadingNowPageDialog = new MyLoadingNowPageDialog(this.getActivity());
		}

		myLoadingNowPageDialog.setCanceledOnTouchOutside(isCancel);
		myLoadingNowPageDialog.startAnimation();

		// A repeated call while the dialog is showing only updates the cancel setting and restarts
		// the animation.
		if (! myLoadingNowPageDialog.isShowing() && getActivity()!=null && !getActivity().isFinishing()) {
			myLoadingNowPageDialog.show();
		}
	}
}
