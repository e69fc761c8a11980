/*
 * Application subclass whose onCreate runs the parent's setup, then initial and startup, both of
 * which only log. getNotifierComponent returns null for every mode. getNotifierLargeIcon decodes
 * the launcher drawable into a Bitmap.
 */
package org.galradex.common;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.galradex.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyApplication extends MainerApplication {

	private static final Logger logger = LoggerFactory
			.getLogger(MyApplication.class);

	public void onCreate() {
		super.onCreate();
		initial(getApplicationContext());
		startup();
	}

	private void initial(Context ctx) {
		logger.info("initial");
	}

	private void startup() {
		logger.info("startup");
	}

	public ComponentName getNotifierComponent(byte mode) {
		return null;
	}

	public Bitmap getNotifierLargeIcon() {
		// The raw stream is closed in finally even if decoding throws. decodeStream returns null
		// when the data cannot be decoded.
		InputStream in = getResources().openRawResource(R.drawable.ic_launcher);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
