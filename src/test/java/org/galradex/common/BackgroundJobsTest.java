/*
 * Drives the background service's jobs under Robolectric. Each test signs a phone number in
 * against the stub server, creates the service and registers a Probe on the default EventBus, so
 * later assertions can look at what was posted. Timer jobs are not waited for: runTimer takes the
 * Runnable the service keeps in a named field and runs it on the test thread, while the heartbeat
 * is reached by firing the shadow alarm. tearDown destroys any service still held and resets the
 * shared app state, so a test that destroys the service itself nulls the field first.
 */
package org.galradex.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import org.galradex.AppTestSupport;
import org.galradex.common.event.EventRefreshTokenReq;
import org.galradex.common.event.EventUploadFileReq;
import org.galradex.common.event.EventUploadFileRes;
import org.galradex.common.event.EventUserLogonRes;
import org.galradex.common.listener.PhoneStateChangeListener;
import org.galradex.common.persist.CacheUpload;
import org.galradex.common.persist.User;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

	/** Records the app's events as EventBus hands them on. */
	public static class Probe {
		/**
		 * EventBus callbacks append here while the waits below poll it from the test thread and
		 * one test clears it, so a copy-on-write list lets these overlap.
		 */
		public final List<Object> events = new CopyOnWriteArrayList<>();

		/**
		 * EventBus picks handlers by the onEvent name and the parameter type, so only these four
		 * event types ever reach the probe.
		 */
		public void onEvent(EventRefreshTokenReq e) {
			events.add(e);
		}

		public void onEvent(EventUploadFileReq e) {
			events.add(e);
		}

		public void onEvent(EventUploadFileRes e) {
			events.add(e);
		}

		public void onEvent(EventUserLogonRes e) {
			events.add(e);
		}

		<T> T last(Class<T> type) {
			// Scans from the end so the most recent match wins; after a refresh request and two
			// upload results, last(EventUploadFileRes.class) returns the second result. It returns
			// null when no match was seen, which the assertNull checks rely on.
			for (int i = events.size() - 1; i >= 0; i--) {
				if (type.isInstance(events.get(i))) {
					return type.cast(events.get(i));
				}
			}
			return null;
		}
	}

	private final MyApplication app = (MyApplication) AppTestSupport.app();
	private final Probe probe = new Probe();
	/**
	 * Held so tearDown can destroy the service; null when no service was started or a test has
	 * already destroyed it.
	 */
	private ServiceController<MyService> service;

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
		AppTestSupport.reset();
	}

	private MyService startService(String phone) {
		// Order matters: the stub server and the signed-in user exist before the service is
		// created, and the probe is registered only after create, so events posted during create
		// are not recorded.
		AppTestSupport.server();
		AppTestSupport.signedIn(phone);
		service = Robolectric.buildService(MyService.class).create();
		EventBus.getDefault().register(probe);
		return service.get();
	}

	/** Runs what the service's timer would run next: the Runnable it scheduled. */
	private static void runTimer(MainService s, String name) throws ReflectiveOperationException {
		// The field is declared on MainService, so s must be MainService or a subclass such as
		// MyService; an unknown name throws NoSuchFieldException and a non-Runnable value fails
		// the cast.
		Field field = MainService.class.getDeclaredField(name);
		field.setAccessible(true);
		((Runnable) field.get(s)).run();
	}

	private File queue(User user, String name, String content) throws IOException {
		// Writes the content as UTF-8 into the user's home folder, then records a pending upload
		// row owned by the user with the current time as its creation date; an empty string gives
		// a zero-byte file, which the upload test uses to get a refusal.
		File file = new File(app.getUserHome(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content.getBytes(StandardCharsets.UTF_8));
		}
		CacheUpload item = new CacheUpload();
		item.setFilePath(file.getPath());
		item.setHolderId(user.getUserId());
		item.setFileType(IConfig.FILETYPE_COCIMAGE);
		item.setCreateDate(System.currentTimeMillis());
		app.updateCacheUpload(item);
		return file;
	}

	private List<CacheUpload> stored(File file) {
		// Reads the rows straight from the database by file path, not from the app's in-memory
		// queue, so it shows what was persisted.
		return app.getDbHelper().findAllByWhere(CacheUpload.class, "filePath='" + file.getPath() + "'");
	}

	@Test
	public void serviceRunsHeartbeatAndConnectivityCheckAndStopsThemOnDestroy() throws Exception {
		MyService s = startService("13911070001");
		// Moves the token's end to ten seconds from now, so the heartbeat finds it close to
		// running out.
		app.setToken(app.getToken(), System.currentTimeMillis() + 10000);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		// Creating the service registered a phone-state listener for data connection changes only.
		assertTrue(phone.getListener() instanceof PhoneStateChangeListener);
		assertEquals(PhoneStateListener.LISTEN_DATA_CONNECTION_STATE, phone.getEventFlags());

		// the heartbeat alarm reaches keepAlive, which asks for a new token before this one runs out
		assertEquals(1, alarms.getScheduledAlarms().size());
		// The repeating interval is KEEPALIVE_INTERVAL seconds converted to milliseconds.
		assertEquals(IConfig.KEEPALIVE_INTERVAL * 1000L, alarms.getScheduledAlarms().get(0).interval);
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		// Idling the main looper lets the alarm's delivery run before the probe is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(probe.last(EventRefreshTokenReq.class));

		// the connectivity check probes the address its setting names (the backend replacement)
		app.setConnected(false);
		runTimer(s, "connectivity");
		assertTrue(app.isConnected());

		// Destroyed here, and the field nulled so tearDown does not destroy it a second time; the
		// checks after this expect no alarm, a shut-down executor, no phone-state listening and no
		// connectivity receiver left.
		service.destroy();
		service = null;
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertTrue(s.getExecutorService().isShutdown());
		assertEquals(PhoneStateListener.LISTEN_NONE, phone.getEventFlags());
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
	}

	@Test
	public void tokenNearItsEndIsReplacedInTheBackgroundWithoutTellingTheScreens() throws Exception {
		MyService s = startService("13911070004");
		String old = app.getToken();
		// The same ten-second end as above, so the keepalive run asks for a new token.
		app.setToken(old, System.currentTimeMillis() + 10000);
		runTimer(s, "keepalive");
		// Polls for up to 10000 ms until the app's token differs from the old one, and returns the
		// new value.
		String fresh = AppTestSupport.waitFor("a new token", 10000, () -> old.equals(app.getToken()) ? null : app.getToken());
		// The stub server must map the new token to the same user.
		assertEquals(app.getCurrentUser().getUserId(), AppTestSupport.server().state().userByToken(fresh).userid);
		// The new end must lie more than 40 seconds ahead, well past the old ten-second end.
		assertTrue(app.getTtl() > System.currentTimeMillis() + 40000);
		// No logon result reached the probe, so the screens were not told about the refresh.
		assertNull(probe.last(EventUserLogonRes.class));
	}

	@Test
	public void queuedFileIsUploadedOnTheCacheTimerAndAFailedOneStays() throws Exception {
		MyService s = startService("13911070002");
		User user = app.getCurrentUser();
		File good = queue(user, "queued.txt", "picture bytes 13911070002");
		runTimer(s, "cache_upload");
		// The queue item gets its server file name only once the upload finishes, so polling for a
		// non-null name waits for the upload.
		String name = AppTestSupport.waitFor("the upload", 10000, () -> app.getCacheUpload(good.getPath()).getFileName());
		State.StoredFile f = AppTestSupport.server().state().file(name);
		assertArrayEquals("picture bytes 13911070002".getBytes(StandardCharsets.UTF_8), f.bytes);
		assertEquals(user.getUserId(), f.ownerid);
		// With the one item uploaded, no unuploaded item is left for this user.
		assertNull(app.getUnCacheUpload(user.getUserId()));
		assertEquals(name, stored(good).get(0).getFileName());

		// the server refuses an empty file: the item stays queued for the next tick
		File empty = queue(user, "empty.txt", "");
		// Cleared so the result found below belongs to this second run, not the first.
		probe.events.clear();
		runTimer(s, "cache_upload");
		EventUploadFileRes res = AppTestSupport.waitFor("the upload result", 10000,
				() -> probe.last(EventUploadFileRes.class));
		// The result event carries code 0 for this refused upload; the item then keeps its place
		// in the queue and has no server name in the database.
		assertEquals(0, res.getResultCode());
		assertEquals(empty.getPath(), app.getUnCacheUpload(user.getUserId()).getFilePath());
		assertNull(stored(empty).get(0).getFileName());
	}

	@Test
	public void wifiLimitHoldsTheQueueOnMobileDataUntilTheReceiverSeesWifi() throws Exception {
		MyService s = startService("13911070003");
		User user = app.getCurrentUser();
		// Sets the Wi-Fi-only flag on the current user object, so uploads are held while the
		// active network is mobile.
		user.setWifiLimit(true);
		queue(user, "held.txt", "held");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a connected mobile network and broadcasts the change; idling the main looper
		// delivers it to the receiver registered by the service, which sets the app's mobile flag.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(app.isMobile());
		runTimer(s, "cache_upload");
		// No upload request was posted while on mobile data.
		assertNull(probe.last(EventUploadFileReq.class));

		// Switching to Wi-Fi through the same broadcast path clears the mobile flag, and the next
		// timer run then posts an upload request.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(app.isWifi());
		assertFalse(app.isMobile());
		runTimer(s, "cache_upload");
		assertNotNull(probe.last(EventUploadFileReq.class));
	}

	@Test
	public void notificationsAreShownWithTheLauncherIconAndCleared() {
		// Needs no service: the app posts notifications straight to the shadow notification
		// manager, keyed by the id passed in.
		ShadowNotificationManager shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		app.notifierShow(7, "title 7", "text 7", (byte) 1);
		// Two distinct ids give two notifications; the byte argument differs between them but is
		// not checked.
		app.notifierShow(8, "title 8", "text 8", (byte) 3);
		assertEquals(2, shown.size());
		Notification n = shown.getNotification(7);
		assertEquals("title 7", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("text 7", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The small icon must be the ic_notifier drawable, and a large icon must be set.
		assertEquals(org.galradex.R.drawable.ic_notifier, n.getSmallIcon().getResId());
		assertNotNull(n.getLargeIcon());

		// Cancelling one id removes only that notification; cancelAll removes the rest.
		app.notifierCancel(7);
		assertNull(shown.getNotification(7));
		assertEquals(1, shown.size());
		app.notifierCancelAll();
		assertEquals(0, shown.size());
	}
}
