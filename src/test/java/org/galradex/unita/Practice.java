package org.galradex.unita;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.galradex.AppTestSupport;
import org.galradex.R;
import org.galradex.common.persist.QuestionItem;
import org.robolectric.shadows.ShadowToast;
import stubserver.Api;
import stubserver.ApiError;
import stubserver.BackendServer;

/**
 * A learner on the practice screens (review, challenge, level-skip test, drill): answers the
 * question on the screen through its views, rightly or wrongly, and swipes on.
 */
final class Practice {

	private static final int[] WORDS = { R.id.m_btn_select_a, R.id.m_btn_select_b, R.id.m_btn_select_c, R.id.m_btn_select_d };
	private static final int[] MEANINGS = { R.id.m_btn_select_a4, R.id.m_btn_select_b4, R.id.m_btn_select_c4, R.id.m_btn_select_d4 };
	private static final int[] PICTURES = { R.id.m_ll_selecta2, R.id.m_ll_selectb2, R.id.m_ll_selectc2, R.id.m_ll_selectd2 };

	private Practice() {
	}

	/** Waits until the screen shows its first question. */
	static <A extends Activity> A loaded(A screen) {
		TextView type = screen.findViewById(R.id.m_tv_type);
		AppTestSupport.waitFor("the first question", 10000, () -> type.getText().length() > 0);
		return screen;
	}

	/** The question the screen shows (what the screen itself checks answers against). */
	static QuestionItem current(Activity screen) {
		try {
			Field f = screen.getClass().getDeclaredField("m_class_questionitem_current");
			f.setAccessible(true);
			return (QuestionItem) f.get(screen);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Answers the question on the screen, right or wrong, and gives the word it asked about. */
	@SuppressWarnings("unchecked")
	static String answer(Activity screen, boolean right) {
		QuestionItem q = current(screen);
		String answer = q.getAnswer();
		int[] options;
		switch (q.getGametype()) {
		case 1:
			options = MEANINGS;
			break;
		case 2:
			options = PICTURES;
			answer = answer.split("########")[0];
			break;
		case 5:
		case 6:
			List<String> pieces = new ArrayList<>(q.getAnswers());
			if (!right) {
				Collections.reverse(pieces);
			}
			for (String piece : pieces) {
				tile(screen, piece).performClick();
			}
			return q.getWord();
		default:
			options = WORDS;
		}
		for (int id : options) {
			View option = screen.findViewById(id);
			if (text(option).equals(answer) == right) {
				option.performClick();
				return q.getWord();
			}
		}
		throw new AssertionError("no option for " + answer);
	}

	/** A leftward swipe across the screen, as the learner moves to the next question. */
	static void swipe(Activity screen) {
		long t = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 300, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 350, 300, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 300, 0));
	}

	/**
	 * Answers and swipes until the screen saves (a word in miss is answered wrong once for each
	 * time it is listed), and gives the screen it hands on to.
	 */
	static Activity playThrough(Activity screen, List<String> miss) {
		for (int i = 0; i < 200; i++) {
			boolean last = number(screen, "m_int_question_position") == number(screen, "m_int_question_counts") - 1;
			answer(screen, !miss.remove(current(screen).getWord()));
			AppTestSupport.settle(30);
			swipe(screen);
			if (last || number(screen, "m_int_issave") == 1) {
				return AppTestSupport.next(10000);
			}
		}
		throw new AssertionError("the screen never saved");
	}

	/** A number field of the screen (its question counters), -1 when it has none. */
	private static int number(Activity screen, String name) {
		try {
			Field f = screen.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.getInt(screen);
		} catch (NoSuchFieldException e) {
			return -1;
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	static String text(int id, Activity screen) {
		return text(screen.findViewById(id));
	}

	/** The text of a text view, or of the first text inside a layout (a picture option's caption). */
	static String text(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString().trim();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String t = text(((ViewGroup) v).getChildAt(i));
			if (!t.isEmpty()) {
				return t;
			}
		}
		return "";
	}

	private static View tile(Activity screen, String piece) {
		for (int id : new int[] { R.id.m_ll_answer5, R.id.m_ll_answer51 }) {
			ViewGroup row = screen.findViewById(id);
			for (int i = 0; i < row.getChildCount(); i++) {
				View tile = row.getChildAt(i);
				if (tile.getVisibility() == View.VISIBLE && text(tile).equals(piece)) {
					return tile;
				}
			}
		}
		throw new AssertionError("no tile " + piece);
	}

	/**
	 * Answers rightly up to the first sentence-gap question (game type 7) and that one too, and
	 * gives whether the sentence then shows the right word as one of its words.
	 */
	static boolean gapFilled(Activity screen) {
		while (current(screen).getGametype() != 7) {
			answer(screen, true);
			AppTestSupport.settle(30);
			swipe(screen);
		}
		String word = current(screen).getAnswer();
		answer(screen, true);
		return List.of(AppTestSupport.texts(screen.findViewById(R.id.m_fl_type7)).split("\n")).contains(word);
	}

	/**
	 * Answers and swipes as playThrough does while the server fails the first save with an error,
	 * then answers once more and swipes, and gives the screen the screen hands on to.
	 */
	@SuppressWarnings("unchecked")
	static Activity playThroughFailingSaveOnce(Activity screen) throws ReflectiveOperationException {
		String path = "/user/study/saveDoQuestionResult";
		Field routes = BackendServer.class.getDeclaredField("exact");
		routes.setAccessible(true);
		Api save = ((Map<String, Api>) routes.get(AppTestSupport.server())).get(path);
		AtomicBoolean failed = new AtomicBoolean();
		AppTestSupport.server().route(path, req -> {
			if (failed.compareAndSet(false, true)) {
				throw new ApiError("服务器忙");
			}
			return save.handle(req);
		});
		try {
			for (int i = 0; i < 200 && !failed.get(); i++) {
				answer(screen, true);
				swipe(screen);
			}
			AppTestSupport.waitFor("the failed save", 10000,
					() -> "服务器忙".equals(ShadowToast.getTextOfLatestToast()));
			answer(screen, true);
			swipe(screen);
			return AppTestSupport.next(10000);
		} finally {
			AppTestSupport.server().route(path, save);
		}
	}
}
