/*
 * Drives the unit challenge screen end to end against the stub server. open() launches it with the
 * extras a caller would pass, and the Practice helper answers and swipes through the questions.
 * Each test then checks the finish screen's texts, the study level and word progress the server
 * stored, and the intent the finish buttons start. The server state is read inside synchronized
 * (state), the same lock other tests take when they seed it.
 */
package org.galradex.unita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.galradex.AppTestSupport;
import org.galradex.R;
import org.galradex.common.persist.User;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.State;
import stubserver.Words;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	@Test
	public void passedChallengeOpensTheNextStationAndIsShared() {
		User user = AppTestSupport.signedIn("13910100011");
		Activity challenge = open(user, 1, 0);

		// three of the fifty questions missed: three hearts lost, the challenge still passes
		List<Words.Word> bank = AppTestSupport.server().state().words().all();
		// Misses are picked by word text. playThrough removes a word from this list each time it
		// answers that word wrong, so it is copied into an ArrayList: the List.of list cannot be
		// changed.
		List<String> miss = new ArrayList<>(List.of(bank.get(0).word, bank.get(4).word, bank.get(9).word));
		Activity finish = Practice.playThrough(challenge, miss);

		assertEquals(UnitChallengeFinishActivity.class, finish.getClass());
		assertEquals("挑战成功", Practice.text(R.id.m_tv_isok, finish));
		assertEquals("第1站", Practice.text(R.id.m_tv_level, finish));
		assertEquals("50个", Practice.text(R.id.m_tv_newwordcount, finish));
		// Three misses out of fifty leave 47 right, and 47 / 50 = 94%; the score shows the same
		// +47.
		assertEquals("94%", Practice.text(R.id.m_tv_correctnum, finish));
		assertEquals("+47", Practice.text(R.id.m_tv_score, finish));
		State state = AppTestSupport.server().state();
		synchronized (state) {
			// A pass moves the learner's studied station from 1 to 2 and stores a progress entry
			// for all fifty words.
			assertEquals(2, state.perUser(user.getUserId(), State.Study.class, State.Study::new).studyedlevel);
			assertEquals(50, state.progress(user.getUserId()).size());
		}

		// "show off" shares through the share platform the learner picks
		finish.findViewById(R.id.m_btn_continue).performClick();
		// The continue button shows a share menu as a popup window, and the latest popup
		// Robolectric tracked is the one checked.
		PopupWindow menu = shadowOf(AppTestSupport.app()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.layout_share_wechat).performClick();
		// Picking the WeChat item is seen only through the first log line written under the
		// ShareSDK tag.
		assertTrue(ShadowLog.getLogsForTag("ShareSDK").get(0).msg.startsWith("Wechat share {title=莫愁单词"));

		// The other finish button starts the challenge of station 2 with the same flag 1.
		finish.findViewById(R.id.m_btn_old).performClick();
		Intent next = shadowOf(finish).getNextStartedActivity();
		assertEquals(UnitChallengeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("level", 0));
		assertEquals(1, next.getIntExtra("flag", 0));
	}

	@Test
	public void theChosenWordFillsTheGapAndAPassOnTheLastStageOpensTheNextStation() {
		User user = AppTestSupport.signedIn("13910100013");
		// station 4 as 继续挑战 hands it on after three passes from station 1: the stage has reached the last
		Activity challenge = open(user, 4, 3L);
		assertTrue(Practice.gapFilled(challenge));
		// A short settle lets the gap question's answer show before the swipe moves on.
		AppTestSupport.settle(30);
		Practice.swipe(challenge);
		Activity finish = Practice.playThrough(challenge, new ArrayList<>());
		AppTestSupport.idle(10000);
		finish.findViewById(R.id.m_btn_old).performClick();
		// After a clean pass on stage 3 of station 4, the next station, 5, is opened.
		assertEquals(5, shadowOf(finish).getNextStartedActivity().getIntExtra("level", 0));
	}

	@Test
	public void tenMissesFailTheChallengeWithoutSaving() {
		User user = AppTestSupport.signedIn("13910100012");
		Activity challenge = open(user, 1, 0);
		// Nine wrong answers, each followed by a swipe to the next question.
		for (int i = 0; i < 9; i++) {
			Practice.answer(challenge, false);
			Practice.swipe(challenge);
		}
		// After nine misses, the heart with id m_iv_chance9 already shows the grey drawable.
		assertEquals(R.drawable.gray_hearts, shadowOf(challenge.findViewById(R.id.m_iv_chance9).getBackground()).getCreatedFromResId());
		// No swipe follows the tenth miss: the failure alone leads to the finish screen, which
		// next() waits up to ten seconds for.
		Practice.answer(challenge, false);

		Activity finish = AppTestSupport.next(10000);
		assertEquals(UnitChallengeFinishActivity.class, finish.getClass());
		assertEquals("挑战失败", Practice.text(R.id.m_tv_isok, finish));
		State state = AppTestSupport.server().state();
		synchronized (state) {
			// A failed challenge leaves the station at 1 and stores no word progress at all.
			assertEquals(1, state.perUser(user.getUserId(), State.Study.class, State.Study::new).studyedlevel);
			assertTrue(state.progress(user.getUserId()).isEmpty());
		}
		// After a failure the continue button retries the same station.
		finish.findViewById(R.id.m_btn_continue).performClick();
		Intent again = shadowOf(finish).getNextStartedActivity();
		assertEquals(UnitChallengeActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(1, again.getIntExtra("level", 0));
	}

	/**
	 * The challenge as the station screen opens it (stage an int 0, the plan type as "planType"),
	 * or as the result screen hands it on (stage a long).
	 */
	private static Activity open(User user, int level, Serializable stage) {
		// planid comes from the user's default plan, and flag is 1 here where the level-skip tests
		// pass 2.
		return Practice.loaded(AppTestSupport.launch(UnitChallengeActivity.class,
				new Intent(AppTestSupport.app(), UnitChallengeActivity.class).putExtra("level", level).putExtra("stage", stage)
						.putExtra("planType", "TOEFL").putExtra("planid", user.getDefaultplan().getPlanid())
						.putExtra("flag", 1)));
	}
}
