/*
 * Checks the main screen's drawer and its back-key exit. The drawer's counts come from progress
 * recorded on the stub server, and every drawer and home item must start its own screen. `opens`
 * clicks a view and waits for the next intent the application records, and `assertOpens` compares
 * that intent's class name. The exit test moves the main looper's clock by hand to step past the
 * three-second window between back presses.
 */
package org.galradex.main.new_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.time.Duration;

import org.galradex.AppTestSupport;
import org.galradex.R;
import org.galradex.administration.Pronunciation;
import org.galradex.administration.Set;
import org.galradex.administration.We;
import org.galradex.common.persist.User;
import org.galradex.individual.Individual_main;
import org.galradex.main.LoginActivity;
import org.galradex.speedy_word.SpeedyWordActivity;
import org.galradex.unita.UnitAMainActivity;
import org.galradex.unita.UnitDetailDragActivity;
import org.galradex.unita.UnitReviewActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.ProfileApi;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	/** Clicks the view and gives the intent of the screen it starts. */
	public static Intent opens(View view) {
		view.performClick();
		// The wait polls the application's shadow for a started activity for up to 10000 ms,
		// because some items start their screen only after a server reply.
		return AppTestSupport.waitFor("a screen to start", 10000,
				() -> shadowOf(AppTestSupport.app()).getNextStartedActivity());
	}

	private static void assertOpens(Class<?> screen, View view) {
		assertEquals(screen.getName(), opens(view).getComponent().getClassName());
	}

	@Test
	public void drawerShowsTheUsersCountsAndEachItemOpensItsScreen() {
		User user = AppTestSupport.signedIn("13970000001");
		State state = AppTestSupport.server().state();
		State.User account = state.user(user.getUserId());
		// Level and points are set on the server record before the screen opens, so the drawer
		// must show server values, not cached ones.
		account.userlevel = 4;
		account.userintegral = 120;
		// The three words are recorded as known, not known and known, and the drawer counts below
		// follow from these records.
		ProfileApi.record(state, account.userid, ProfileApi.STUDY, 1, true);
		ProfileApi.record(state, account.userid, ProfileApi.STUDY, 2, false);
		ProfileApi.record(state, account.userid, ProfileApi.STUDY, 3, true);
		NewMainActivity main = AppTestSupport.mainScreen();

		main.findViewById(R.id.left_top).performClick();
		// name masked for a phone login, level, points; today's new words 3, to review 1 (word 2
		// failed), learned 2
		assertEquals("139****0001 4 120 3 1 2", text(main, R.id.name) + " " + text(main, R.id.grade) + " "
				+ text(main, R.id.integral) + " " + text(main, R.id.increase) + " " + text(main, R.id.review)
				+ " " + text(main, R.id.select));

		assertOpens(UnitAMainActivity.class, main.findViewById(R.id.a_1));
		assertOpens(UnitReviewActivity.class, main.findViewById(R.id.a_2));
		assertOpens(SpeedyWordActivity.class, main.findViewById(R.id.a_3));
		assertOpens(Set.class, main.findViewById(R.id.set));
		assertOpens(Pronunciation.class, main.findViewById(R.id.feedback));
		assertOpens(We.class, main.findViewById(R.id.we));
		// The static `listview_Start` flag is set first so that the library item opens
		// `Individual_main`.
		NewMainActivity.listview_Start = true;
		assertOpens(Individual_main.class, main.findViewById(R.id.library));
		// The new-words item is only checked for carrying a "data" extra, not for which screen it
		// opens.
		assertTrue(opens(main.findViewById(R.id.new_words)).hasExtra("data"));
		assertOpens(UnitAMainActivity.class, main.findViewById(R.id.earch));
		assertOpens(UnitDetailDragActivity.class, main.findViewById(R.id.chuangguan));
		assertOpens(UnitReviewActivity.class, main.findViewById(R.id.fuxi));
	}

	@Test
	public void backTwiceWithinThreeSecondsExitsThroughLogin() {
		AppTestSupport.signedIn("13970000002");
		NewMainActivity main = AppTestSupport.mainScreen();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

		main.dispatchKeyEvent(back);
		// The first back press only warns and starts nothing.
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		// 3000 ms go by on the looper clock, which is exactly the window, so the next press counts
		// as a first press again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		main.dispatchKeyEvent(back);
		assertNull("the window closed after 3 s", shadowOf(main).getNextStartedActivity());
		// This press comes within the window after the one before, so the screen exits by opening
		// `LoginActivity` with "exit" in its "active" extra.
		main.dispatchKeyEvent(back);
		Intent exit = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), exit.getComponent().getClassName());
		assertEquals("exit", exit.getStringExtra("active"));
	}

	private static String text(NewMainActivity main, int id) {
		return ((android.widget.TextView) main.findViewById(id)).getText().toString();
	}
}
