/*
 * Base for background tasks that put up a loading dialog on the calling screen while they run.
 * onPreExecute shows it and onPostExecute hides it, both only when the supplied context is a
 * BaseActivity.
 */
package com.nordetro.client.netWork;

import android.content.Context;
import android.os.AsyncTask;

import com.nordetro.client.R;
import com.nordetro.client.activity.BaseActivity;
import com.nordetro.client.view.MyLoadingNowPageDialog;

public abstract class MyAsyncTask<Params,Result> extends AsyncTask<Params,Void,Result> {

    private Context context;
    private MyLoadingNowPageDialog progressDialog;

    public MyAsyncTask(Context context) {
        this.context = context;
    }


    /**
     * Declared final so every start goes through the plain AsyncTask execute.
     */
    public final AsyncTask<Params,Void,Result> executeProxy(Params... params){
        return super.execute(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The shown dialog is made non-cancelable so it stays up until onPostExecute runs.
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).dialogShow(false, context.getString(R.string.loading)).setCancelable(false);
        }
    }

    /**
     * Subclasses that override this must call super, or the loading dialog is never dismissed.
     */
    @Override
    protected void onPostExecute(Result result) {
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).dialogDismiss();
        }
    }
}
