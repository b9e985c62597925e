/*
 * Base for background tasks that show a progress dialog. Before the work starts, a non-cancelable
 * dialog with the prompt is shown, and when the result arrives the dialog is dismissed. Both steps
 * happen only when a prompt was given. The context is cast to BaseActivity, so it must be one.
 * Subclasses provide doInBackground.
 */
package com.nordetro.client.netWork;

import android.content.Context;
import android.os.AsyncTask;

import com.nordetro.client.activity.BaseActivity;

/**
 * 封装异步任务类
 */
public abstract class Server extends AsyncTask<String,Integer,Integer>{
    private String prompt;//进度条的提示语句
    private Context frameActivity;

    /**
     * 构造函数
     * @param activity
     * @param prompt
     */
    public Server(Context activity, String prompt) {
        this.frameActivity = activity;
        this.prompt = prompt;
    }
    @Override
    protected void onPostExecute(Integer result) {
        // Dismissal is skipped when the context is null or the activity is finishing. Subclasses
        // that override this method need to call super to close the dialog.
        if(prompt != null && frameActivity != null && !((BaseActivity)frameActivity).isFinishing()){
            ((BaseActivity)frameActivity).dialogDismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        // A null prompt means no dialog is shown here and none is dismissed in onPostExecute.
        if(prompt != null){
            ((BaseActivity)frameActivity).dialogShow(false,prompt).setCancelable(false);
        }
    }

}
