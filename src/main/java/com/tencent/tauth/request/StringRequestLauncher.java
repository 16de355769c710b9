package com.tencent.tauth.request;

/**
 * 启动一个后台线程发送请求，并将结果交由 RequestListener 来处理。
 */
public final class StringRequestLauncher {

	/**
	 * 在后台线程中发送一个不带参数的请求。
	 * 
	 * @param url
	 *            请求的 URL 地址
	 * @param httpMethod
	 *            请求的 HTTP 方法
	 * @param listener
	 *            用来处理请求返回结果的回调接口
	 */
	public final void request(String url, String httpMethod, RequestListener listener) {
		// Returns immediately; both the request and the listener call happen on the new thread.
		new StringRequestThread(this, url, httpMethod, listener).start();
	}
}
