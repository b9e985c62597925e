/*
 * Bound service that downloads an APK in the background and records in shared preferences which
 * file finished. The binder returned from onBind implements UpdateServiceInter, and its down
 * method starts a thread that runs update. update clears the stored version, downloads into the
 * Download folder on external storage and, on success, stores the file name and stops the service.
 */
package com.nordetro.client.engine;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import com.nordetro.client.utils.SpUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class UpdateService extends Service {
    private File updateAPK;
    private Context mContext;
    private Binder binder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private class MyBinder extends Binder implements UpdateServiceInter {


        @Override
        public void down(final String path, final String fileName) {
            mContext = UpdateService.this;
            new Thread(new Runnable() {
                public void run() {
                    update(path, fileName);
                }
            }).start();

        }


    }

    ;

    /**
     * The stored version is blanked before downloading so that an interrupted download leaves no
     * file name recorded here; the name is written only in onSuccess.
     */
    private void update(String path, final String fileName) {

        File file = new File(
                Environment.getExternalStorageDirectory() + File.separator + "Download");
        if (!file.exists()) {
            file.mkdirs();
        }
        SpUtils.put(UpdateService.this, "version", "");
        // The target is the given name plus .apk inside that folder, e.g. name app2 gives
        // Download/app2.apk.
        updateAPK = new File(file, fileName + ".apk");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(path, updateAPK.getAbsolutePath(), true, true,
                new RequestCallBack<File>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        SpUtils.put(UpdateService.this, "version", fileName);
                        UpdateService.this.stopSelf();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Only this exact message stops the service; any other failure leaves it
                        // running with the stored version blank.
                        if (msg != null && msg.equals("maybe the file has downloaded completely")) {
                            UpdateService.this.stopSelf();
                        }
                    }
                });

    }
}
