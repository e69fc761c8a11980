/*
 * Tests the level-skip test screen, opened for a stage of station 1 with flag 2. Practice answers
 * through it, and each test then checks the finish screen's texts, the stars and fought gates the
 * stub server saved, and the intent a finish button starts. HEARTS lists the heart views the
 * screen must show. A run that loses every heart saves no stars and leads back to review.
 */
package org.galradex.unita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.galradex.AppTestSupport;
import org.galradex.R;
import org.galradex.common.persist.User;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;
import stubserver.Words;

@RunWith(RobolectricTestRunner.class)
public class JumpTest {

	/**
	 * The ten heart image ids, from chance10 down to chance1.
	 */
	private static final int[] HEARTS = { R.id.m_iv_chance10, R.id.m_iv_chance9, R.id.m_iv_chance8, R.id.m_iv_chance7,
			R.id.m_iv_chance6, R.id.m_iv_chance5, R.id.m_iv_chance4, R.id.m_iv_chance3, R.id.m_iv_chance2, R.id.m_iv_chance1 };

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	@Test
	public void passedLevelSkipOpensTheSkippedGates() {
		User user = AppTestSupport.signedIn("13910100021");
		Activity jump = open(user, 2);

		List<Words.Word> bank = AppTestSupport.server().state().words().all();
		// Three misses given by word text, in a list playThrough can remove from as it answers
		// them wrong.
		List<String> miss = new ArrayList<>(List.of(bank.get(1).word, bank.get(2).word, bank.get(3).word));
		Activity finish = Practice.playThrough(jump, miss);

		assertEquals(UnitJumpFinishActivity.class, finish.getClass());
		assertEquals("挑战成功", Practice.text(R.id.m_tv_isok, finish));
		// A skip from stage 2 is labelled as the range 1-2. Three misses out of fifty give 94% and
		// +47.
		assertEquals("第1-2关", Practice.text(R.id.m_tv_level, finish));
		assertEquals("94%", Practice.text(R.id.m_tv_correctnum, finish));
		assertEquals("+47", Practice.text(R.id.m_tv_score, finish));
		State state = AppTestSupport.server().state();
		synchronized (state) {
			State.Study study = state.perUser(user.getUserId(), State.Study.class, State.Study::new);
			// Each of gates 1 to 6 of stage 2 gets one star and is marked fought; the keys have
			// the form level-stage-gate.
			for (int g = 1; g <= 6; g++) {
				assertEquals(1, (int) study.stars.get("1-2-" + g));
				assertTrue(study.fought.contains("1-2-" + g));
			}
			// Exactly those six stars are saved, and the studied station stays at 1.
			assertEquals(6, study.stars.size());
			assertEquals(1, study.studyedlevel);
		}
		// "continue" takes the next gate of the same station, which the map data gives
		AppTestSupport.idle(10000);
		finish.findViewById(R.id.m_btn_old).performClick();
		Intent next = shadowOf(finish).getNextStartedActivity();
		assertEquals(UnitJumpActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("level", 0));
		// The next gate is stage 3 of the same station, again with flag 2.
		assertEquals(3, next.getLongExtra("stage", 0));
		assertEquals(2, next.getIntExtra("flag", 0));
	}

	@Test
	public void aLevelSkipHasOneHeartForEveryFiveQuestionsAndFailsWhenTheyAreGone() {
		User user = AppTestSupport.signedIn("13910100022");
		Activity jump = open(user, 1);
		// All ten hearts show at the start.
		for (int i = 0; i < HEARTS.length; i++) {
			assertEquals(View.VISIBLE, jump.findViewById(HEARTS[i]).getVisibility());
		}
		for (int i = 0; i < 9; i++) {
			Practice.answer(jump, false);
			Practice.swipe(jump);
		}
		// The tenth wrong answer uses up the last heart; no swipe follows it.
		Practice.answer(jump, false);

		Activity finish = AppTestSupport.next(10000);
		assertEquals(UnitJumpFinishActivity.class, finish.getClass());
		assertEquals("挑战失败", Practice.text(R.id.m_tv_isok, finish));
		State state = AppTestSupport.server().state();
		synchronized (state) {
			// A failed skip saves no stars.
			assertTrue(state.perUser(user.getUserId(), State.Study.class, State.Study::new).stars.isEmpty());
		}
		// After a failure the old button opens the review screen instead of another skip.
		finish.findViewById(R.id.m_btn_old).performClick();
		assertEquals(UnitReviewActivity.class.getName(), shadowOf(finish).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theChosenWordFillsTheGap() {
		User user = AppTestSupport.signedIn("13910100023");
		assertTrue(Practice.gapFilled(open(user, 1)));
	}

	/** The level-skip test as the level map opens it for a stage of station 1. */
	private static Activity open(User user, long stage) {
		// The level is fixed at 1 and planid is the user's default plan.
		return Practice.loaded(AppTestSupport.launch(UnitJumpActivity.class,
				new Intent(AppTestSupport.app(), UnitJumpActivity.class).putExtra("level", 1).putExtra("stage", stage)
						.putExtra("planType", "TOEFL").putExtra("planid", user.getDefaultplan().getPlanid())
						.putExtra("flag", 2)));
	}
}
