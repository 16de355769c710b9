/*
 * Default RequestListener: completion is ignored, and not-found and I/O errors are only logged
 * with the exception message under this class's tag.
 */
package com.tencent.tauth.request;

import java.io.FileNotFoundException;
import java.io.IOException;

public class BaseRequestListener implements RequestListener {
	public void onComplete(String response, Object state) {

	}

	public void onFileNotFound(FileNotFoundException e) {
		Logger.log("BaseRequestListener", "Resource not found:" + e.getMessage());
	}

	public void onIoError(IOException e) {
		Logger.log("BaseRequestListener", "Network Error:" + e.getMessage());
	}
}
