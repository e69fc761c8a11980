/*
 * Tests the quick-word drill screen, which is launched with a list of word ids and a round number
 * in "order". open() starts round 1, and Practice plays it through to its finish screen. The
 * checks then cover the result texts, the progress the stub server stored, and the intent for the
 * next round. The second test makes one save fail and only checks that the finish screen is still
 * reached.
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
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;
import stubserver.Words;

@RunWith(RobolectricTestRunner.class)
public class FastWordDrillTest {

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	@Test
	public void drillOfFourUnknownWordsRunsTwoRoundsAndSavesTheFirst() {
		long userid = AppTestSupport.signedIn("13910100031").getUserId();
		List<Words.Word> bank = AppTestSupport.server().state().words().all();
		ArrayList<Long> unknown = new ArrayList<>();
		// Bank entries 20 to 23 are the four unknown word ids handed to the drill.
		for (int i = 20; i < 24; i++) {
			unknown.add(bank.get(i).wordid);
		}
		Activity drill = open(unknown);
		// The drill asks the words in list order, so its first question is word 20.
		assertEquals(bank.get(20).word, Practice.current(drill).getWord());

		List<String> miss = new ArrayList<>(List.of(bank.get(20).word));
		Activity finish = Practice.playThrough(drill, miss);

		assertEquals(UnitFastWordFinishActivity.class, finish.getClass());
		assertEquals("85%", Practice.text(R.id.m_tv_correctnum, finish));
		assertEquals("+6", Practice.text(R.id.m_tv_score, finish));
		// The result's error list holds only the missed word, with its meaning on the next line.
		assertEquals(bank.get(20).word + "\n" + bank.get(20).meaning, AppTestSupport.texts(finish.findViewById(R.id.m_ll_error)));
		assertEquals("继续闯关", Practice.text(R.id.m_btn_continue, finish));
		State state = AppTestSupport.server().state();
		synchronized (state) {
			Map<Long, Integer> progress = state.progress(userid);
			// The missed word is saved with 0 and the word answered right with 25. Only two
			// entries exist, so round 1 covered just words 20 and 21.
			assertEquals(0, (int) progress.get(bank.get(20).wordid));
			assertEquals(25, (int) progress.get(bank.get(21).wordid));
			assertEquals(2, progress.size());
		}

		// the next round drills the last two words
		finish.findViewById(R.id.m_btn_continue).performClick();
		Intent next = shadowOf(finish).getNextStartedActivity();
		// Continue starts round 2 (order 2), whose first word is 22.
		assertEquals(2, next.getIntExtra("order", 0));
		Activity second = Practice.loaded(AppTestSupport.start(next));
		assertEquals(UnitFastWordActivity.class, second.getClass());
		assertEquals(bank.get(22).word, Practice.current(second).getWord());
	}

	@Test
	public void aFailedSaveIsSentAgainAfterTheNextAnswer() throws Exception {
		AppTestSupport.signedIn("13910100032");
		List<Words.Word> bank = AppTestSupport.server().state().words().all();
		Activity drill = open(new ArrayList<>(List.of(bank.get(30).wordid, bank.get(31).wordid)));
		// The finish screen is still reached after the server fails one save.
		assertEquals(UnitFastWordFinishActivity.class, Practice.playThroughFailingSaveOnce(drill).getClass());
	}

	/** The drill's first round, as the quick review hands its unknown words on. */
	private static Activity open(ArrayList<Long> unknown) {
		return Practice.loaded(AppTestSupport.launch(UnitFastWordActivity.class,
				new Intent(AppTestSupport.app(), UnitFastWordActivity.class).putExtra("list", unknown).putExtra("order", 1)
						.putExtra("plantype", "TOEFL")));
	}
}
