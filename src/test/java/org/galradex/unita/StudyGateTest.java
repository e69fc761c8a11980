/*
 * Robolectric tests of a study gate against the stub server's word bank, played by a learner
 * simulated in answer(). That helper works out the question type from the visible views, looks up
 * the word in the bank and clicks the right option, or a wrong one where the miss predicate says
 * so. The tests check the result screen's text, score and missed words, the intents that lead to
 * the next gate, the map page's link interface, flash card sound, the leave dialog and the
 * matching question. The ShadowMediaPlayer provider and the server state are shared, and tearDown
 * resets them between tests.
 */
package org.galradex.unita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.galradex.AppTestSupport;
import org.galradex.R;
import org.galradex.common.persist.User;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.State;
import stubserver.Words;

@RunWith(RobolectricTestRunner.class)
public class StudyGateTest {

	/**
	 * Prefix of the sound URLs the app plays; the media provider compares each source it is asked
	 * for against one built from it.
	 */
	private static final String SOUNDS = "http://127.0.0.1:18080/file/?filename=";
	/** The slots and the words of the matching question, pair i right when both are i. */
	private static final int[] SLOTS = { R.id.m_tv_type9_answer_1, R.id.m_tv_type9_answer_2, R.id.m_tv_type9_answer_3, R.id.m_tv_type9_answer_4, R.id.m_tv_type9_answer_5 };
	private static final int[] WORDS = { R.id.m_btn_answer9_1, R.id.m_btn_answer9_2, R.id.m_btn_answer9_3, R.id.m_btn_answer9_4, R.id.m_btn_answer9_5 };

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	@Test
	public void gateStudiedWithMissesShowsThemOnTheResultAndOpensTheNextGate() throws Exception {
		User user = AppTestSupport.signedIn("13909090021");
		List<Boolean> played = new ArrayList<>();
		// For each source the player is asked to open, records true only for abandon's sound and
		// reports a 500 ms clip ready at once. Later, played holding a true and no false means
		// only that sound was opened.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source.equals(DataSource.toDataSource(SOUNDS + "abandon.mp3")));
			return new ShadowMediaPlayer.MediaInfo(500, 0);
		});
		Activity study = openGate(1);

		// "abandon" is missed every time it is asked, "ability" once; every other word is answered right
		Set<String> missed = new HashSet<>();
		// Set.add is true only the first time, so "ability" is missed once and then answered
		// right; "abandon" is missed every time.
		Predicate<String> miss = w -> w.equals("abandon") || (w.equals("ability") && missed.add(w));
		// The first question is on "abandon", so the wrong answer names it.
		assertEquals("abandon", answer(study, miss));
		TextView explained = study.findViewById(R.id.m_tv_ll_word);
		// A wrong answer opens the word's explanation, filled in asynchronously, hence the wait.
		AppTestSupport.waitFor("the explanation", 10000, () -> explained.getText().toString().equals("abandon"));
		assertEquals("[əˈbændən]", ((TextView) study.findViewById(R.id.m_tv_ll_speak)).getText().toString());
		assertEquals("放弃；抛弃", ((TextView) study.findViewById(R.id.m_tv_ll_content1)).getText().toString());
		study.findViewById(R.id.m_ll_btn_speak).performClick();
		assertTrue(played.contains(true) && !played.contains(false));
		assertSound(SOUNDS + "abandon.mp3");
		Practice.swipe(study);
		// Each round swipes on and answers; the matching question gives "" and ends the loop, and
		// 100 rounds cap a flow that never reaches it.
		for (int i = 0; i < 100 && !answer(study, miss).isEmpty(); i++) {
			Practice.swipe(study);
		}

		Activity finish = AppTestSupport.next(10000);
		assertEquals(UnitAFinishActivity.class, finish.getClass());
		String shown = AppTestSupport.texts(finish);
		State.User account = AppTestSupport.server().state().user(user.getUserId());
		assertEquals("1-1-1关  闯关成功", Practice.text(finish.findViewById(R.id.m_tv_isok)));
		assertEquals("90%", Practice.text(finish.findViewById(R.id.m_tv_correctnum)));
		// The score shown must equal the integral the server holds for the user after the gate.
		assertEquals("+" + account.userintegral, Practice.text(finish.findViewById(R.id.m_tv_score)));
		// Each missed word appears once with its meaning, even though "abandon" was missed more
		// than once; "absorb", answered right, must be absent.
		assertEquals("abandon\n放弃；抛弃\nability\n能力；才能", AppTestSupport.texts(finish.findViewById(R.id.m_ll_error)));
		assertFalse(shown, shown.contains("absorb"));

		// the result opened gate 2: "continue" goes there, and the map shows it as the next one
		AppTestSupport.settle(1000);
		finish.findViewById(R.id.m_btn_continue).performClick();
		Intent next = shadowOf(finish).getNextStartedActivity();
		assertEquals(UnitDetailDragActivity.class.getName(), next.getComponent().getClassName());
		// Continue goes to gate 2 of stage 1; frommap is 2 here although the gate was opened with
		// 1.
		assertEquals(2, next.getIntExtra("groups", 0));
		assertEquals(1, next.getIntExtra("stage", 0));
		assertEquals(2, next.getIntExtra("frommap", 0));

		Activity map = AppTestSupport.launch(LevelMapActivity.class,
				new Intent(AppTestSupport.app(), LevelMapActivity.class).putExtra("level", 1));
		AppTestSupport.waitFor("the map", 10000, () -> map.findViewById(R.id.tv_right1).getVisibility() == View.VISIBLE);
		// The map page's link interface is called directly: link "1" must start the gate screen
		// for groups 2, and link "2" must start nothing.
		gateLinks(map).showToast("1");
		Intent gate2 = shadowOf(map).getNextStartedActivity();
		assertEquals(2, gate2.getIntExtra("groups", 0));
		gateLinks(map).showToast("2");
		assertNull(shadowOf(map).getNextStartedActivity());
	}

	@Test
	public void aPassedGateOfTheLastStageGoesOnToTheStagesNextGate() {
		AppTestSupport.signedIn("13909090023");
		// the result as the gate screen hands it on for gate 1 of station 1's last stage
		Activity finish = AppTestSupport.launch(UnitAFinishActivity.class, new Intent(AppTestSupport.app(), UnitAFinishActivity.class)
				.putExtra("level", 1).putExtra("stage", 3).putExtra("groups", 1).putExtra("plantype", "TOEFL")
				.putExtra("pass", 1).putExtra("errorwords", new ArrayList<>()));
		AppTestSupport.idle(10000);
		finish.findViewById(R.id.m_btn_continue).performClick();
		Intent next = shadowOf(finish).getNextStartedActivity();
		assertEquals(1, next.getIntExtra("level", 0));
		assertEquals(3, next.getIntExtra("stage", 0));
		// A passed gate 1 leads to gate 2 of the same level and stage.
		assertEquals(2, next.getIntExtra("groups", 0));
	}

	@Test
	public void flashCardAndLeavingMidwayAskToConfirmAndAnUnansweredQuestionStays() throws Exception {
		User user = AppTestSupport.signedIn("13909090022");
		List<Boolean> played = new ArrayList<>();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source.equals(DataSource.toDataSource(SOUNDS + "abandon.mp3")));
			return new ShadowMediaPlayer.MediaInfo(500, 0);
		});
		Activity study = openGate(1);

		// Swiping before any answer is refused with a toast, and the same question stays on
		// screen.
		Practice.swipe(study);
		assertEquals("请先答题！", ShadowToast.getTextOfLatestToast());
		assertEquals("abandon", ((TextView) study.findViewById(R.id.m_tv_type1)).getText().toString());

		// the word's flash card, its phonetic and its sound
		study.findViewById(R.id.m_tv_type1).performClick();
		TextView phonetic = study.findViewById(R.id.m_tv_speak);
		AppTestSupport.waitFor("the flash card", 10000, () -> phonetic.getText().toString().equals("[əˈbændən]"));
		assertEquals("abandon", ((TextView) study.findViewById(R.id.m_tv_word)).getText().toString());
		study.findViewById(R.id.m_btn_speakdown).performClick();
		assertTrue(played.contains(true) && !played.contains(false));

		// Return asks for confirmation: cancel must leave the activity running, and only ok
		// finishes it.
		study.findViewById(R.id.m_btn_return).performClick();
		assertTrue(AppTestSupport.dialogTexts(), AppTestSupport.dialogTexts().contains("确定要离开吗？"));
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		assertFalse(study.isFinishing());
		study.findViewById(R.id.m_btn_return).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(study.isFinishing());
		State state = AppTestSupport.server().state();
		synchronized (state) {
			// Leaving midway must have saved no stars and no progress for the user on the server.
			assertTrue(state.perUser(user.getUserId(), State.Study.class, State.Study::new).stars.isEmpty());
			assertTrue(state.progress(user.getUserId()).isEmpty());
		}
	}

	@Test
	public void matchingPairTakenBackIsFilledByTheLastPair() {
		AppTestSupport.signedIn("13909090023");
		Activity study = openGate(1);
		// Answers each question right and swipes until the matching question shows, capped at 100
		// rounds.
		for (int i = 0; i < 100 && !study.findViewById(R.id.m_ll_type9).isShown(); i++) {
			answer(study, w -> false);
			Practice.swipe(study);
		}
		// the first pair is placed and taken back, then the other four are placed: the first falls back in by itself
		study.findViewById(SLOTS[0]).performClick();
		study.findViewById(WORDS[0]).performClick();
		study.findViewById(SLOTS[0]).performClick();
		for (int i = 1; i < 5; i++) {
			study.findViewById(SLOTS[i]).performClick();
			study.findViewById(WORDS[i]).performClick();
		}
		TextView first = study.findViewById(SLOTS[0]);
		// The first slot, taken back earlier, must now hold the first word; its text colour is
		// checked as an ARGB int.
		assertEquals(Practice.text(WORDS[0], study), first.getText().toString());
		assertEquals(0xff4a9202, first.getCurrentTextColor());
		// Completing the matching question ends the gate and opens the result screen.
		assertEquals(UnitAFinishActivity.class, AppTestSupport.next(10000).getClass());
	}

	private static Activity openGate(int groups) {
		// Always opens level 1, stage 1, TOEFL, as if from the map; only the gate number varies.
		Activity study = AppTestSupport.launch(UnitDetailDragActivity.class,
				new Intent(AppTestSupport.app(), UnitDetailDragActivity.class).putExtra("level", 1)
						.putExtra("stage", 1).putExtra("groups", groups).putExtra("frommap", 1)
						.putExtra("plantype", "TOEFL"));
		TextView type = study.findViewById(R.id.m_tv_type);
		// The question text arrives from the server, so the test waits until the type label is
		// non-empty.
		AppTestSupport.waitFor("the first question", 10000, () -> type.getText().length() > 0);
		return study;
	}

	// ---- a learner who knows the word bank

	private static Words bank() {
		return AppTestSupport.server().state().words();
	}

	private static Words.Word byMeaning(String meaning) {
		// Linear scan that returns the first word whose meaning matches exactly; no match fails
		// the test.
		for (Words.Word w : bank().all()) {
			if (w.meaning.equals(meaning)) {
				return w;
			}
		}
		throw new AssertionError("no word means " + meaning);
	}

	/**
	 * Answers the question on the screen, wrongly where it offers choices and miss says so for
	 * its word, and returns that word; a matching question is answered right and gives "".
	 */
	private static String answer(Activity a, Predicate<String> miss) {
		// Only four pairs are placed; the matching test shows that the last open pair then fills
		// itself.
		if (a.findViewById(R.id.m_ll_type9).isShown()) {
			for (int i = 0; i < 4; i++) {
				a.findViewById(SLOTS[i]).performClick();
				a.findViewById(WORDS[i]).performClick();
			}
			return "";
		}
		String prompt = Practice.text(a.findViewById(R.id.m_tv_type1));
		// Spelling questions are always answered right; miss is not consulted for them.
		if (a.findViewById(R.id.m_ll_answer5).isShown()) {
			spell(a, byMeaning(prompt).word);
			return byMeaning(prompt).word;
		}
		Words.Word w;
		String right;
		int[] options;
		// The prompt is a word and the four buttons offer meanings.
		if (a.findViewById(R.id.m_btn_select_a4).isShown()) {
			w = bank().byText(prompt);
			right = w.meaning;
			options = new int[] { R.id.m_btn_select_a4, R.id.m_btn_select_b4, R.id.m_btn_select_c4, R.id.m_btn_select_d4 };
		} else if (a.findViewById(R.id.m_ll_selectab2).isShown()) {
			w = byMeaning(Practice.text(a.findViewById(R.id.m_tv_type2)));
			right = w.word;
			options = new int[] { R.id.m_ll_selecta2, R.id.m_ll_selectb2, R.id.m_ll_selectc2, R.id.m_ll_selectd2 };
		} else if (a.findViewById(R.id.m_fl_type7).isShown()) {
			ViewGroup sentence = a.findViewById(R.id.m_fl_type7);
			w = null;
			right = null;
			for (Words.Word o : bank().all()) {
				String[] tokens = o.example.split(" ");
				int blank = -1;
				boolean same = tokens.length == sentence.getChildCount();
				for (int i = 0; same && i < tokens.length; i++) {
					String shown = Practice.text(sentence.getChildAt(i));
					if (shown.isEmpty()) {
						blank = i;
					} else {
						same = shown.equals(tokens[i]);
					}
				}
				if (same && blank >= 0) {
					w = o;
					right = tokens[blank].replaceAll("\\p{Punct}", "");
				} else if (AppTestSupport.texts(sentence).replace('\n', ' ').equals(o.definition)) {
					w = o;
					right = o.word;
				}
			}
			options = new int[] { R.id.m_btn_select_a, R.id.m_btn_select_b, R.id.m_btn_select_c, R.id.m_btn_select_d };
		} else if (bank().byText(prompt) != null) {
			w = bank().byText(prompt);
			right = w.synonym;
			options = new int[] { R.id.m_btn_select_a, R.id.m_btn_select_b, R.id.m_btn_select_c, R.id.m_btn_select_d };
		} else {
			w = byMeaning(prompt);
			right = w.word;
			options = new int[] { R.id.m_btn_select_a, R.id.m_btn_select_b, R.id.m_btn_select_c, R.id.m_btn_select_d };
		}
		boolean wrong = miss.test(w.word);
		for (int id : options) {
			View option = a.findViewById(id);
			// Clicks the first option where "is right" differs from wrong. With wrong false that
			// is the right option; with wrong true it is the first option that is not right.
			if (Practice.text(option).equals(right) != wrong) {
				option.performClick();
				return w.word;
			}
		}
		throw new AssertionError("no option " + right + " for " + w.word);
	}

	private static void spell(Activity a, String word) {
		List<View> tiles = new ArrayList<>();
		// Tiles are taken from both rows in order, first row first.
		for (int id : new int[] { R.id.m_ll_answer5, R.id.m_ll_answer51 }) {
			ViewGroup row = a.findViewById(id);
			for (int i = 0; i < row.getChildCount(); i++) {
				tiles.add(row.getChildAt(i));
			}
		}
		String rest = word;
		// Greedily picks the first visible tile whose text begins what is left of the word, clicks
		// it and drops that text. For "abandon" with tiles "ab", "an" and "don", that is three
		// clicks. If no tile fits, the test fails.
		while (!rest.isEmpty()) {
			View tile = null;
			for (View t : tiles) {
				if (t.getVisibility() == View.VISIBLE && rest.startsWith(Practice.text(t))) {
					tile = t;
					break;
				}
			}
			if (tile == null) {
				throw new AssertionError("no tile for " + rest + " of " + word);
			}
			rest = rest.substring(Practice.text(tile).length());
			tile.performClick();
		}
	}

	/** What the map page's gate links call (the interface registered on its pages as "Android"). */
	private static LevelMapActivity.WebAppInterface gateLinks(Activity map) {
		// Breadth-first walk from the decor view; the first WebView found supplies the interface
		// registered as "Android", through its Robolectric shadow.
		List<View> views = new ArrayList<>();
		views.add(map.getWindow().getDecorView());
		for (int i = 0; i < views.size(); i++) {
			View v = views.get(i);
			if (v instanceof WebView) {
				return (LevelMapActivity.WebAppInterface) shadowOf((WebView) v).getJavascriptInterface("Android");
			}
			for (int j = 0; v instanceof ViewGroup && j < ((ViewGroup) v).getChildCount(); j++) {
				views.add(((ViewGroup) v).getChildAt(j));
			}
		}
		throw new AssertionError("no map page");
	}

	/** The server serves the sound file as MP3 audio. */
	private static void assertSound(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = conn.getInputStream()) {
			// Checks the response's content type and then the first two bytes of the body.
			assertEquals("audio/mpeg", conn.getContentType());
			byte[] head = in.readNBytes(2);
			assertEquals(0xFF, head[0] & 0xff);
			assertEquals(0xFB, head[1] & 0xff);
		}
	}
}
