/*
 * Checks crash capture: an exception thrown on a fresh thread reaches the app's default
 * uncaught-exception handler, which writes a log under the crash path and keeps its path and a
 * not-done flag in the lessone preferences. The second test signs in, crashes, starts the service
 * and posts the load-user-data event. It then expects the upload queue to be reloaded from the
 * database, the crash log to be sent in the device report, and the flag to turn true.
 */
package org.galradex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.File;
import java.util.Map;

import de.greenrobot.event.EventBus;
import org.galradex.AppTestSupport;
import org.galradex.common.event.EventLoadUserData;
import org.galradex.common.persist.CacheUpload;
import org.galradex.common.persist.User;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashCaptureTest {

	private final MyApplication app = (MyApplication) AppTestSupport.app();
	/**
	 * The same preferences file the crash handler writes; exceptionfile holds the log path and
	 * exceptiondone whether it has been reported.
	 */
	private final SharedPreferences lessone = app.getSharedPreferences("lessone", Context.MODE_PRIVATE);

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	/** Lets an exception escape a thread, as a crash does; the app's default handler takes it. */
	private static void crash(String message) throws InterruptedException {
		Thread thread = new Thread(() -> {
			throw new IllegalStateException(message);
		});
		thread.start();
		// The uncaught-exception handler runs on the dying thread before it ends, so once join
		// returns the log and preferences are written.
		thread.join();
	}

	@Test
	public void uncaughtExceptionIsWrittenUnderTheCrashPathAndItsPathKept() throws Exception {
		assertNull(lessone.getString("exceptionfile", null));
		crash("boom in a worker");

		String path = lessone.getString("exceptionfile", null);
		// The default of true makes this fail if the key is missing, so it proves that a false was
		// actually written.
		assertFalse(lessone.getBoolean("exceptiondone", true));
		assertEquals(path, app.getExceptionFile());
		File file = new File(path);
		// The log must sit directly in the crash folder under the storage root.
		assertEquals(new File(cc.zuv.android.fileio.StorageUtil.getAvaRoot() + IConfig.CRASH_PATH), file.getParentFile());
		String log = MainService.readFile(file);
		assertTrue(log.contains("IllegalStateException: boom in a worker"));
		// The log header names the package, the version name and the version code.
		assertTrue(log.contains("org.galradex-" + app.getAppVerName() + " build " + app.getAppVerCode()));
		assertTrue(log.contains("MODEL=" + Build.MODEL));
	}

	@Test
	public void loginReloadsTheUploadQueueAndReportsTheDeviceWithTheCrashFileMarkedDone() throws Exception {
		AppTestSupport.server();
		User user = AppTestSupport.signedIn("13911070011");
		// The crash comes after sign-in but before the service starts and before the login event,
		// so that event's handling is what reports it.
		crash("boom before 13911070011 signed in");
		app.startService(new Intent(app, MyService.class));
		AppTestSupport.startServices();
		CacheUpload queued = new CacheUpload();
		queued.setFilePath(app.getUserHome() + "/queued-before.jpg");
		queued.setHolderId(user.getUserId());
		app.updateCacheUpload(queued);
		app.clearCacheUpload(false); // what a logout leaves: the queue only in the database

		// what the service posts once a login succeeds
		EventBus.getDefault().post(new EventLoadUserData(user.getUserId(), 1));
		// The reload puts the database row back as this user's pending upload.
		assertEquals(queued.getFilePath(), app.getUnCacheUpload(user.getUserId()).getFilePath());
		// Polls the stub server's device reports for one whose userid matches, comparing as Long.
		Map<String, Object> report = AppTestSupport.waitFor("the device report", 10000, () -> {
			for (Map<String, Object> r : AppTestSupport.server().state().devinfos()) {
				if (Long.valueOf(user.getUserId()).equals(r.get("userid"))) {
					return r;
				}
			}
			return null;
		});
		assertTrue(((String) report.get("debuginfo")).contains("IllegalStateException: boom before 13911070011"));
		assertEquals("parent", report.get("apptype"));
		assertEquals(String.valueOf(app.getAppVerCode()), report.get("appvercode"));
		assertEquals(Build.MODEL + " (" + Build.DEVICE + ")", report.get("deviceinfo"));
		assertTrue(((String) report.get("screeninfo")).matches("\\d+x\\d+,\\d+dpi"));
		// Marking the file done can come after the report is stored, so it gets its own wait; the
		// recorded path itself must stay unchanged.
		AppTestSupport.waitFor("the crash file marked done", 5000, () -> lessone.getBoolean("exceptiondone", false));
		assertEquals(app.getExceptionFile(), lessone.getString("exceptionfile", null));
	}
}
