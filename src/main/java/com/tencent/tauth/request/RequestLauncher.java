package com.tencent.tauth.request;

import android.os.Bundle;

/**
 * 启动一个后台线程发送请求，并将结果交由 RequestListener 来处理。
 */
public final class RequestLauncher {

	/**
	 * 在后台线程中发送一个带参数的请求。
	 * 
	 * @param url
	 *            请求的 URL 地址
	 * @param params
	 *            请求的参数列表
	 * @param httpMethod
	 *            请求的 HTTP 方法
	 * @param listener
	 *            用来处理请求返回结果的回调接口
	 */
	public final void request(String url, Bundle params, String httpMethod,
	        RequestListener listener) {
		// Returns at once; the listener is called later on the new thread, not on the caller's
		// thread.
		new BundleRequestThread(this, url, httpMethod, params, listener).start();
	}
}
