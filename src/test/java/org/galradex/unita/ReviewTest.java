/*
 * Tests the review screen, which asks words the learner already has progress on. Each test seeds
 * word progress on the stub server, opens the screen as the home screen does and plays it with
 * Practice. The checks cover the question order, the finish screen's texts and buttons, the
 * progress stored after answers, a save that fails once, and the case of nothing to review.
 */
package org.galradex.unita;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.galradex.AppTestSupport;
import org.galradex.R;
import org.galradex.common.persist.User;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;
import stubserver.Words;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	@Test
	public void reviewAsksTheWeakestWordsAndShowsTheMissedOneOnTheResult() {
		User user = AppTestSupport.signedIn("13910100001");
		State state = AppTestSupport.server().state();
		List<Words.Word> bank = state.words().all();
		// Progress values for the first seven bank words; word 3 has the lowest, 10.
		int[] studied = { 50, 25, 75, 10, 60, 100, 90 };
		synchronized (state) {
			for (int i = 0; i < studied.length; i++) {
				state.progress(user.getUserId()).put(bank.get(i).wordid, studied[i]);
			}
		}
		Activity review = Practice.loaded(open(user));
		// A swipe before any answer is refused with a toast.
		Practice.swipe(review);
		assertEquals("请先答题！", ShadowToast.getTextOfLatestToast());

		// the weakest word comes first; it is missed once, every other answer is right
		Words.Word weakest = bank.get(3);
		// The review's first question is the word with progress 10.
		assertEquals(weakest.word, Practice.current(review).getWord());
		List<String> miss = new ArrayList<>(List.of(weakest.word));
		Activity finish = Practice.playThrough(review, miss);

		assertEquals(UnitReviewFinishActivity.class, finish.getClass());
		assertEquals("83%", Practice.text(R.id.m_tv_correctnum, finish));
		assertEquals("+5", Practice.text(R.id.m_tv_score, finish));
		// The result's error list shows only the missed word, with its meaning on the next line.
		assertEquals(weakest.word + "\n" + weakest.meaning, AppTestSupport.texts(finish.findViewById(R.id.m_ll_error)));
		synchronized (state) {
			Map<Long, Integer> progress = state.progress(user.getUserId());
			// The miss resets the weakest word to 0, a right answer raised word 1 from 25 to 50,
			// and word 6 keeps its 90.
			assertEquals(0, (int) progress.get(weakest.wordid));
			assertEquals(50, (int) progress.get(bank.get(1).wordid));
			assertEquals(90, (int) progress.get(bank.get(6).wordid));
		}
		finish.findViewById(R.id.m_btn_continue).performClick();
		// Continue starts another review with the same plan type and plan id.
		Intent again = shadowOf(finish).getNextStartedActivity();
		assertEquals(UnitReviewActivity.class.getName(), again.getComponent().getClassName());
		assertEquals("TOEFL", again.getStringExtra("plantype"));
		assertEquals(user.getDefaultplan().getPlanid(), again.getLongExtra("planid", 0));
		// learning new words opens the gate study at the learner's current gate
		finish.findViewById(R.id.m_btn_new).performClick();
		assertEquals(UnitDetailDragActivity.class.getName(), shadowOf(finish).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFailedSaveIsSentAgainAfterTheNextAnswer() throws Exception {
		User user = AppTestSupport.signedIn("13910100003");
		State state = AppTestSupport.server().state();
		synchronized (state) {
			// Five words at progress 50 give the review something to ask.
			for (Words.Word w : state.words().all().subList(0, 5)) {
				state.progress(user.getUserId()).put(w.wordid, 50);
			}
		}
		Activity review = Practice.loaded(open(user));
		assertEquals(UnitReviewFinishActivity.class, Practice.playThroughFailingSaveOnce(review).getClass());
	}

	@Test
	public void nothingToReviewClosesTheScreenWithTheMessage() {
		User user = AppTestSupport.signedIn("13910100002");
		Activity review = open(user);
		// With no progress stored, the screen finishes itself and shows the nothing-to-review
		// toast.
		AppTestSupport.waitFor("the screen to close", 10000, review::isFinishing);
		assertEquals("没有需要复习的单词", ShadowToast.getTextOfLatestToast());
	}

	/** The review as the home screen opens it. */
	private static Activity open(User user) {
		// No wait for the first question here, since with nothing to review the screen may never
		// show one.
		return AppTestSupport.launch(UnitReviewActivity.class, new Intent(AppTestSupport.app(), UnitReviewActivity.class)
				.putExtra("planid", user.getDefaultplan().getPlanid()).putExtra("plantype", "TOEFL"));
	}
}
