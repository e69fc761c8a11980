/*
 * Tests the word library screen: paging its list by flinging to the end under both filters, and
 * the practice button that needs at least three ticked words. The static helpers are shared with
 * WordDetailTest, which opens the library the same way. Each waits by polling and then settles
 * briefly, so layout has run before rows are touched.
 */
package org.galradex.individual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.galradex.AppTestSupport;
import org.galradex.R;
import org.galradex.common.persist.User;
import org.galradex.main.new_main.NewMainActivity;
import org.galradex.unita.UnitFastWordActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WordLibraryTest {

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	static Individual_main openLibrary(NewMainActivity main) {
		main.findViewById(R.id.library).performClick();
		Individual_main library = (Individual_main) AppTestSupport.next(10000);
		ListView list = library.findViewById(R.id.Word_list);
		// Waits for the first page, then settles so the list's child views exist for clicks.
		AppTestSupport.waitFor("the first page", 10000, () -> list.getCount() > 0);
		AppTestSupport.settle(200);
		return library;
	}

	static void waitForRows(ListView list, int rows) {
		AppTestSupport.waitFor(rows + " rows", 10000, () -> list.getCount() == rows);
		AppTestSupport.settle(200);
	}

	static void waitForToast(String text) {
		AppTestSupport.waitFor("toast " + text, 10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Flings the list up with a finger, to its end. */
	public static void scrollToEnd(View list) {
		// Starts 10 px above the bottom centre, moves up 200 px every 50 ms for 20 steps (4000
		// px), then lifts a further 200 px up at 1050 ms; that speed makes the list fling.
		long t = SystemClock.uptimeMillis();
		int x = list.getWidth() / 2;
		int y = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - i * 200, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1050, MotionEvent.ACTION_UP, x, y - 4200, 0));
		// the fling runs on the main looper's clock
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		AppTestSupport.settle(300);
	}

	@Test
	public void libraryPagesThroughBothFiltersUntilNoMoreWords() {
		User user = AppTestSupport.signedIn("13988000001");
		// Progress on the stub server: word ids 1 to 12 get 5 times their id, so id 12 has 60.
		Map<Long, Integer> progress = AppTestSupport.server().state().progress(user.getUserId());
		for (long id = 1; id <= 12; id++) {
			progress.put(id, (int) (5 * id));
		}
		Individual_main library = openLibrary(AppTestSupport.mainScreen());
		ListView list = library.findViewById(R.id.Word_list);
		// A page holds 10 words; one fling to the end loads the second page, giving 20 rows.
		assertEquals(10, list.getCount());
		assertEquals("abandon", ((Shuju.data) list.getItemAtPosition(0)).getWord());
		scrollToEnd(list);
		waitForRows(list, 20);

		// the plan's words: the 12 studied, paged from the start again
		library.findViewById(R.id.Navigation_Left_true).performClick();
		library.findViewById(R.id.Navigation_Left_b).performClick();
		waitForRows(list, 10);
		scrollToEnd(list);
		waitForRows(list, 12);
		// Row 11, the twelfth, is brief, with progress 60 (5 × 12).
		assertEquals("brief", ((Shuju.data) list.getItemAtPosition(11)).getWord());
		assertEquals(60, ((Shuju.data) list.getItemAtPosition(11)).getProgress());
		scrollToEnd(list);
		// Another fling finds no more words: the screen shows its toast and the count stays at 12.
		waitForToast("已经没有更多的单词了");
		assertEquals(12, list.getCount());
	}

	@Test
	public void practiceNeedsThreeTickedWordsAndDrillsThem() {
		AppTestSupport.signedIn("13988000002");
		Individual_main library = openLibrary(AppTestSupport.mainScreen());
		ListView list = library.findViewById(R.id.Word_list);
		// Ticks the boxes in the first two rows; two is one short of the minimum, so the warning
		// toast shows and no activity starts.
		for (int row = 0; row < 2; row++) {
			list.getChildAt(row).findViewById(R.id.individual_CheckBox).performClick();
		}
		library.findViewById(R.id.Below_f).performClick();
		waitForToast("最少需要三个单词才能去做题哦");
		assertNull(shadowOf(library).getNextStartedActivity());

		list.getChildAt(2).findViewById(R.id.individual_CheckBox).performClick();
		library.findViewById(R.id.Below_f).performClick();
		Intent drill = shadowOf(library).getNextStartedActivity();
		assertEquals(UnitFastWordActivity.class.getName(), drill.getComponent().getClassName());
		// After the third row is ticked the drill starts, with word ids 1, 2 and 3 and order 1 in
		// its intent.
		assertEquals(Arrays.asList(1L, 2L, 3L), drill.getSerializableExtra("list"));
		assertEquals(1, drill.getIntExtra("order", 0));
	}
}
