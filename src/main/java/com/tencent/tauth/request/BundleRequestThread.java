package com.tencent.tauth.request;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * One thread per request; a Thread can be started only once, so each call builds a new one.
 */
final class BundleRequestThread extends Thread {
	/**
	 * 请求的 URL 地址。
	 */
	private final String url;
	/**
	 * 请求的 HTTP 方法。
	 */
	private final String method;
	/**
	 * 请求的附加参数。
	 */
	private final Bundle params;
	/**
	 * 用来处理返回结果的回调接口。
	 */
	private final RequestListener listener;
	/**
	 * 回传给回调接口的状态变量。
	 */
	private final Object state;
	final RequestLauncher launcher;

	/**
	 * 构造一个带参数的请求线程。
	 * 
	 * @param launcher
	 *            发起请求的 RequestLauncher
	 * @param url
	 *            请求的 URL 地址
	 * @param op
	 *            请求的 HTTP 方法
	 * @param params
	 *            请求的附加参数
	 * @param listener
	 *            用来处理返回结果的回调接口
	 */
	BundleRequestThread(RequestLauncher launcher, String url, String op, Bundle params,
	        RequestListener listener) {
		this.launcher = launcher;
		this.url = url;
		this.method = op;
		this.params = params;
		this.listener = listener;
		// State is always null here, so listeners always receive null as the second onComplete
		// argument.
		this.state = null;
	}

	/**
	 * The listener runs on this background thread. The FileNotFoundException catch must stay
	 * before IOException because it is a subclass.
	 */
	public final void run() {
		try {
			String responseStr = HttpRequester.execute(this.url, this.method, this.params);
			this.listener.onComplete(responseStr, this.state);
		} catch (FileNotFoundException e) {
			this.listener.onFileNotFound(e);
		} catch (IOException e) {
			this.listener.onIoError(e);
		}
	}
}
