/*
 * Stand-in for xUtils 2's HttpHandler (com.lidroid.xutils), which no registry serves: one file
 * download over OkHttp 2 that can be cancelled and resumed, reporting to its RequestCallBack on the
 * main thread.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HttpHandler<T> {
	/** Time between two progress reports. */
	private static final long LOADING_INTERVAL_NANOS = 100000000L;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final OkHttpClient client;
	private final String url;
	private final File target;
	private final boolean autoResume;
	private final RequestCallBack<T> callBack;
	/** Counts the runs; a run whose number is no longer current reports nothing more. */
	private int run;
	private boolean running;
	private Call call;

	public HttpHandler(OkHttpClient client, String url, File target, boolean autoResume,
			RequestCallBack<T> callBack) {
		this.client = client;
		this.url = url;
		this.target = target;
		this.autoResume = autoResume;
		this.callBack = callBack;
	}

	/** Starts the download again unless it is running; with autoResume it goes on from the bytes already saved. */
	public synchronized void resume() {
		if (running) {
			return;
		}
		running = true;
		final int thisRun = ++run;
		final long saved = autoResume && target.exists() ? target.length() : 0;
		post(thisRun, new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		Request request;
		try {
			Request.Builder builder = new Request.Builder().url(url);
			if (saved > 0) {
				builder.header("Range", "bytes=" + saved + "-");
			}
			request = builder.build();
		} catch (RuntimeException e) {
			fail(thisRun, new HttpException(e), e.getMessage());
			return;
		}
		call = client.newCall(request);
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				fail(thisRun, new HttpException(e), e.getMessage());
			}

			@Override
			public void onResponse(Response response) {
				save(thisRun, response, saved);
			}
		});
	}

	/** Stops the download; nothing more is reported for it. The bytes saved so far stay. */
	public synchronized void cancel() {
		run++;
		running = false;
		if (call != null) {
			call.cancel();
			call = null;
		}
	}

	private synchronized boolean isCurrent(int thisRun) {
		return thisRun == run;
	}

	private void save(int thisRun, Response response, long saved) {
		int code = response.code();
		if (code == 416) {
			closeQuietly(response.body());
			fail(thisRun, new HttpException(code, response.message()),
					"maybe the file has downloaded completely");
			return;
		}
		if (code != 200 && code != 206) {
			closeQuietly(response.body());
			fail(thisRun, new HttpException(code, response.message()), response.message());
			return;
		}
		boolean append = code == 206;
		long current = append ? saved : 0;
		long reported = current;
		long lastReport = System.nanoTime();
		InputStream in = null;
		OutputStream out = null;
		try {
			long length = response.body().contentLength();
			long total = length < 0 ? -1 : length + current;
			File parent = target.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			in = response.body().byteStream();
			out = new FileOutputStream(target, append);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				if (!isCurrent(thisRun)) {
					return;
				}
				out.write(buffer, 0, n);
				current += n;
				if (System.nanoTime() - lastReport >= LOADING_INTERVAL_NANOS) {
					loading(thisRun, total, current);
					reported = current;
					lastReport = System.nanoTime();
				}
			}
			out.close();
			out = null;
			if (current > reported) {
				loading(thisRun, total, current);
			}
		} catch (IOException e) {
			fail(thisRun, new HttpException(e), e.getMessage());
			return;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
		}
		final ResponseInfo<T> info = new ResponseInfo<T>(code, result());
		post(thisRun, new Runnable() {
			public void run() {
				finished();
				callBack.onSuccess(info);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private T result() {
		// The only download there is writes a file, so T is File.
		return (T) target;
	}

	private void loading(int thisRun, final long total, final long current) {
		post(thisRun, new Runnable() {
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private void fail(int thisRun, final HttpException error, final String msg) {
		post(thisRun, new Runnable() {
			public void run() {
				finished();
				callBack.onFailure(error, msg);
			}
		});
	}

	private synchronized void finished() {
		running = false;
		call = null;
	}

	/** Runs r on the main thread if the run is still current by then. */
	private void post(final int thisRun, final Runnable r) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (isCurrent(thisRun)) {
					r.run();
				}
			}
		});
	}

	private static void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException ignored) {
		}
	}
}
