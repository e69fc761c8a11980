/*
 * Runs the quick review of studied words on fake data. A user is given stored progress for words 1
 * to n, the review is opened from the main screen, and cards are judged with the know and
 * don't-know buttons or with finger swipes. The card animations run on the main looper, so each
 * action is followed by `slide()`, which moves that looper's clock forward before the top card is
 * read. The tests check which word lies on top, the drill list and the progress the server ends up
 * with.
 */
package org.galradex.speedy_word;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.galradex.AppTestSupport;
import org.galradex.R;
import org.galradex.main.new_main.NewMainActivity;
import org.galradex.unita.UnitFastWordActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class QuickReviewTest {

	@After
	public void tearDown() {
		AppTestSupport.reset();
	}

	/** Signs in a user who has studied the words 1..n (progress 10, 20, ...). */
	private static void studied(String phone, int n) {
		long userid = AppTestSupport.signedIn(phone).getUserId();
		State state = AppTestSupport.server().state();
		// The state is locked while it is changed, since the stub server may read the same map
		// from its own thread. For n = 3 the map becomes {1: 10, 2: 20, 3: 30}.
		synchronized (state) {
			for (long id = 1; id <= n; id++) {
				state.progress(userid).put(id, (int) (10 * id));
			}
		}
	}

	/** Signs in a user who has studied the words 1..n and opens the quick review. */
	private static SpeedyWordActivity open(String phone, int n) {
		studied(phone, n);
		NewMainActivity main = AppTestSupport.mainScreen();
		// The review is opened through the `a_3` item as a user would, and the wait and settle let
		// the word list arrive and the cards be dealt.
		main.findViewById(R.id.a_3).performClick();
		SpeedyWordActivity speedy = (SpeedyWordActivity) AppTestSupport.next(10000);
		AppTestSupport.idle(10000);
		AppTestSupport.settle(200);
		return speedy;
	}

	/**
	 * Reads the word on the card that is currently on top of the container.
	 */
	private static String top(SpeedyWordActivity speedy) {
		SlidingCard card = ((DiscoverContainerView) speedy.findViewById(R.id.contentview)).getCurrentView();
		return ((TextView) card.findViewById(R.id.word)).getText().toString();
	}

	private static void press(SpeedyWordActivity speedy, int button) {
		speedy.findViewById(button).performClick();
		slide();
	}

	/** Lets a card's 300 ms slide and the buttons' 600 ms pause pass on the main looper's clock. */
	private static void slide() {
		// 700 ms covers the 300 ms slide followed by the 600 ms pause, and the settle afterwards
		// lets any work posted during them finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		AppTestSupport.settle(100);
	}

	/** Drags the top card by dx pixels with a finger and lets go. */
	private static void swipe(SpeedyWordActivity speedy, int dx) {
		View card = ((DiscoverContainerView) speedy.findViewById(R.id.contentview)).getCurrentView();
		// Every event uses the current uptime as its down time, so the gesture is taken as one
		// continuous drag.
		long t = SystemClock.uptimeMillis();
		int x = 300;
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
		for (int i = 1; i <= 10; i++) {
			// There are ten moves 20 ms apart. With x = 300 and dx = -400 the finger passes 260,
			// 220 and so on to -100, and lifts there at 220 ms.
			card.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, 100, 0));
		}
		card.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, 100, 0));
		slide();
	}

	@Test
	public void buttonsJudgeCardsAndTheUnknownGoToTheDrill() {
		SpeedyWordActivity speedy = open("13988000031", 3);
		assertEquals("abandon", top(speedy));
		press(speedy, R.id.btn_know);
		assertEquals("ability", top(speedy));
		// the first "don't know" turns the card to its meaning, the second puts it away
		press(speedy, R.id.btn_unknow);
		View top = ((DiscoverContainerView) speedy.findViewById(R.id.contentview)).getCurrentView();
		assertEquals("ability\nn. 能力；才能", AppTestSupport.texts(top));
		press(speedy, R.id.btn_unknow);
		assertEquals("absorb", top(speedy));
		// Only the card put away as unknown is counted, so after two don't-know presses on one
		// word the count is 1.
		assertEquals("1", ((TextView) speedy.findViewById(R.id.unknowCount)).getText().toString());

		speedy.findViewById(R.id.tostaday).performClick();
		Intent drill = shadowOf(speedy).getNextStartedActivity();
		assertEquals(UnitFastWordActivity.class.getName(), drill.getComponent().getClassName());
		// The drill gets id 2 only, the second studied word, which is the one the user did not
		// know.
		assertEquals(Arrays.asList(2L), drill.getSerializableExtra("list"));
	}

	@Test
	public void swipedCardsAreSavedAndTheReviewEnds() {
		SpeedyWordActivity speedy = open("13988000032", 2);
		// The left swipe judges word 1 and the right swipe judges word 2. The server should end
		// with 20 for word 1 and keep 10 for word 2.
		swipe(speedy, -400);
		swipe(speedy, 400);
		TextView message = speedy.findViewById(R.id.msg_title);
		AppTestSupport.waitFor("the review to end", 10000,
				() -> message.isShown() && message.getText().toString().equals("需要加强记忆的单词全部过完了,你太棒了！！"));
		// Saving happens in the background, so the main looper is idled before the server's
		// progress is read.
		AppTestSupport.idle(10000); // the judgments saved
		State state = AppTestSupport.server().state();
		synchronized (state) {
			Map<Long, Integer> progress = state.progress(state.userByLogin("13988000032").userid);
			assertEquals(Integer.valueOf(20), progress.get(1L));
			assertEquals(Integer.valueOf(10), progress.get(2L));
		}
	}

	@Test
	public void cardsLeftWhenTheScreenComesBackAreNotDealtAgain() {
		studied("13988000034", 2);
		ActivityController<SpeedyWordActivity> controller = Robolectric.buildActivity(SpeedyWordActivity.class).setup();
		AppTestSupport.idle(10000);
		// The activity is restarted without being recreated, and the two cards dealt at the first
		// start must still be the only children.
		controller.pause().stop().restart().start().resume();
		AppTestSupport.idle(10000);
		AppTestSupport.settle(200);
		assertEquals(2, ((DiscoverContainerView) controller.get().findViewById(R.id.contentview)).getChildCount());
		controller.pause().stop().destroy();
	}

	@Test
	public void withNoStudiedWordsTheReviewAsksToSkipLevelsFirst() {
		SpeedyWordActivity speedy = open("13988000033", 0);
		TextView message = speedy.findViewById(R.id.msg_title);
		AppTestSupport.waitFor("the notice", 10000, () -> message.isShown() && message.getText().toString().equals("请先跳级"));
		speedy.findViewById(R.id.tostaday).performClick();
		// With nothing studied the drill button has no words to pass on, so it only shows a toast.
		assertEquals("当前没有要学习的单词", ShadowToast.getTextOfLatestToast());
	}
}
