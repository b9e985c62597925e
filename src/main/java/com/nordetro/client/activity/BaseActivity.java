/*
 * Base class for the app's screens. On creation it records screen density, registers the instance
 * in static registries and then runs the subclass hooks initView, setListenr and initData in that
 * order. The registries are a list capped at three goods detail screens, a list of all other
 * screens and a stack of every screen, and static helpers use them to finish all screens or all
 * but the main ones. Clicks go to processClick, the analytics agent gets pause, resume and kill
 * events, the share API gets activity results, and a tap outside a focused EditText hides the soft
 * keyboard.
 */
package com.nordetro.client.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.nordetro.client.MainActivity;
import com.nordetro.client.activity.wholesale.WholeSaleMainActivity;
import com.nordetro.client.utils.LogUtils;
import com.nordetro.client.view.MyLoadingNowPageDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMShareAPI;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Static and shared by every subclass: it holds each non-goods-detail screen from onCreate
	 * until its onDestroy.
	 */
	public static LinkedList<Activity> mActivitys = new LinkedList<Activity>();
	/**
	 * 保存商品详情，最多三个
	 */
	private static LinkedList<GoodsDetailActivity> goodsDetailActivities = new LinkedList<GoodsDetailActivity>();
	/**
	 * Zero until onCreate sets it, so dp2px called before that returns 0.
	 */
	protected float mDensity;
	/**
	 * Holds every screen, goods detail ones included; created lazily by addActivity and set to
	 * null by finishAll.
	 */
	public static Stack<Activity> stackActivity;
	/**
	 * Created on the first dialogShow and reused after that, so each screen owns at most one
	 * loading dialog.
	 */
	private MyLoadingNowPageDialog myLoadingNowPageDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDensity = getResources().getDisplayMetrics().density;
		// Goods detail screens go only into their own list, which is capped at three: with A, B
		// and C open, creating D makes the size 4, so A is finished and the list becomes B, C, D.
		if(this instanceof GoodsDetailActivity){
			goodsDetailActivities.add((GoodsDetailActivity)this);
			if(goodsDetailActivities.size()>3){
				goodsDetailActivities.get(0).finish();
				goodsDetailActivities.remove(0);
			}
		}else{
			mActivitys.add(this);
		}
		// Every screen is pushed regardless of type, so the stack is the one registry that covers
		// all screens.
		addActivity(this);
		// The hooks run after the density and registries are set, so initView may already call
		// dp2px.
		initView();
		setListenr();
		initData();
		// 分享时使用的加载框
		MyLoadingNowPageDialog dialog=new MyLoadingNowPageDialog(this);
		dialog.setContent("加载中...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.startAnimation();
		// Config.dialog is a single static slot, so the dialog of the most recently created screen
		// replaces any earlier one.
		Config.dialog=dialog;
	}

	/**
	 * 初始化界面控件
	 */
	protected abstract void initView();

	/**
	 * 设置按钮点击事件
	 */
	protected abstract void setListenr();

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.info(this.getClass().toString());
		// For goods detail screens this remove finds nothing, because they were never added to
		// mActivitys.
		mActivitys.remove(this);
		popActivityRemove(this);
	}

	@Override
	public void onClick(View view) {
		processClick(view);
	}

	/**
	 * 处理按钮点击事件
	 * @param v 当前被点击的控件
	 */
	protected abstract void processClick(View v);

	//添加Activity到堆栈
	public static void addActivity(Activity activity) {
		if (stackActivity == null) {
			stackActivity = new Stack<Activity>();
		}
		stackActivity.add(activity);
	}
	//移除Activity的堆栈
	public static void popActivityRemove(Activity activity){
		if(stackActivity!=null){
			if(stackActivity.contains(activity)){
				stackActivity.remove(activity);
			}
		}
	}
	/**
	 * 结束所有Activity
	 */
	public static void finishAll() {
		// finish() only schedules destruction, so onDestroy's removals run after these loops and
		// do not change the lists while they are iterated.
		for (Activity activity : mActivitys) {
			activity.finish();
		}
		for (GoodsDetailActivity activity : goodsDetailActivities) {
			activity.finish();
		}
		mActivitys.clear();
		goodsDetailActivities.clear();
		if(stackActivity!=null){
			for (Activity activity : stackActivity) {
				activity.finish();
			}
			stackActivity.clear();
			// After this the next addActivity starts a fresh stack.
			stackActivity=null;
		}


	}

	/**
	 * 保留顶部Activity
	 */
	public static void keeptopActivity() {
		// MainActivity and WholeSaleMainActivity instances survive; mActivitys is not cleared
		// here, and finished entries leave it one by one as their onDestroy runs.
		for(Activity activity: mActivitys){
			if(activity!=null && !(activity instanceof MainActivity) && !(activity instanceof WholeSaleMainActivity)){
				activity.finish();
			}
		}
		for (GoodsDetailActivity activity : goodsDetailActivities) {
			activity.finish();
		}
		goodsDetailActivities.clear();
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			// A screen that is already finishing is left untouched; otherwise it is removed from
			// the list and the stack before finish().
			if (!activity.isFinishing()) {
				mActivitys.remove(activity);
				stackActivity.remove(activity);
				activity.finish();
			}
		}
	}
	public void finishActivity(Class<?> cls) {
		for (Activity activity : mActivitys) {
			// The class must match exactly, so subclasses do not match; the break stops after the
			// first match, which also stops iteration over a list finishActivity has just changed.
			if (activity.getClass().equals(cls)) {
				finishActivity(activity);
				break;
			}
		}
	}
	/**
	 * 退出应用程序
	 */
	public void finishAndExit() {
		// The analytics agent is told of the kill before the screens finish and the process exits.
		MobclickAgent.onKillProcess(this);
		finishAll();
		System.exit(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void dialogDismiss() {
		if (myLoadingNowPageDialog != null && myLoadingNowPageDialog.isShowing()) {
			myLoadingNowPageDialog.stopAnimation();
			myLoadingNowPageDialog.dismiss();
		}
	}

	/**
	 * Empty or null content keeps the dialog's previous text; cancelable only controls whether a
	 * tap outside dismisses it.
	 */
	public MyLoadingNowPageDialog dialogShow(boolean cancelable,String content) {
		if (myLoadingNowPageDialog == null) {
			myLoadingNowPageDialog=new MyLoadingNowPageDialog(this);
		}
		if (!TextUtils.isEmpty(content)) {
			myLoadingNowPageDialog.setContent(content);
		}
		myLoadingNowPageDialog.setCanceledOnTouchOutside(cancelable);
		myLoadingNowPageDialog.startAnimation();
		if (this != null) {
			// The dialog is shown only while the screen is not finishing and only if it is not
			// already visible, so repeated calls do not stack dialogs.
			if (!isFinishing()) {
				if(!myLoadingNowPageDialog.isShowing()){
					myLoadingNowPageDialog.show();
				}
			}
		}
		return myLoadingNowPageDialog;
	}
	/**
	 * 添加 点击空白区域自动隐藏输入法
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The check runs only on ACTION_DOWN, and the event is still dispatched normally, so the
		// tapped view receives it as well.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Focus that is null or not an EditText never hides the keyboard. For an EditText at
		// (100,200) of size 300x80, a touch counts as inside only when 100<x<400 and 200<y<280; a
		// touch at (50,250) returns true, and the boundary pixels count as outside.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	protected int dp2px(int dp) {
		// Adding 0.5 before the int cast rounds to nearest for non-negative results: dp 10 at
		// density 2.75 gives 27.5+0.5=28.0, so 28.
		return (int) (dp * mDensity + 0.5f);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded so that share and login flows started through the share API
		// receive their callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
