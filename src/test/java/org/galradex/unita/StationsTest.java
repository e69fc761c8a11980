/*
 * Drives the unit-A main screen under Robolectric against the stub server for one signed-in user.
 * It checks which station rows are enabled, that a row click starts the map and the shown button
 * starts the challenge with level, flag and plan id extras. It then raises the user's studied
 * level on the server and checks that a pause and resume opens the next station.
 */
package org.galradex.unita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.galradex.AppTestSupport;
import org.galradex.R;
import org.galradex.common.persist.User;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class StationsTest {

	@After
	public void tearDown() {
		// Runs after every test, failed ones included, so each test starts from the state
		// AppTestSupport resets to.
		AppTestSupport.reset();
	}

	@Test
	public void stationsShowOpenOnesAndOpenTheirMapOrChallenge() {
		User user = AppTestSupport.signedIn("13909090001");
		ActivityController<UnitAMainActivity> controller = Robolectric.buildActivity(UnitAMainActivity.class);
		Activity main = controller.setup().get();
		TextView first = main.findViewById(R.id.m_tv_challenge1);
		// The station labels are filled only after the server replies, so the test polls up to
		// 10000 ms before reading any of them.
		AppTestSupport.waitFor("the stations", 10000, () -> first.getText().toString().startsWith("第1站"));
		assertEquals("第11站  登顶", ((TextView) main.findViewById(R.id.m_tv_challenge11)).getText().toString());

		// only station 1 is open; its challenge button is the one shown
		assertTrue(main.findViewById(R.id.m_ll_challenge1).isEnabled());
		assertFalse(main.findViewById(R.id.m_ll_challenge2).isEnabled());
		assertFalse(main.findViewById(R.id.m_ll_challenge11).isEnabled());
		assertEquals(View.VISIBLE, main.findViewById(R.id.m_btn_challenge1).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.m_btn_challenge2).getVisibility());

		main.findViewById(R.id.m_ll_challenge1).performClick();
		// getNextStartedActivity takes the intent off Robolectric's queue, so the button's intent
		// read below is not mixed up with this one.
		Intent map = shadowOf(main).getNextStartedActivity();
		assertEquals(LevelMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(1, map.getIntExtra("level", 0));

		main.findViewById(R.id.m_btn_challenge1).performClick();
		Intent challenge = shadowOf(main).getNextStartedActivity();
		assertEquals(UnitChallengeActivity.class.getName(), challenge.getComponent().getClassName());
		assertEquals(1, challenge.getIntExtra("level", 0));
		assertEquals(1, challenge.getIntExtra("flag", 0));
		assertEquals(user.getDefaultplan().getPlanid(), challenge.getLongExtra("planid", 0));

		// a station opened meanwhile (as a passed challenge does) is open when the screen comes back;
		// the screen asks twice on start (onCreate and onResume), so both first replies land first
		AppTestSupport.idle(10000);
		State state = AppTestSupport.server().state();
		// The server state is edited under its own lock so the write cannot interleave with a
		// request being served from it.
		synchronized (state) {
			// perUser makes an empty Study record if the user has none; with studyedlevel 2,
			// station 2 must open and station 3 stay closed.
			state.perUser(user.getUserId(), State.Study.class, State.Study::new).studyedlevel = 2;
		}
		// Resuming runs onResume again, which asks the server anew and picks up the raised level.
		controller.pause().resume();
		AppTestSupport.waitFor("station 2 to open", 10000, () -> main.findViewById(R.id.m_ll_challenge2).isEnabled());
		assertFalse(main.findViewById(R.id.m_ll_challenge3).isEnabled());
		assertEquals(View.VISIBLE, main.findViewById(R.id.m_btn_challenge2).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.m_btn_challenge1).getVisibility());
		// Walks the activity through the rest of its lifecycle so nothing is left running into the
		// next test.
		controller.pause().stop().destroy();
	}
}
