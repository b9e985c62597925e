/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry serves. Only the file
 * download that the app-update code calls; the HTTP work is handed to OkHttp 2.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;

public class HttpUtils {
	private static final OkHttpClient CLIENT = new OkHttpClient();

	/**
	 * Downloads url into the file at target and reports through callBack on the main thread. With
	 * autoResume, bytes already in the file are kept and only the rest is asked for (a server
	 * answering 416 means the file is already complete). autoRename is accepted but the file
	 * always keeps the path the caller gave, as the callers open it by that path.
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume,
			boolean autoRename, RequestCallBack<File> callBack) {
		HttpHandler<File> handler = new HttpHandler<File>(CLIENT, url, new File(target),
				autoResume, callBack);
		handler.resume();
		return handler;
	}
}
