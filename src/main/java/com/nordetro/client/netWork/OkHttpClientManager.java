/*
 * A lazily created singleton around one OkHttpClient that posts JSON bodies, either blocking or on
 * OkHttp's thread pool. Asynchronous calls go through PostDelegate to deliverAsyn. It posts
 * onBefore to the main thread, enqueues the call, then posts onResponse or onError, followed by
 * onAfter, through the same main-thread Handler. encoding wraps a command name and string
 * parameters into a one-element command array.
 */
package com.nordetro.client.netWork;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局唯一的网络请求客户端
 * <p>
 * Every request is a POST whose body is the JSON command array the request classes build:
 * [{"command":…,"sequenceID":"","checkDigit":"","body":{…}}], sent as
 * "Content-Type: application/json; charset=utf-8". The client keeps the server's session cookie
 * in a CookieManager until clearCookie() is called on logout.
 */
public class OkHttpClientManager {
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Created on the first getInstance() call. The synchronized getter stops two threads from
     * building two clients with separate cookie stores.
     */
    private static OkHttpClientManager mInstance;
    private final OkHttpClient mOkHttpClient;
    private final CookieManager mCookieManager;
    private final Handler mDelivery;
    private final PostDelegate mPostDelegate = new PostDelegate();

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        // A null store makes CookieManager use its in-memory default, so cookies last only as long
        // as the process. ACCEPT_ALL keeps cookies from any host.
        mCookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        mOkHttpClient.setCookieHandler(mCookieManager);
        // Callbacks are posted through this Handler so they run on the main thread, whatever
        // thread OkHttp answers on.
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public PostDelegate getPostDelegate() {
        return mPostDelegate;
    }

    /**
     * 同步POST，body为已组装好的命令数组
     */
    public static Response postSafe(String url, String body) throws IOException {
        // Blocks the calling thread until the response arrives, and the caller must close the
        // returned response.
        return getInstance().getPostDelegate().postSafe(url, body);
    }

    /**
     * 异步POST，由command和params组装命令数组，回调在主线程执行
     */
    public static void postSafeAsyn(String url, String command, ResultCallback<String> callback,
                                    Map<String, String> params) {
        getInstance().getPostDelegate().postSafeAsyn(url, command, callback, params);
    }

    /**
     * 异步POST，body为已组装好的命令数组，回调在主线程执行
     */
    public static void postSafeAsyn(String url, ResultCallback<String> callback, String body) {
        getInstance().getPostDelegate().postSafeAsyn(url, callback, body);
    }

    /**
     * 清除保存的会话cookie（退出登录时调用）
     */
    public static void clearCookie() {
        // Clears the cookies of every host, not only this server's session cookie.
        getInstance().mCookieManager.getCookieStore().removeAll();
    }

    /**
     * 组装命令数组: [{"command":command,"sequenceID":"","checkDigit":"","body":{params}}]
     */
    private static String encoding(String command, Map<String, String> params) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("command", command);
            // sequenceID and checkDigit are always sent as empty strings.
            jsonObject.put("sequenceID", "");
            jsonObject.put("checkDigit", "");
            JSONObject bodyJsonObject = new JSONObject();
            // A null map still yields an empty {} body object, so the array shape never changes.
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    bodyJsonObject.put(entry.getKey(), entry.getValue());
                }
            }
            jsonObject.put("body", bodyJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray commandsArray = new JSONArray();
        commandsArray.put(jsonObject);
        return commandsArray.toString();
    }

    private Request buildPostRequest(String url, String body) {
        return new Request.Builder()
                .url(url)
                .post(RequestBody.create(MEDIA_TYPE_JSON, body))
                .build();
    }

    private void deliverAsyn(final Request request, final ResultCallback<String> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                // onBefore is posted before the call is enqueued, and the Handler runs posts in
                // order, so it reaches the main thread ahead of the result callbacks.
                callback.onBefore(request);
            }
        });
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request failed, IOException e) {
                sendFailedCallback(request, e, callback);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // A non-2xx status counts as a failure. The body is closed unread, and onError
                    // gets an IOException naming the code, such as "HTTP 500".
                    if (!response.isSuccessful()) {
                        response.body().close();
                        sendFailedCallback(request, new IOException("HTTP " + response.code()), callback);
                        return;
                    }
                    // string() reads the whole body on the OkHttp thread and closes it, so only
                    // the finished text reaches the main thread.
                    sendSuccessCallback(response.body().string(), callback);
                } catch (IOException e) {
                    sendFailedCallback(request, e, callback);
                }
            }
        });
    }

    private void sendFailedCallback(final Request request, final Exception e, final ResultCallback<String> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                // finally runs onAfter even if onError throws, so every request ends with onAfter,
                // on failure as on success.
                try {
                    callback.onError(request, e);
                } finally {
                    callback.onAfter();
                }
            }
        });
    }

    private void sendSuccessCallback(final String result, final ResultCallback<String> callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onResponse(result);
                } finally {
                    callback.onAfter();
                }
            }
        });
    }

    /**
     * POST请求
     */
    public class PostDelegate {

        /**
         * Executes on the calling thread and blocks it until the server answers.
         */
        public Response postSafe(String url, String body) throws IOException {
            return mOkHttpClient.newCall(buildPostRequest(url, body)).execute();
        }

        public Response postSafe(String url, String command, Map<String, String> params) throws IOException {
            return postSafe(url, encoding(command, params));
        }

        public void postSafeAsyn(String url, String command, ResultCallback<String> callback,
                                 Map<String, String> params) {
            postSafeAsyn(url, callback, encoding(command, params));
        }

        public void postSafeAsyn(String url, ResultCallback<String> callback, String body) {
            deliverAsyn(buildPostRequest(url, body), callback);
        }
    }

    /**
     * 异步请求回调，全部在主线程执行：onBefore → onResponse/onError → onAfter
     */
    public static abstract class ResultCallback<T> {

        /**
         * These hooks have empty bodies, so a subclass overrides only the ones it needs. onError
         * and onResponse must be implemented.
         */
        public void onBefore(Request request) {
        }

        public void onAfter() {
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
