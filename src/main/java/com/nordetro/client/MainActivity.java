/*
 * Main screen that hosts four tab fragments in one container and checks for app updates. initView
 * builds the views and the update dialog and adds the home fragment; each tab click hides every
 * recorded fragment, then shows the chosen one or creates and adds it on first use. initData
 * starts the update check, once per process, on a background thread that posts message codes to
 * mHander, and the handler opens the update dialogs on the main thread. A new APK is fetched
 * either by an in-activity download driven by the dialog buttons or by a bound UpdateService.
 * onResume reads a "where" extra to pick the tab.
 */
package com.nordetro.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.bean.UpdateInfo;
import com.nordetro.client.custom.TabViewPager;
import com.nordetro.client.dbutils.UmengDataUtils;
import com.nordetro.client.engine.UpdateService;
import com.nordetro.client.engine.UpdateServiceInter;
import com.nordetro.client.fragment.CategoryFragment;
import com.nordetro.client.fragment.NewCartFragment;
import com.nordetro.client.fragment.NewHomeFragment;
import com.nordetro.client.fragment.NewProfileFragment;
import com.nordetro.client.netWork.GetUpdateInfo;
import com.nordetro.client.utils.NetWorkUtils;
import com.nordetro.client.utils.SpUtils;
import com.nordetro.client.view.UpdateDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 工程的主页面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private RadioButton btnHome, btnCategory, btnCart, btnProfile;

	// 记录Fragment
	private List<Fragment> fragmentList;
	private FragmentManager mFragmentManager;
	public TabViewPager viewPager;
	private Context mContext;
	private DecimalFormat df;
	/**
	 * Set by the first back press and cleared by the EXIT message two seconds later; a second
	 * press while it is true exits the app.
	 */
	private boolean isExit;

	/**
	 * Message codes for mHander; FOCE_UPDATE and NOT_FOCE_UPDATE both open showDialog, and
	 * CLIENT_SUCCESS does nothing.
	 */
	private final int EXIT = 0;
	/**
	 * Update type reported by the server, -1 until a differing version is found; 2 turns the
	 * dialogs' negative button into a quit button that ends the app.
	 */
	private int type = -1;
	private final int FOCE_UPDATE = 1;
	private final int CLIENT_FAILED = 2;
	private final int PROGRESS = 3;
	private final int DOWNLOAD_SUCCESS = 4;
	private final int CLIENT_SUCCESS = 5;
	private final int NOT_FOCE_UPDATE = 6;
	private final int SHOW_DIALOG = 7;
	/**
	 * Created while the activity is constructed on the main thread, so messages posted from the
	 * update thread are handled on the UI thread, where the dialog may be touched.
	 */
	private Handler mHander = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case EXIT:

				isExit = false;
				break;

			case FOCE_UPDATE:
				showDialog();
				break;

			case CLIENT_SUCCESS:
				break;

			case CLIENT_FAILED:

				if (updateDialog != null) {
					updateDialog.setMessage(getString(R.string.connect_failed));
				}
				break;

			case PROGRESS:

				if (updateDialog != null) {
					updateDialog.setMessage(MainActivity.this.getString(R.string.being_update));
				}
				break;

			case DOWNLOAD_SUCCESS:
				if (updateDialog != null) {
					updateDialog.setMessage(getString(R.string.download_sucess));
				}
				break;

			case NOT_FOCE_UPDATE:
				showDialog();
				break;

			case SHOW_DIALOG:
				showDialog2();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Static, so it outlives recreated instances of this activity and the update check runs only
	 * once per process.
	 */
	private static boolean updateForOnce = true;
	private UpdateDialog updateDialog;// 升级Dialog

	/**
	 * Handle of the running in-activity download, assigned in update() and used by the dialog
	 * buttons and cancel() to stop it.
	 */
	private HttpHandler httpHandler;
	private File updateAPK;
	private FrameLayout fragment_content;

	@Override
	protected void initView() {

		MobclickAgent.onEvent(this, UmengDataUtils.main_activity);

		setContentView(R.layout.activity_main);

		btnHome = (RadioButton) findViewById(R.id.radio_home);
		btnCategory = (RadioButton) findViewById(R.id.radio_category);
		btnCart = (RadioButton) findViewById(R.id.radio_cart);
		btnProfile = (RadioButton) findViewById(R.id.radio_profile);
		mContext = MainActivity.this;

		df = new DecimalFormat("#0.00");
		// Not cancelable, so only the dialog's own buttons close it.
		updateDialog = new UpdateDialog(this, R.layout.widget_dialog_update);
		updateDialog.setPositive(getString(R.string.confirm_update));
		updateDialog.setNegative(getString(R.string.cancel_update));
		updateDialog.setMessage(getString(R.string.hava_update));
		updateDialog.setCancelable(false);
		mFragmentManager = getSupportFragmentManager();

		// If the fragment fields are already set, for example by onAttachFragment for fragments
		// the manager restored, those are hidden and the home one is shown instead of a second
		// home fragment being added.
		hideAllFragments();
		if (mHomeFragment == null) {
			mHomeFragment = Fragment.instantiate(this, NewHomeFragment.class.getName());
			addFragment(mHomeFragment);
		} else {
			showFragment(mHomeFragment);
		}
	}

	// Fragment定义
	private Fragment mHomeFragment;
	private Fragment mCategoryFragment;
	private Fragment mCartFragment;
	private Fragment mProfileFragment;

	/**
	 * Each helper commits its own transaction; commits run later on the main thread in the order
	 * they were made, so a hide-all followed by a show ends with only the chosen fragment visible.
	 */
	private void hideFragment(Fragment f) {
		FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
		mTransaction.hide(f);
		mTransaction.commit();
	}

	private void showFragment(Fragment showFragment) {
		FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
		mTransaction.show(showFragment);
		mTransaction.commit();
	}

	/**
	 * Fragments are added without a tag, so the four fields are the only record of which tab
	 * fragments exist.
	 */
	public void addFragment(Fragment addFragment) {
		FragmentTransaction mTransaction = mFragmentManager.beginTransaction();
		mTransaction.add(R.id.fragment_content, addFragment);
		mTransaction.commit();
	}

	private void hideAllFragments() {
		if (mHomeFragment != null) {
			hideFragment(mHomeFragment);
		}
		if (mCategoryFragment != null) {
			hideFragment(mCategoryFragment);
		}

		if (mCartFragment != null) {
			hideFragment(mCartFragment);
		}
		if (mProfileFragment != null) {
			hideFragment(mProfileFragment);
		}
	}

	/**
	 * Records the first attached fragment of each tab class, so fragments the manager recreates
	 * are reused instead of duplicated; a field that is already set is kept.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);

		if (mHomeFragment == null && fragment instanceof NewHomeFragment) {
			mHomeFragment = fragment;
		} else if (mCategoryFragment == null && fragment instanceof CategoryFragment) {
			mCategoryFragment = fragment;
		} else if (mCartFragment == null && fragment instanceof NewCartFragment) {
			mCartFragment = fragment;
		} else if (mProfileFragment == null && fragment instanceof NewProfileFragment) {
			mProfileFragment = fragment;
		}
	}

	@Override
	protected void initData() {
		if (updateForOnce) {
			updateForOnce = false;
			updateLogic();
		}
	}

	/**
	 * Server version string, used both as the APK file name and as the value saved under the
	 * "version" preference.
	 */
	private String fileName;// 升级APP名字

	private void updateLogic() {
		new Thread() {
			public void run() {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					NetWorkUtils netWorkUtils = new NetWorkUtils();
					if (netWorkUtils.getNetworkType(mContext) != 0) {
						try {
							PackageManager manager = getPackageManager();

							PackageInfo info = manager.getPackageInfo(
									getPackageName(), 0);
							String versionName = info.versionName;
							UpdateInfo updateInfo = new GetUpdateInfo()
									.request(versionName);
							if (updateInfo != null && updateInfo.body != null) {
								path = updateInfo.body.updatePath;
								fileName = updateInfo.body.version;
								if (!versionName.equals(updateInfo.body.version)) {
									type = updateInfo.body.updateType;
									updateAPK = new File(Environment.getExternalStorageDirectory() + File.separator + "Download", fileName + ".apk");
									// The "version" preference is cleared when a download starts
									// and set only on success, so a matching value marks a
									// completed file rather than a partial one.
									if (updateAPK.exists() && SpUtils.getString(mContext, "version", "").equals(fileName)) {
										mHander.obtainMessage(SHOW_DIALOG).sendToTarget();
									} else {
										if (updateInfo.body.updateType == 2) {
											mHander.obtainMessage(
													FOCE_UPDATE).sendToTarget();
										} else {
											if (netWorkUtils.getNetworkType(mContext) == 1) {
												boolean autoUpdate = SpUtils.getBoolean(mContext, "auto_update", false);
												if (autoUpdate) {
													conn = new MyConn();
													Intent service = new Intent(mContext, UpdateService.class);
													// Auto-update path: the service does the download
													// and no dialog is shown, hence the early return.
													bindService(service, conn, BIND_AUTO_CREATE);
													return;
												}
											}
											mHander.obtainMessage(NOT_FOCE_UPDATE).sendToTarget();
										}
									}
								}
							}
						} catch (Exception e) {
						}
					}
				} else {
					// Toast 只能在主线程显示
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MainActivity.this, R.string.check_sd,
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			};

		}.start();
	}

	@Override
	protected void setListenr() {
		btnHome.setOnClickListener(this);
		btnCart.setOnClickListener(this);
		btnCategory.setOnClickListener(this);
		btnProfile.setOnClickListener(this);
	}

	/**
	 * Every case hides all tab fragments first; the home case assumes initView already created
	 * mHomeFragment.
	 */
	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
		case R.id.radio_home:// 回到首页
			hideAllFragments();
			showFragment(mHomeFragment);
			break;

		case R.id.radio_category:// 跳转到分类页面
			hideAllFragments();
			if (mCategoryFragment == null) {
				mCategoryFragment = Fragment.instantiate(this, CategoryFragment.class.getName());
				addFragment(mCategoryFragment);
			} else {
				showFragment(mCategoryFragment);
			}

			MobclickAgent.onEvent(this, UmengDataUtils.class_activity);
			break;

		case R.id.radio_cart:// 跳转到购物车
			 hideAllFragments();
			if (mCartFragment == null) {
				mCartFragment = Fragment.instantiate(this, NewCartFragment.class.getName());
				addFragment(mCartFragment);
			} else {
				showFragment(mCartFragment);
			}
			MobclickAgent.onEvent(this, UmengDataUtils.cart_activity);
			break;

		case R.id.radio_profile:// 跳转到个人中心
			hideAllFragments();
			if (mProfileFragment == null) {
				mProfileFragment = Fragment.instantiate(this, NewProfileFragment.class.getName());
				addFragment(mProfileFragment);
			} else {
				showFragment(mProfileFragment);
			}
			MobclickAgent.onEvent(this, UmengDataUtils.home_activity);

			break;

		default:
			break;
		}
	}

	/**
	 * Returning false after exit() keeps the default back handling from finishing the activity on
	 * the first press.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Example: a press at 0 ms shows the toast and schedules EXIT at 2000 ms; a second press at
	 * 1500 ms exits, while one at 2500 ms only shows the toast again.
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, R.string.quit_app, Toast.LENGTH_SHORT).show();
			mHander.sendEmptyMessageDelayed(EXIT, 2000);
		} else {
			finishAndExit();
		}
	}

	private boolean flag = false;

	/**
	 * Positive button: on a first tap it disables itself and starts update(). After a failed
	 * download onFailure leaves the button with the retry text and httpFlag false, so one tap
	 * relabels it, cancels the old handler, and then the second check starts a fresh download.
	 * Negative button: for type 2 it quits the app, otherwise it cancels any running download.
	 */
	private void showDialog() {
		if (updateDialog != null) {
			if (type == 2) {
				updateDialog.setNegative(getString(R.string.quit));
			}
			updateDialog.showCenterDialog(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!httpFlag
							&& !updateDialog.getSureText().equals(
									getString(R.string.confirm_update))) {
						updateDialog
								.setPositive(getString(R.string.confirm_update));
						updateDialog.setSureClickable(false);
						httpHandler.cancel();
					}

					if (updateDialog.getSureText().equals(
							getString(R.string.confirm_update))) {
						updateDialog.setSureClickable(false);
						updateDialog
								.setMessage(getString(R.string.being_update));
						update();
					}
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateDialog.dismiss();

					if (type == 2) {
						finishAndExit();
					} else {
						if (httpHandler != null) {
							httpFlag = false;
							httpHandler.cancel();
						}
					}
				}
			});
		}
	}

	private void showDialog2() {
		if (updateDialog != null) {
			updateDialog.hidePro();
			updateDialog
					.setMessage(Html
							.fromHtml("版本："
									+ fileName
									+ " <font color='#ff0000'>已下载</font>"));
			updateDialog.setPositive(getString(R.string.install_sure));
			if (type == 2) {
				updateDialog.setNegative(getString(R.string.quit));
			}
			updateDialog.showCenterDialog(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(
							Uri.parse("file://" + updateAPK.toString()),
							"application/vnd.android.package-archive");
					mContext.startActivity(intent);
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateDialog.dismiss();
					if (type == 2)
						finishAndExit();
				}
			});
		}
	}

	private String path;

	/**
	 * Clearing the "version" preference before downloading means an interrupted file is not later
	 * taken as finished by updateLogic.
	 */
	public void update() {
		File file = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "Download");
		if (!file.exists()) {
			file.mkdirs();
		}
		SpUtils.put(this, "version", "");
		updateAPK = new File(file, fileName + ".apk");
		HttpUtils httpUtils = new HttpUtils();
		httpHandler = httpUtils.download(path, updateAPK.getAbsolutePath(),
				true, true, new RequestCallBack<File>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						updateDialog.setMessage(getString(R.string.being_update));
						// Long arithmetic keeps current * 100 from overflowing int before the
						// division; 3,000,000 of 12,000,000 bytes gives 25.
						updateDialog.setPro((int) (current * 100L / total));
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						updateDialog.setMessage(getString(R.string.download_sucess));
						// Saving the version lets a later launch find the file and the matching
						// preference and go straight to the install prompt.
						SpUtils.put(MainActivity.this, "version", fileName);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse("file://"
								+ updateAPK.toString()),
								"application/vnd.android.package-archive");
						mContext.startActivity(intent);
						finishAndExit();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// This exact message is taken to mean the target file is already complete,
						// so the install prompt is posted instead of an error.
						if (msg != null
								&& msg.equals("maybe the file has downloaded completely")) {
							mHander.obtainMessage(SHOW_DIALOG).sendToTarget();
						} else {
							updateDialog.setMessage(getString(R.string.connect_failed));
							updateDialog.setPositive(getString(R.string.have_try));
							updateDialog.setSureClickable(true);
							// cancel() stops the handler and at once resets httpFlag to false,
							// which the positive button's retry branch relies on.
							httpFlag = true;
							cancel();
						}
					}
				});
	}

	private MyConn conn;

	/**
	 * When UpdateService binds, its binder is cast to UpdateServiceInter and told to download path
	 * under fileName.
	 */
	private class MyConn implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			UpdateServiceInter updateServiceInter = (UpdateServiceInter) service;
			updateServiceInter.down(path, fileName);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

	}

	/**
	 * A value of true marks that the HTTP request failed.
	 */
	private boolean httpFlag = false;// http请求失败的标示，为true时候表示失败

	private void cancel() {
		if (httpFlag) {
			httpHandler.cancel();
			httpFlag = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending EXIT message and any queued update messages so none run after the
		// activity is destroyed.
		mHander.removeCallbacksAndMessages(null);
	}

	@Override
	public void onNewIntent(Intent newIntent) {
		super.setIntent(newIntent);
		setIntent(newIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each recognised "where" value clicks one tab button, which runs the normal tab switch;
		// removing the extra stops later resumes from switching again. "cart" leads to the home
		// tab, "goodsdetail" and "cart_fragment" to the cart.
		if ("goodsdetail".equals(getIntent().getStringExtra("where"))) {
			btnCart.performClick();
			getIntent().removeExtra("where");
		} else if ("cart".equals(getIntent().getStringExtra("where"))) {
			btnHome.performClick();
			getIntent().removeExtra("where");
		} else if ("category".equals(getIntent().getStringExtra("where"))) {
			btnCategory.performClick();
			getIntent().removeExtra("where");
		} else if ("Main".equals(getIntent().getStringExtra("where"))) {
			btnHome.performClick();// 回到首页
			getIntent().removeExtra("where");
		} else if ("cart_fragment".equals(getIntent().getStringExtra("where"))) {
			btnCart.performClick();
			getIntent().removeExtra("where");
		} else if ("profile".equals(getIntent().getStringExtra("where"))) {
			btnProfile.performClick();// 回到个人中心
			getIntent().removeExtra("where");
		}
		keeptopActivity();
	}

}
