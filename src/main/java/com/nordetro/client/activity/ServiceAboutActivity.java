/*
 * Shows the app's about page: a remote image in the erweima view, the installed version name, a
 * share dialog, a help page link and a manual update check. The update check runs in a Server task
 * that compares the installed version name with the one returned by GetUpdateInfo. On a mismatch,
 * checkUpdate either offers to install an APK already downloaded for that version or offers a
 * download, by posting a message to mHander, which opens the matching dialog. update downloads the
 * APK with xUtils into the external Download folder, reports progress in the shared updateDialog,
 * stores the version under the "version" key through SpUtils on success, and launches the package
 * installer. The type field turns the dialog's negative button into quit-and-exit.
 */
package com.nordetro.client.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordetro.client.R;
import com.nordetro.client.bean.UpdateInfo;
import com.nordetro.client.netWork.GetUpdateInfo;
import com.nordetro.client.netWork.Server;
import com.nordetro.client.utils.SpUtils;
import com.nordetro.client.view.ShareDialog;
import com.nordetro.client.view.UpdateDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class ServiceAboutActivity extends BaseActivity {
    String shareString;
    String sharePath;
    /**
     * Set by a failed download in update(), and cleared again right away by cancel(), which also
     * cancels the handler. The positive button in showDialog tests it before resetting a retry.
     */
    private boolean httpFlag;
    private UpdateInfo updateInfo;
    private String path ; //下载地址
    private String fileName ;
    private File updateAPK;
    private ShareDialog dialog;
    private UpdateDialog updateDialog;
    private HttpHandler<File> httpHandler;
    /**
     * Created with the no-argument Handler constructor while the activity is built, so messages
     * run on that thread's looper. SHOW_DIALOG opens the install prompt; both update codes open
     * the download prompt; the progress, success and failure codes only change updateDialog's
     * message.
     */
    private Handler mHander = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CLIENT_SUCCESS:
                    break;
                case CLIENT_FAILED:
                    if (updateDialog != null) {
                        updateDialog.setMessage(getString(R.string.connect_failed));
                    }
                    break;
                case PROGRESS:// 正在下载
                    if (updateDialog != null) {
                        updateDialog.setMessage(getString(R.string.being_update));
                    }
                    break;
                case DOWNLOAD_SUCCESS:// 下载完成
                    if (updateDialog != null) {
                        updateDialog.setMessage(getString(R.string.download_sucess));
                    }
                    break;
                case SHOW_DIALOG:
                    showDialog2();
                    break;
                case NOT_FOCE_UPDATE:
                    showDialog();
                    break;
                case FOCE_UPDATE:
                    showDialog();
                    break;
            }
        };
    };
    /**
     *升级类型，2 为强制升级
     */
    private int type = -1;
    /**
     * FOCE_UPDATE and NOT_FOCE_UPDATE both lead to showDialog. The different behaviour comes from
     * type, not from which message was sent.
     */
    private final int FOCE_UPDATE = 1;
    /**
     *非强制升级
     */
    private final int NOT_FOCE_UPDATE = 6;

    /**
     * 获取版本失败
     */
    private final int CLIENT_FAILED = 2;
    /**
     *正在更新
     */
    private final int PROGRESS = 3;
    /**
     * 下载成功
     */
    private final int DOWNLOAD_SUCCESS = 4;
    /**
     * 接口请求成功
     */
    private final int CLIENT_SUCCESS = 5;
    /**
     * Posted when the APK for the offered version is already complete on disk, so the install
     * prompt is shown instead of the download prompt.
     */
    private final int SHOW_DIALOG = 7;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_service_about);
        ImageView erweima = (ImageView) findViewById(R.id.erweima);
        RelativeLayout rl_help = (RelativeLayout) findViewById(R.id.rl_help);
        rl_help.setOnClickListener(this);
        ImageLoader imageLoader = ImageLoader.getInstance();
        String path="http://hunan.shop.example/shop/" +
                "templates/default/images/mb_app/mb_app_cylg.png";
        imageLoader.displayImage(path,erweima);
        TextView version = (TextView) findViewById(R.id.version);
        try {// 获取版本号
            // The installed version name is shown with a "v_" prefix; if the lookup throws, the
            // text keeps its layout value.
            version.setText("v_" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (Exception e) { }
       // A single dialog instance is reused for every update prompt. The handler, both dialog
       // listeners and the download callback all write into it.
       updateDialog=new UpdateDialog(this,
                R.layout.widget_dialog_update);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListenr() {
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        RelativeLayout rl_check_update = (RelativeLayout) findViewById(R.id.rl_check_update);
        rl_check_update.setOnClickListener(this);
        //分享
        ImageView iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);
        shareString="村口店,中国最大农村电商平台";
        sharePath = "http://hunan.shop.example/shop/templates/default/images/mb_app/mb_app_cylg.png";
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                // An existing hidden dialog is shown again. In every other case, including one
                // that is currently showing, a new ShareDialog is created and shown.
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                } else {
                   dialog = new ShareDialog(this, "扫码下载App", shareString, sharePath, sharePath, null);
                    dialog.show();
                }
                break;
            case R.id.rl_check_update:
                // doInBackground returns 1 when the installed version name equals the server's, 2
                // when they differ, and 3 when any step throws. onPostExecute toasts for 1 and 3
                // and calls checkUpdate for 2.
                new Server(this, getString(R.string.check_update)) {
                    @Override
                    protected Integer doInBackground(String... arg0) {
                        try {
                          GetUpdateInfo getUpdateInfo = new GetUpdateInfo();
                          // Kept in a field because checkUpdate reads its body after this
                          // background step returns.
                          updateInfo = getUpdateInfo.request(getPackageManager().getPackageInfo
                                  (getPackageName(), 0).versionName);
                          PackageManager pm = getPackageManager();
                          PackageInfo packageInfo = pm.getPackageInfo(getPackageName(),
                                  PackageManager.GET_CONFIGURATIONS);

                          String version = packageInfo.versionName;
                          // This is a plain string equality, not an ordering: installed "1.3.3"
                          // against server "1.3.5" gives 2, and so would any other difference.
                          return version.equals(updateInfo.body.version) ? 1 : 2;
                      } catch (Exception e) {}
                        return 3;
                    }

                    protected void onPostExecute(Integer result) {
                        super.onPostExecute(result);
                        switch (result) {
                            case 1:
                                Toast.makeText(ServiceAboutActivity.this, "已是最新版本……", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                checkUpdate();
                                break;
                            case 3:
                                Toast.makeText(ServiceAboutActivity.this, "暂未获取到新版本……", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    };
                }.execute("");
                 break;
            case R.id.rl_help:
                Intent in = new Intent(this,MyWebActivity.class);
                in.putExtra("activitytype",1);
                in.putExtra("title", "帮助");
                startActivity(in);
                break;
        }
    }
    /**
     * 检查更新
     */
    private void checkUpdate() {
        updateDialog.setPositive(getString(R.string.confirm_update));
        updateDialog.setNegative(getString(R.string.cancel_update));
        updateDialog.setMessage(getString(R.string.hava_update));
        updateDialog.setCancelable(false);
        // path, fileName and type are copied from the response here and later read by update() and
        // both dialogs; because fileName is the version string, the APK is named like "1.3.5.apk".
        path = updateInfo.body.updatePath;
        fileName = updateInfo.body.version;
        type = updateInfo.body.updateType;
        // 引导用户更新
        updateAPK = new File(Environment.getExternalStorageDirectory() + File.separator + "Download", fileName + ".apk");
        // 存在文件名和保存的版本号，发通知下载成功
        if (updateAPK.exists() && SpUtils.getString(this, "version", "").equals(fileName)) {
            // A file counts as downloaded only if it exists and the stored "version" preference
            // equals this version. update() clears that preference before downloading and sets it
            // only on success, so a partial file alone does not skip the download.
            mHander.obtainMessage(SHOW_DIALOG).sendToTarget();
        } else {// 不存在提示用户进行升级
            // 强制升级
            if (updateInfo.body.updateType==2) {
                // Both branches show the same prompt; type, already copied above, decides whether
                // its negative button exits.
                mHander.obtainMessage(FOCE_UPDATE).sendToTarget();
            } else {// 非强制升级
                mHander.obtainMessage(NOT_FOCE_UPDATE).sendToTarget();
            }
        }
    }
    /**
     * 显示提示升级的对话框
     */
    private void showDialog() {
        if (updateDialog != null) {
            if (type == 2) {
                // For a forced update the negative button reads quit, and its listener below exits
                // the app instead of only dismissing.
                updateDialog.setNegative(getString(R.string.quit));
            }
            updateDialog.showCenterDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After a failed download the positive button shows the retry text. This
                    // branch restores the confirm text and cancels the old handler, so the check
                    // below then starts a fresh download.
                    if (!httpFlag  && !updateDialog.getSureText().equals(getString(R.string.confirm_update))) {
                        updateDialog.setPositive(getString(R.string.confirm_update));
                        updateDialog.setSureClickable(false);
                        httpHandler.cancel();
                    }
                    // The confirm text starts the download and makes the button unclickable while
                    // it runs.
                    if (updateDialog.getSureText().equals(getString(R.string.confirm_update))) {
                        updateDialog.setSureClickable(false);
                        updateDialog.setMessage(getString(R.string.being_update));
                        update();
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                    if (type == 2) {
                        finishAndExit();
                    } else {// 取消
                        // Cancelling a non-forced update stops a download only if one was started.
                        if (httpHandler != null) {
                            httpFlag = false;
                            httpHandler.cancel();
                            }
                        }
                    }
                });
            }
    }

    /**
     * 进行应用升级的提醒对话框
     */
    private void showDialog2() {
        if (updateDialog != null) {
            // Reached when the APK is already on disk or the downloader reports the file complete;
            // the progress bar is hidden because nothing is downloading.
            updateDialog.hidePro();
            updateDialog.setMessage(Html.fromHtml("版本：" + fileName + " <font color='#ff0000'>已下载</font>"));
            updateDialog.setPositive(getString(R.string.install_sure));
            if (type == 2) {
              updateDialog.setNegative(getString(R.string.quit));
            }
            updateDialog.showCenterDialog(new View.OnClickListener() {//确认
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("file://" + updateAPK.toString()),
                            "application/vnd.android.package-archive");
                    startActivity(intent);
                }
            }, new View.OnClickListener() {//取消
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                    if (type == 2) {//强制升级的话，取消退出
                        finishAndExit();
                    }
                }
            });
        }
    }

    /**
     * 更新
     */
    public void update() {
        // The external Download directory is created if needed. The stored version is cleared so
        // an interrupted download is never treated as complete, and the file at path is then saved
        // as fileName plus ".apk".
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        SpUtils.put( this, "version", "");
        updateAPK = new File(dir, fileName + ".apk");
        HttpUtils httpUtils = new HttpUtils();
        httpHandler = httpUtils.download(path, updateAPK.getAbsolutePath(), true, true, new RequestCallBack<File>() {
            @Override
            public void onStart() {
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                updateDialog.setMessage(getString(R.string.being_update));
                // The percentage uses long arithmetic with the multiplication first. For example,
                // 2,500,000 of 10,000,000 bytes gives 250,000,000/10,000,000 = 25, where dividing
                // first would give 0.
                updateDialog.setPro((int)(current*100/total));
            }
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                updateDialog.setMessage(getString(R.string.download_sucess));
                // The version is recorded only here, after the file is complete, which is what
                // checkUpdate relies on to offer installation directly.
                SpUtils.put(ServiceAboutActivity.this, "version", fileName);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse("file://" + updateAPK.toString()),
                        "application/vnd.android.package-archive");
                startActivity(intent);
                // The installer activity is launched first; then this activity calls
                // finishAndExit.
                finishAndExit();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // This message text is taken as the file already being complete, so the install
                // prompt is shown through the handler instead of an error.
                if(msg != null && msg.equals("maybe the file has downloaded completely")){    //此时表示已经下载成功
                    mHander.obtainMessage(SHOW_DIALOG).sendToTarget();
                }else{
                    // On any other failure the dialog shows the connection error and a clickable
                    // retry button; showDialog's positive listener then restarts the download.
                    updateDialog.setMessage(getString(R.string.connect_failed));
                    updateDialog.setPositive(getString(R.string.have_try));
                    updateDialog.setSureClickable(true);
                    httpFlag = true;
                    cancel();
                }
            }
        });
    }
    /**
     * 取消更新
     */

    private void cancel() {
        // Does nothing unless httpFlag is set, so only the failure path in update() reaches the
        // handler cancel here.
        if (httpFlag) {
            httpHandler.cancel();
            httpFlag = false;
        }
    }
}
