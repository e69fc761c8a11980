package org.galradex;

import android.app.Activity;
import android.content.Intent;

import org.galradex.star.StartActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's host: starts the backend replacement, then runs the app in Robolectric from
 * the manifest's launcher activity, starts MyService when the app asks for it, and prints what each
 * screen shows, following the screens the app opens until it rests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(AppHost.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() {
		AppTestSupport.server();
		Activity screen = AppTestSupport.launch(StartActivity.class, new Intent());
		for (int shown = 0; screen != null && shown < 8; shown++) {
			AppTestSupport.settle(3000);
			System.out.println("=== " + screen.getClass().getSimpleName());
			System.out.println(AppTestSupport.texts(screen));
			String dialog = AppTestSupport.dialogTexts();
			if (!dialog.isEmpty()) {
				System.out.println("--- dialog\n" + dialog);
			}
			try {
				screen = AppTestSupport.next(5000);
			} catch (AssertionError resting) {
				screen = null;
			}
		}
		AppTestSupport.reset();
	}
}
