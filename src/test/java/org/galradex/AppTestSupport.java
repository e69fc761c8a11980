package org.galradex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import cc.zuv.utility.DigestCoder;
import de.greenrobot.event.EventBus;
import org.galradex.common.MainerApplication;
import org.galradex.common.MyService;
import org.galradex.common.persist.User;
import org.galradex.common.response.impl.LoginPlan;
import org.galradex.common.smarthttp.SmartClient;
import org.galradex.main.new_main.NewMainActivity;
import org.galradex.util.finish;
import stubserver.BackendServer;
import stubserver.State;

/**
 * Does the host's part for tests and for the start command: the backend replacement on the port
 * the manifest names, the main looper run in step with real time (the app answers on background
 * threads), the activities and services the app asks for started, and the visible texts read.
 */
public final class AppTestSupport {

	public static final int PORT = 18080;
	private static BackendServer server;
	private static final List<ActivityController<?>> activities = new ArrayList<>();
	private static final List<ServiceController<?>> services = new ArrayList<>();

	private AppTestSupport() {
	}

	public static synchronized BackendServer server() {
		if (server == null) {
			try {
				server = BackendServer.start(PORT);
			} catch (java.io.IOException e) {
				throw new AssertionError(e);
			}
		}
		return server;
	}

	/** A phone account of the backend replacement with password "123456" (and a TOEFL plan when withPlan). */
	public static State.User account(String phone, boolean withPlan) {
		State state = server().state();
		State.User account = state.addUser(phone, 0);
		account.tel = phone;
		account.encpass = DigestCoder.getHexString(DigestCoder.Digest("MD5", "123456"));
		if (withPlan) {
			state.planOf(account, "TOEFL", true);
		}
		return account;
	}

	/**
	 * A user of the backend replacement with password "123456" and a TOEFL plan, signed in on the
	 * app the way star/Automatic restores a saved session.
	 */
	public static User signedIn(String phone) {
		State state = server().state();
		State.User account = account(phone, true);
		State.Plan plan = state.defaultPlan(account);
		State.Token token = state.issueToken(account);
		User user = new User();
		user.setUserId(account.userid);
		user.setUserAccount(phone);
		user.setUserEncpass(account.encpass);
		LoginPlan loginPlan = new LoginPlan();
		loginPlan.setPlanid(plan.planid);
		loginPlan.setPlantype(plan.plantype);
		user.setDefaultplan(loginPlan);
		MainerApplication app = (MainerApplication) app();
		app.setUser(user);
		app.setToken(token.token, token.expiretime);
		app.setUserLogined(true);
		return user;
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper for about ms of real time, its clock moving with it. */
	public static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			startServices();
			sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the main looper until cond gives a non-null, non-false value, or fails after timeoutMs. */
	public static <T> T waitFor(String what, long timeoutMs, Supplier<T> cond) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			T value = cond.get();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			settle(50);
		}
	}

	/**
	 * Runs the main looper until the app has no request in flight (SmartClient's pool is idle) and
	 * every reply has been handled; fails after timeoutMs.
	 */
	public static void idle(long timeoutMs) {
		ThreadPoolExecutor pool;
		try {
			Field field = SmartClient.class.getDeclaredField("executor");
			field.setAccessible(true);
			pool = (ThreadPoolExecutor) field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// quiet twice in a row, so a request handed to the pool between two looks is seen
		int[] quiet = { 0 };
		waitFor("the app's requests to end", timeoutMs, () -> {
			quiet[0] = pool.getActiveCount() == 0 && pool.getTaskCount() == pool.getCompletedTaskCount() ? quiet[0] + 1 : 0;
			return quiet[0] >= 2;
		});
	}

	/** The main screen of the signed-in phone user (as LoginActivity leaves it), its service started and its drawer filled. */
	public static NewMainActivity mainScreen() {
		finish.longin = 0;
		app().startService(new Intent(app(), MyService.class));
		startServices();
		NewMainActivity main = launch(NewMainActivity.class, new Intent());
		waitFor("the drawer's counts", 10000, () -> main.findViewById(R.id.name).getVisibility() == View.VISIBLE);
		return main;
	}

	public static <A extends Activity> A launch(Class<A> cls, Intent intent) {
		ActivityController<A> controller = Robolectric.buildActivity(cls, intent);
		activities.add(controller);
		return controller.setup().get();
	}

	/** Waits for the next activity the app starts, and starts it as the host would. */
	public static Activity next(long timeoutMs) {
		Intent intent = waitFor("an activity to start", timeoutMs,
				() -> shadowOf(app()).getNextStartedActivity());
		return start(intent);
	}

	/** Waits for the next activity the app starts, checks that it is cls, and gives its Intent. */
	public static Intent started(Class<?> cls) {
		Intent intent = waitFor(cls.getSimpleName(), 10000, () -> shadowOf(app()).getNextStartedActivity());
		org.junit.Assert.assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class
					.forName(intent.getComponent().getClassName());
			return launch(cls, intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Creates each service the app asked for (the host starts it; Robolectric only records it). */
	@SuppressWarnings("unchecked")
	public static void startServices() {
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> cls = (Class<? extends Service>) Class
						.forName(intent.getComponent().getClassName());
				boolean running = false;
				for (ServiceController<?> s : services) {
					running |= s.get().getClass() == cls;
				}
				if (!running) {
					ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent);
					services.add(controller);
					controller.create().startCommand(0, 1);
				}
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts of the visible text views under view, in layout order. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString().trim();
	}

	public static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts of the dialog on top, or "" when none is showing. */
	public static String dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.append(text.toString().trim()).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Ends what a test started, so the next one begins with no screen, service or subscriber. */
	public static void reset() {
		for (ActivityController<?> a : activities) {
			try {
				a.pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// already finished or destroyed by the app itself
			}
		}
		for (ServiceController<?> s : services) {
			try {
				s.destroy();
			} catch (RuntimeException ignored) {
				// already stopped
			}
		}
		activities.clear();
		services.clear();
		try {
			Field field = EventBus.class.getDeclaredField("defaultInstance");
			field.setAccessible(true);
			field.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
