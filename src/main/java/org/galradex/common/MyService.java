/*
 * Service that refuses binding by returning null from onBind and logs its creation and
 * destruction. onStartCommand returns START_STICKY, so after the system kills it, it may be
 * recreated with a null intent.
 */
package org.galradex.common;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyService extends MainService {

	private static final Logger logger = LoggerFactory
			.getLogger(MyService.class);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		logger.info("create");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		logger.info("destory");
		this.restart();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	private void restart() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
			}
		}, 1000);
	}
}
