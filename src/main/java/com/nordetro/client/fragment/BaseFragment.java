/*
 * Base fragment that turns visibility hints into onVisible and onInvisible calls and owns one
 * lazily created loading dialog. Subclasses implement lazyLoad, which runs each time the fragment
 * is hinted visible, and call dialogShow and dialogDismiss around their work.
 */
package com.nordetro.client.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;

import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.view.MyLoadingNowPageDialog;

/**
 * 类描述：Fragment的基类，懒加载实现类
 */
public abstract class BaseFragment extends Fragment {
    private MyLoadingNowPageDialog myLoadingNowPageDialog;
    protected boolean isVisible;

    @SuppressLint("NewApi")
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        LogUtils.info(CartFragment.class,"====>>setUserVisibleHint");
        // The hint is read back after the super call has stored it; every true hint calls lazyLoad
        // again, not only the first.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * 若是被监视到执行方法
     */
    protected void onVisible() {
        lazyLoad();
    }

    /**
     * 加载数据
     */
    protected abstract void lazyLoad();

    protected void onInvisible() {

    }

    /**
     * 加载中对话框隐藏
     */
    public void dialogDismiss() {
        if (myLoadingNowPageDialog != null && myLoadingNowPageDialog.isShowing()) {
            myLoadingNowPageDialog.stopAnimation();
            myLoadingNowPageDialog.dismiss();
        }
    }

    /**
     * 加载中对话框展示
     *
     * @param touch 点击外部是否可取消
     */
    public void dialogShow(boolean touch) {
        if (myLoadingNowPageDialog == null) {
            // No dialog can be built without a host activity, so the call is dropped until one is
            // attached.
            if (getActivity() == null) {
                return;
            }
            myLoadingNowPageDialog = new MyLoadingNowPageDialog(getActivity());
        }
        myLoadingNowPageDialog.setCanceledOnTouchOutside(touch);
        myLoadingNowPageDialog.startAnimation();

        // Showing is skipped if the dialog is already showing or the activity is missing or
        // finishing, though the cancel flag and animation are still applied.
        if (!myLoadingNowPageDialog.isShowing() && getActivity() != null && !getActivity().isFinishing()) {
            myLoadingNowPageDialog.show();
        }
    }

}
