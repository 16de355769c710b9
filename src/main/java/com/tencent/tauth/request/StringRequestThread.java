package com.tencent.tauth.request;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;

final class StringRequestThread extends Thread {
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
	final StringRequestLauncher launcher;

	/**
	 * 构造一个不带参数的请求线程。
	 * 
	 * @param launcher
	 *            发起请求的 StringRequestLauncher
	 * @param url
	 *            请求的 URL 地址
	 * @param op
	 *            请求的HTTP方法
	 * @param listener
	 *            用来处理返回结果的回调接口
	 */
	StringRequestThread(StringRequestLauncher launcher, String url, String op, RequestListener listener) {
		this.launcher = launcher;
		this.url = url;
		this.method = op;
		// Requests from this thread carry no parameters; null is passed straight to
		// HttpRequester.execute.
		this.params = null;
		this.listener = listener;
		// Always null, passed through unchanged to onComplete.
		this.state = null;
	}

	/**
	 * Callbacks run on this worker thread, so listeners must not touch views directly.
	 * FileNotFoundException is caught first because it extends IOException.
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
