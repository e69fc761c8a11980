/*
 * Stand-in for the app's backend, written from the app's callers: the word calls. The word library
 * (/user/study/getUserWord, common/MainService for individual/Individual_main), the flash card
 * (/user/word/getWordFlashCard: individual/Word_learning through MainService, and the study screens
 * unita/UnitDetailDragActivity, UnitReviewActivity, UnitFastWordActivity), the new-word book
 * (saveNewWordFlag, getExerciseWord, removeExerciseWord: administration/New_words,
 * individual/Word_learning) and the quick review cards (getQuickReviewWord, saveQuickReviewWord:
 * speedy_word/SpeedyWordActivity). A word's progress is the user's State.progress entry.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.Api.obj;

final class WordApi {

	/** Cards dealt by one getQuickReviewWord call. */
	static final int QUICK_BATCH = 20;
	/** Quick review results (speedy_word/QuickReviewResult). */
	static final int UNKNOWN = 0;
	static final int KNOWN = 1;
	static final int NEVER_AGAIN = 2;

	/** A user's new-word book (生词本): wordid -> the day it was put in, in the order put in. */
	static final class NewWordBook {
		final Map<Long, LocalDate> added = new LinkedHashMap<>();
	}

	/** A user's quick review: wordid -> the last result and the day it was given. */
	static final class QuickReview {
		final Map<Long, Integer> result = new HashMap<>();
		final Map<Long, LocalDate> day = new HashMap<>();
	}

	private final State state;
	private final Map<Long, Integer> frequency = new HashMap<>();

	private WordApi(State state) {
		this.state = state;
		countFrequency();
	}

	static void install(BackendServer server) {
		WordApi api = new WordApi(server.state());
		server.route("/user/study/getUserWord", api::getUserWord);
		server.route("/user/word/getWordFlashCard", api::getWordFlashCard);
		server.route("/user/study/saveNewWordFlag", api::saveNewWordFlag);
		server.route("/user/study/getExerciseWord", api::getExerciseWord);
		server.route("/user/study/removeExerciseWord", api::removeExerciseWord);
		server.route("/user/study/getQuickReviewWord", api::getQuickReviewWord);
		server.route("/user/study/saveQuickReviewWord", api::saveQuickReviewWord);
	}

	/** The user's new-word book, for any call that puts words in it. */
	static NewWordBook book(State state, long userid) {
		return state.perUser(userid, NewWordBook.class, NewWordBook::new);
	}

	// ---- word library

	/**
	 * One page (pagenum from 0) of the library as [{wordid, word, progress}]: contenttype 1 (全部)
	 * every word of the bank, 0 (托福, the plan) the words the user has studied; ordertype 0 (字母)
	 * alphabetical, 1 (词频) the most frequent first. [] past the last page.
	 */
	private Object getUserWord(Request req) {
		State.User u = req.user();
		Map<Long, Integer> progress = state.progress(u.userid);
		List<Words.Word> words = new ArrayList<>();
		for (Words.Word w : state.words().all()) {
			if (num(req, "contenttype", 1) != 0 || progress.containsKey(w.wordid)) {
				words.add(w);
			}
		}
		Comparator<Words.Word> alphabetical = Comparator.comparing(w -> w.word.toLowerCase(Locale.ROOT));
		words.sort(num(req, "ordertype", 0) == 1 ? byFrequency().thenComparing(alphabetical) : alphabetical);
		List<Map<String, Object>> page = new ArrayList<>();
		for (Words.Word w : page(words, num(req, "pagenum", 0), num(req, "pagesize", 10))) {
			page.add(obj("wordid", w.wordid, "word", w.word, "progress", progress.getOrDefault(w.wordid, 0)));
		}
		return page;
	}

	/**
	 * The bank has no frequency figures, so a word's frequency is how often it (or an inflected form)
	 * occurs in the bank's example sentences; of equal counts the shorter word is taken as the more
	 * frequent one, as in English at large.
	 */
	private Comparator<Words.Word> byFrequency() {
		return Comparator.comparing((Words.Word w) -> -frequency.get(w.wordid)).thenComparing(w -> w.word.length());
	}

	private void countFrequency() {
		StringBuilder text = new StringBuilder();
		for (Words.Word w : state.words().all()) {
			text.append(w.example.toLowerCase(Locale.ROOT)).append('\n');
		}
		for (Words.Word w : state.words().all()) {
			String stem = w.word.toLowerCase(Locale.ROOT).replaceAll("[ey]$", "");
			Matcher m = Pattern.compile("\\b" + Pattern.quote(stem) + "[a-z]{0,4}\\b").matcher(text);
			int n = 0;
			while (m.find()) {
				n++;
			}
			frequency.put(w.wordid, n);
		}
	}

	// ---- flash card

	/** The card of a word, by wordid when it is above 0, else by the word's text. */
	private Object getWordFlashCard(Request req) {
		long wordid = num(req, "wordid", 0);
		Words.Word w = wordid > 0 ? state.words().byId(wordid) : state.words().byText(req.required("word"));
		if (w == null) {
			throw new ApiError("没有找到这个单词");
		}
		State.User u = req.userOrNull();
		boolean inBook = u != null && book(state, u.userid).added.containsKey(w.wordid);
		return obj("wordid", w.wordid,
				"word", w.word,
				"asoundmark", w.phonetic.replaceAll("^/|/$", ""),
				"apath", "/file/?filename=" + w.sound,
				"filename", w.sound,
				"isnewword", inBook ? 1 : 0,
				"wordnotes", List.of(obj("wordid", w.wordid, "wordinterpretation", w.meaning, "partofspeech", w.partofspeech)),
				"wordexamples", List.of(obj("corpus", w.example, "corpuscn", w.exampleCn)));
	}

	// ---- new-word book

	/** Puts the word (by its text) in the user's new-word book, dated today unless it is there already. */
	private Object saveNewWordFlag(Request req) {
		Words.Word w = state.words().byText(req.required("word"));
		if (w == null) {
			throw new ApiError("没有找到这个单词");
		}
		book(state, req.user().userid).added.putIfAbsent(w.wordid, LocalDate.now());
		return null;
	}

	/**
	 * One page of the book, the latest first: pagenum counts from 1 (0 is taken as 1), and each
	 * page's words are split into those put in today (jintian) and earlier (yiqian).
	 */
	private Object getExerciseWord(Request req) {
		State.User u = req.user();
		Map<Long, Integer> progress = state.progress(u.userid);
		List<Map.Entry<Long, LocalDate>> entries = new ArrayList<>(book(state, u.userid).added.entrySet());
		Collections.reverse(entries);
		List<Map<String, Object>> jintian = new ArrayList<>();
		List<Map<String, Object>> yiqian = new ArrayList<>();
		LocalDate today = LocalDate.now();
		for (Map.Entry<Long, LocalDate> e : page(entries, Math.max(1, num(req, "pagenum", 1)) - 1, num(req, "pagesize", 10))) {
			Words.Word w = state.words().byId(e.getKey());
			(e.getValue().equals(today) ? jintian : yiqian)
					.add(obj("wordid", w.wordid, "word", w.word, "progress", progress.getOrDefault(w.wordid, 0)));
		}
		return obj("jintian", jintian, "yiqian", yiqian);
	}

	private Object removeExerciseWord(Request req) {
		JsonArray ids = req.list("wordid");
		if (ids.size() == 0) {
			throw new ApiError("请选择要移出的单词");
		}
		NewWordBook book = book(state, req.user().userid);
		for (JsonElement id : ids) {
			book.added.remove(id.getAsLong());
		}
		return null;
	}

	// ---- quick review

	/**
	 * Cards of the words the user has studied, the weakest first, leaving out those marked "never
	 * again" and those judged today; "请先跳级" when the user has studied none yet.
	 */
	private Object getQuickReviewWord(Request req) {
		State.User u = req.user();
		Map<Long, Integer> progress = state.progress(u.userid);
		if (progress.isEmpty()) {
			throw new ApiError("请先跳级");
		}
		QuickReview review = state.perUser(u.userid, QuickReview.class, QuickReview::new);
		LocalDate today = LocalDate.now();
		List<Long> due = new ArrayList<>();
		for (long id : progress.keySet()) {
			if (state.words().byId(id) != null && review.result.getOrDefault(id, UNKNOWN) != NEVER_AGAIN
					&& !today.equals(review.day.get(id))) {
				due.add(id);
			}
		}
		due.sort(Comparator.comparing((Long id) -> progress.get(id)).thenComparing(id -> id));
		List<Map<String, Object>> cards = new ArrayList<>();
		for (long id : due.subList(0, Math.min(QUICK_BATCH, due.size()))) {
			Words.Word w = state.words().byId(id);
			cards.add(obj("wordid", w.wordid, "word", w.word, "interpretation", w.partofspeech + " " + w.meaning));
		}
		return obj("wordList", cards);
	}

	/**
	 * Keeps each judgment: known raises the word's progress by 10, unknown lowers it by 10, "never
	 * again" makes it 100 and keeps the word out of the cards for good.
	 */
	private Object saveQuickReviewWord(Request req) {
		State.User u = req.user();
		Map<Long, Integer> progress = state.progress(u.userid);
		QuickReview review = state.perUser(u.userid, QuickReview.class, QuickReview::new);
		for (JsonElement e : req.list("quickReviewResult")) {
			long id = e.getAsJsonObject().get("wordid").getAsLong();
			int result = e.getAsJsonObject().get("result").getAsInt();
			if (state.words().byId(id) == null || result < UNKNOWN || result > NEVER_AGAIN) {
				throw new ApiError("复习结果不对: " + e);
			}
			int p = progress.getOrDefault(id, 0);
			progress.put(id, result == NEVER_AGAIN ? 100 : Math.max(0, Math.min(100, p + (result == KNOWN ? 10 : -10))));
			review.result.put(id, result);
			review.day.put(id, LocalDate.now());
		}
		return null;
	}

	// ---- helpers

	private static <T> List<T> page(List<T> all, int index, int size) {
		int from = Math.min(all.size(), index * Math.max(1, size));
		return all.subList(from, Math.min(all.size(), from + Math.max(1, size)));
	}

	/**
	 * A number parameter, def when absent. The app's GET calls repeat keys in the URL and in the
	 * params, which come as a list: its first value counts.
	 */
	private static int num(Request req, String name, int def) {
		JsonArray values = req.list(name);
		String s = values.size() == 0 || values.get(0).isJsonNull() ? "" : values.get(0).getAsString().trim();
		try {
			return s.isEmpty() ? def : new BigDecimal(s).intValueExact();
		} catch (ArithmeticException | NumberFormatException e) {
			throw new ApiError("参数 " + name + " 不是整数: " + s);
		}
	}
}
