/*
 * Drives the new-word book through paging, a failed page load, removing a word from its detail
 * screen and removing all words. flag posts each word straight to the backend replacement with the
 * app's token, so the book holds 12 words before it opens. Setting MainerApplication's private
 * Registered field to an unreachable address makes the next page request fail; restoring it and
 * scrolling to the end again loads that page. Results between the detail screen and the book are
 * delivered by hand with receiveResult.
 */
package org.galradex.administration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import org.galradex.AppTestSupport;
import org.galradex.R;
import org.galradex.common.MainerApplication;
import org.galradex.individual.WordLibraryTest;
import org.galradex.individual.Word_learning;
import org.galradex.main.new_main.NewMainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewWordsTest {

	private static final String[] WORDS = { "abandon", "ability", "absorb", "accurate", "achieve", "adapt",
			"analyze", "ancient", "apparent", "approach", "benefit", "brief" };

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	/** Puts a word in the signed-in user's new-word book, as the detail screen's button does. */
	private static void flag(String word) throws IOException {
		// The word is put in the query string as is; each entry of WORDS is plain lowercase
		// letters. The token is the one signedIn gave the app.
		HttpURLConnection c = (HttpURLConnection) new URL(
				"http://127.0.0.1:" + AppTestSupport.PORT + "/user/study/saveNewWordFlag?word=" + word).openConnection();
		c.setRequestMethod("POST");
		c.setRequestProperty("Authorization", "Token " + ((MainerApplication) AppTestSupport.app()).getToken());
		// A 200 answer is required, and the body is opened and closed so the exchange ends before
		// the next word.
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	@Test
	public void bookPagesOpensAWordAndRemovesWords() throws Exception {
		AppTestSupport.signedIn("13988000021");
		// Flagged in array order, so the last one, brief, is the newest and is listed first.
		for (String word : WORDS) {
			flag(word);
		}
		NewMainActivity main = AppTestSupport.mainScreen();
		main.findViewById(R.id.new_words).performClick();
		New_words book = (New_words) AppTestSupport.next(10000);
		ListView list = book.findViewById(R.id.listView);
		// the latest first: a header and 10 words, then the last 2 loaded at the end of the list
		AppTestSupport.waitFor("page 1", 10000, () -> AppTestSupport.texts(list).startsWith("今天\nbrief\nbenefit"));
		// page 2 fails while the server is out of reach, and is asked for again at the next end
		Field registered = MainerApplication.class.getDeclaredField("Registered");
		registered.setAccessible(true);
		Object server = registered.get(book.getApplication());
		registered.set(book.getApplication(), "http://127.0.0.1:1");
		WordLibraryTest.scrollToEnd(list);
		// idle waits until SmartClient's pool has no request left, so the failed request has ended
		// before the address is restored; restoring it sooner could let it succeed.
		AppTestSupport.idle(10000);
		registered.set(book.getApplication(), server);
		// Going back to the top and then to the end again triggers the retry of page 2.
		list.setSelection(0);
		AppTestSupport.settle(200);
		WordLibraryTest.scrollToEnd(list);
		// 13 rows: the date header and all 12 words.
		AppTestSupport.waitFor("page 2", 10000, () -> list.getCount() == 13);
		list.setSelection(0);
		AppTestSupport.settle(200);

		// Row 1 is the first word under the header, brief; selecting just one word shows the
		// needThreeWord hint.
		list.getChildAt(1).findViewById(R.id.individual_CheckBox).performClick();
		assertEquals(View.VISIBLE, book.findViewById(R.id.needThreeWord).getVisibility());
		list.performItemClick(list.getChildAt(1), 1, 1);
		Word_learning detail = (Word_learning) AppTestSupport.next(10000);
		// Taken off the app's started list so a later next call does not return it.
		shadowOf(AppTestSupport.app()).getNextStartedActivity(); // the detail's speech check
		TextView remove = detail.findViewById(R.id.add);
		assertEquals("移出生词本", remove.getText().toString());
		remove.performClick();
		AppTestSupport.waitFor("detail to close", 10000, detail::isFinishing);
		shadowOf(book).getNextStartedActivityForResult(); // the detail's speech check
		// The book's second for-result entry is the detail screen; answering it with the detail's
		// own result code and intent makes the book reload.
		shadowOf(book).receiveResult(shadowOf(book).getNextStartedActivityForResult().intent,
				shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		// 12 rows after the reload: the header and the 11 words left.
		AppTestSupport.waitFor("the book reloaded", 10000, () -> list.getCount() == 12);
		AppTestSupport.settle(200);
		assertFalse(AppTestSupport.texts(list).contains("brief"));
		// the dropped word was the one selected: the count, rm and the hint follow
		assertEquals("0", ((TextView) book.findViewById(R.id.selectNo)).getText().toString());
		assertEquals(View.INVISIBLE, book.findViewById(R.id.rm).getVisibility());
		assertEquals(View.INVISIBLE, book.findViewById(R.id.needThreeWord).getVisibility());

		// Row 0 is the date header; its box selects the 11 words under it, which the count shows.
		list.getChildAt(0).findViewById(R.id.timeCB).performClick();
		assertEquals("11", ((TextView) book.findViewById(R.id.selectNo)).getText().toString());
		book.findViewById(R.id.rm).performClick();
		// Removing all 11 leaves the list empty, the count back at 0 and rm hidden again.
		AppTestSupport.waitFor("words removed", 10000, () -> list.getCount() == 0);
		assertEquals("0", ((TextView) book.findViewById(R.id.selectNo)).getText().toString());
		assertEquals(View.INVISIBLE, book.findViewById(R.id.rm).getVisibility());

		book.finish();
		main.findViewById(R.id.new_words).performClick();
		New_words again = (New_words) AppTestSupport.next(10000);
		AppTestSupport.idle(10000);
		// The book is opened anew, so an empty list shows the server no longer holds any of the
		// words.
		assertEquals("", AppTestSupport.texts(again.findViewById(R.id.listView)));
	}
}
