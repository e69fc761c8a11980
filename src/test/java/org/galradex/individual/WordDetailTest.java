/*
 * Exercises the word detail screen, reached from the main screen through the word library: the
 * flash card's texts, pronunciation through the shadowed TextToSpeech, and adding the word to the
 * new-words book. voiceDataPasses answers the screen's voice data check with a pass so that the
 * speech engine gets created. The second test then reports a failed engine start and expects no
 * language to be set.
 */
package org.galradex.individual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import de.greenrobot.event.EventBus;

import org.galradex.AppTestSupport;
import org.galradex.R;
import org.galradex.administration.New_words;
import org.galradex.administration.Rmword;
import org.galradex.main.new_main.NewMainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class WordDetailTest {

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	/** Told when the app's service has the new-word flag saved. */
	public static class Saved {
		/**
		 * Set by EventBus's main-thread delivery and polled by waitFor, hence volatile.
		 */
		volatile boolean done;

		public void onEventMainThread(Rmword saved) {
			done = true;
		}
	}

	/** Opens the first word of the library from the main screen, once its flash card is shown. */
	private static Word_learning openFirstWord(NewMainActivity main) {
		Individual_main library = WordLibraryTest.openLibrary(main);
		ListView list = library.findViewById(R.id.Word_list);
		// Clicks row 0, takes the next started activity as the detail screen, then waits for the
		// word with its phonetic line to show.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Word_learning detail = (Word_learning) AppTestSupport.next(10000);
		AppTestSupport.waitFor("the flash card", 10000, () -> AppTestSupport.texts(detail).contains("abandon\n[ əˈbændən ]"));
		return detail;
	}

	/** The device's speech engine has English voice data and passes the app's check. */
	private static void voiceDataPasses(Word_learning detail) {
		// Registered before the result is delivered, so the engine reports English as available.
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		Intent check = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		// Takes the next started activity off the application's list without checking it.
		shadowOf(AppTestSupport.app()).getNextStartedActivity();
		shadowOf(detail).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		AppTestSupport.settle(200);
	}

	@Test
	public void detailShowsTheFlashCardSpeaksAndAddsToNewWords() {
		AppTestSupport.signedIn("13988000011");
		NewMainActivity main = AppTestSupport.mainScreen();
		Word_learning detail = openFirstWord(main);
		String texts = AppTestSupport.texts(detail);
		assertTrue(texts, texts.contains("v.\n放弃；抛弃"));
		assertTrue(texts, texts.contains("They had to abandon the car in the snow.\n他们不得不把车丢弃在雪地里。"));

		voiceDataPasses(detail);
		// With the check passed, the pronunciation button is enabled, and a click speaks the word
		// shown.
		assertTrue(detail.findViewById(R.id.Pronunciation).isEnabled());
		detail.findViewById(R.id.Pronunciation).performClick();
		assertEquals("abandon", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

		// Registered before the add click, so the Rmword event cannot be missed.
		Saved saved = new Saved();
		EventBus.getDefault().register(saved);
		TextView add = detail.findViewById(R.id.add);
		add.performClick();
		AppTestSupport.waitFor("the word saved", 10000, () -> saved.done);
		main.findViewById(R.id.new_words).performClick();
		New_words book = (New_words) AppTestSupport.next(10000);
		// The new-words book must list abandon under the today heading.
		AppTestSupport.waitFor("the word in the book", 10000, () -> AppTestSupport.texts(book).contains("今天\nabandon"));
	}

	@Test
	public void aSpeechEngineThatFailsToStartIsLeftAlone() {
		AppTestSupport.signedIn("13988000012");
		Word_learning detail = openFirstWord(AppTestSupport.mainScreen());
		voiceDataPasses(detail);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Reports an init error to the listener the screen gave the engine; after that the screen
		// must set no language.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.ERROR);
		assertNull(shadowOf(tts).getCurrentLanguage());
	}
}
