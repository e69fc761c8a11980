package org.galradex.star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.galradex.AppTestSupport;
import org.galradex.common.CrashHandler;
import org.galradex.common.MyApplication;
import org.galradex.common.MyService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	@Test
	public void appStartsAndStartScreenAsksForTheService() {
		MyApplication app = (MyApplication) AppTestSupport.app();
		assertEquals("parent", app.getAppType());
		assertFalse(app.isDebugMode());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		assertEquals("http://127.0.0.1:18080", app.getRegistered());

		StartActivity start = AppTestSupport.launch(StartActivity.class, new Intent());
		Intent service = shadowOf(start).getNextStartedService();
		assertEquals(MyService.class.getName(), service.getComponent().getClassName());
	}
}
