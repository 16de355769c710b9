package com.tencent.tauth.request;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 请求回调接口。
 */
public interface RequestListener {
	/**
	 * 处理返回的结果。
	 * 
	 * @param respString
	 *            请求返回的结果字符串。
	 * @param state
	 *            回传给回调接口的状态变量。
	 */
	public void onComplete(String respString, Object state);

	/**
	 * 处理远程资源未找到异常。
	 * 
	 * @param e
	 *            远程资源未找到异常。
	 */
	public void onFileNotFound(FileNotFoundException e);

	/**
	 * 处理网络IO异常。
	 * 
	 * @param e
	 *            网络IO异常。
	 */
	public void onIoError(IOException e);
}
