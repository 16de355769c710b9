/*
 * Base service that initializes AppState with the application context before the framework's
 * onCreate runs. Binding is not supported, because onBind returns null.
 */
package com.mirora.android.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.mirora.app.AppState;

public class TKService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		AppState.init(getApplicationContext());
		super.onCreate();
	}

	
}
