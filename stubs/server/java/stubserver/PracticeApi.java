/*
 * Stand-in for the app's backend, written from the app's callers: the practice calls. The review
 * (/user/study/getReviewWord, unita/UnitReviewActivity), the drill of the words the quick review
 * marked unknown (/user/study/getUserWordQuestion, unita/UnitFastWordActivity), both saved by
 * /user/study/saveDoQuestionResult (isreview 1 or 0); the station challenge (flag 1,
 * unita/UnitChallengeActivity) and the level-skip test from the level map (flag 2,
 * unita/UnitJumpActivity), which take /skiplevel/getQuestions and save a pass with
 * /skiplevel/saveResult.
 *
 * The questions come from Questions; the words from the user's study (State.progress, the
 * course of StudyApi). A round of review or drill is a study round (Questions.round); a challenge
 * or level-skip test is a plain list of TESTED questions, the words taken in turn (again, in
 * another game type, when there are fewer) and the game types in turn from TEST_TYPES.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Api.obj;

final class PracticeApi {

	/** Words in a review round, weakest first (the closing matching question has five rows). */
	static final int REVIEW_WORDS = Questions.MATCHING_SIZE;

	/** Questions of a challenge or level-skip test (the finish screens count against 50, the test screen gives 20% as hearts). */
	static final int TESTED = 50;

	/** Game types of a test's questions, in turn (the test screens draw types 0-8, not 9; 8 has no answer control). */
	static final int[] TEST_TYPES = { 1, 0, 2, 3, 7, 4, 6, 5 };

	/** The tests' flag: station challenge, level-skip test. */
	static final int CHALLENGE = 1;
	static final int SKIP = 2;

	/**
	 * Result code of "nothing to review": the review screen closes itself on a failure with this
	 * code, and only stays open (showing the message) on other codes.
	 */
	static final int NOTHING_TO_REVIEW = 200;

	private final State state;

	private PracticeApi(State state) {
		this.state = state;
	}

	static void install(BackendServer server) {
		PracticeApi api = new PracticeApi(server.state());
		server.route("/user/study/getReviewWord", api::getReviewWord);
		server.route("/user/study/getUserWordQuestion", api::getUserWordQuestion);
		server.route("/user/study/saveDoQuestionResult", api::saveDoQuestionResult);
		server.route("/skiplevel/getQuestions", api::getQuestions);
		server.route("/skiplevel/saveResult", api::saveResult);
	}

	// ---- review and drill

	/** A round of the REVIEW_WORDS weakest words the user has studied and not yet mastered (progress below 100). */
	private Object getReviewWord(Request req) {
		Map<Long, Integer> progress = state.progress(req.user().userid);
		List<Words.Word> words = new ArrayList<>();
		for (Map.Entry<Long, Integer> en : progress.entrySet()) {
			Words.Word w = state.words().byId(en.getKey());
			if (w != null && en.getValue() < 100) {
				words.add(w);
			}
		}
		if (words.isEmpty()) {
			throw new ApiError(NOTHING_TO_REVIEW, "没有需要复习的单词");
		}
		words.sort(Comparator.comparing(w -> progress.get(w.wordid)));
		words = words.subList(0, Math.min(REVIEW_WORDS, words.size()));
		return Questions.round(words, progress.keySet(), state.words());
	}

	/** A round of the words whose ids are handed in (unknown ids left out); words not studied yet are new. */
	private Object getUserWordQuestion(Request req) {
		Map<Long, Integer> progress = state.progress(req.user().userid);
		List<Words.Word> words = new ArrayList<>();
		for (JsonElement e : req.list("wordid")) {
			Words.Word w = state.words().byId(e.getAsLong());
			if (w != null && !words.contains(w)) {
				words.add(w);
			}
		}
		if (words.isEmpty()) {
			throw new ApiError("没有要练习的单词");
		}
		return Questions.round(words, progress.keySet(), state.words());
	}

	/**
	 * Saves a review (isreview 1) or drill (isreview 0) round: each word's progress rises when all
	 * its answers were right without help and falls otherwise. data.ispass is the share of answers
	 * right without help in percent (the finish screens show it as the correct rate), data.score
	 * a point for each such answer (added to the user's integral), data.swbList the words missed
	 * (ishelped 0) or only helped (ishelped 1).
	 */
	private Object saveDoQuestionResult(Request req) {
		State.User u = req.user();
		Tally t = tally(state, req);
		if (t.answers == 0) {
			throw new ApiError("没有答题结果");
		}
		String kind = req.integer("isreview") == 1 ? ProfileApi.REVIEW : ProfileApi.QUICK;
		List<Map<String, Object>> swbList = new ArrayList<>();
		for (Map.Entry<Long, int[]> en : t.words.entrySet()) {
			Words.Word w = state.words().byId(en.getKey());
			int[] c = en.getValue();
			if (w != null && !learn(state, u, w, c, kind)) {
				swbList.add(obj("word", w.word, "interpretation", w.meaning, "ishelped", c[2] == 0 ? 1 : 0));
			}
		}
		u.userintegral += t.right;
		return obj("ispass", t.right * 100 / t.answers, "score", t.right, "swbList", swbList);
	}

	// ---- station challenge and level-skip test

	/**
	 * TESTED questions on the words of a station (flag 1, stage 0: all its stages) or of one stage
	 * of it (flag 2), the words the user knows least first, in course order among equals.
	 */
	private Object getQuestions(Request req) {
		Map<Long, Integer> progress = state.progress(req.user().userid);
		List<Words.Word> words = new ArrayList<>(testWords(req.integer("flag"), req.integer("level"), req.integer("stage")));
		words.sort(Comparator.comparing(w -> progress.getOrDefault(w.wordid, 0)));
		List<Map<String, Object>> question = new ArrayList<>();
		for (int i = 0; i < (words.isEmpty() ? 0 : TESTED); i++) {
			// a word met again (pass i / size) takes the next game type after its last
			Words.Word w = words.get(i % words.size());
			Map<String, Object> q = Questions.question(w, TEST_TYPES[(i % words.size() + i / words.size()) % TEST_TYPES.length], state.words());
			q.put("seq", i);
			q.put("isnewword", progress.containsKey(w.wordid) ? 0 : 1);
			question.add(q);
		}
		return obj("question", question);
	}

	/**
	 * Saves a passed test (the screens send it only when every question was answered before the
	 * hearts ran out). The words answered join the user's study; a station challenge opens the
	 * next station, a level-skip test gives every gate of its stage without stars one star and
	 * marks it fought (and opens the next station when that was the last gate left). data.wordnum
	 * is the number of words new to the user, data.score a point for each right answer without help.
	 */
	private Object saveResult(Request req) {
		State.User u = req.user();
		State.Study study = StudyApi.study(state, u.userid);
		int flag = req.integer("flag");
		int level = req.integer("level");
		int stage = req.integer("stage");
		testWords(flag, level, stage); // an unknown station or stage fails
		Tally t = tally(state, req);
		if (t.answers == 0) {
			throw new ApiError("没有答题结果");
		}
		int wordnum = 0;
		for (Map.Entry<Long, int[]> en : t.words.entrySet()) {
			Words.Word w = state.words().byId(en.getKey());
			if (w != null) {
				wordnum += state.progress(u.userid).containsKey(w.wordid) ? 0 : 1;
				learn(state, u, w, en.getValue(), ProfileApi.STUDY);
			}
		}
		if (flag == SKIP) {
			for (int g = 1; g <= StudyApi.gates(level, stage); g++) {
				String key = StudyApi.gate(level, stage, g);
				study.stars.putIfAbsent(key, 1);
				study.fought.add(key);
			}
		}
		boolean open = true;
		for (int s = 1; s <= StudyApi.STAGES; s++) {
			for (int g = 1; g <= StudyApi.gates(level, s); g++) {
				open &= study.stars.getOrDefault(StudyApi.gate(level, s, g), 0) > 0;
			}
		}
		if ((open || flag == CHALLENGE) && study.studyedlevel <= level && level < StudyApi.LEVELS) {
			study.studyedlevel = level + 1;
		}
		u.userintegral += t.right;
		return obj("wordnum", wordnum, "score", t.right);
	}

	/** The distinct words of the gates a test covers, in course order; an unknown station or stage fails. */
	private Set<Words.Word> testWords(int flag, int level, int stage) {
		if ((flag != CHALLENGE && flag != SKIP) || level < 1 || level > StudyApi.LEVELS
				|| (flag == SKIP && (stage < 1 || stage > StudyApi.STAGES))) {
			throw new ApiError("没有这项测试: flag " + flag + ", " + level + "-" + stage);
		}
		Set<Words.Word> words = new LinkedHashSet<>();
		for (int s = flag == SKIP ? stage : 1; s <= (flag == SKIP ? stage : StudyApi.STAGES); s++) {
			for (int g = 1; g <= StudyApi.gates(level, s); g++) {
				words.addAll(StudyApi.words(state.words(), level, s, g));
			}
		}
		return words;
	}

	// ---- results

	/** A round's answers (of any study or practice round): per word {right without help, right after help, wrong}, in the order met. */
	static final class Tally {
		final Map<Long, int[]> words = new LinkedHashMap<>();
		int answers;
		int right;
	}

	/**
	 * Counts studyResult (a word never passed counts as wrong) and questionResult, each answer
	 * checked against its question (demoid) and its answerresult (1 = right without help).
	 */
	static Tally tally(State state, Request req) {
		Tally t = new Tally();
		for (JsonElement e : req.list("studyResult")) {
			JsonObject r = e.getAsJsonObject();
			int[] c = t.words.computeIfAbsent(number(r, "wordid"), k -> new int[3]);
			if (r.has("ispass") && number(r, "ispass") == 0) {
				c[2]++;
			}
		}
		for (JsonElement e : req.list("questionResult")) {
			JsonObject r = e.getAsJsonObject();
			String answer = r.has("answer") && !r.get("answer").isJsonNull() ? r.get("answer").getAsString() : null;
			int[] c = t.words.computeIfAbsent(number(r, "wordid"), k -> new int[3]);
			t.answers++;
			if (!Questions.isRight(number(r, "demoid"), answer, state.words())) {
				c[2]++;
			} else if (number(r, "answerresult") == 1) {
				c[0]++;
				t.right++;
			} else {
				c[1]++;
			}
		}
		return t;
	}

	/** Moves the word's progress up (all answers right without help) or down, records it, and tells which. */
	static boolean learn(State state, State.User u, Words.Word w, int[] c, String kind) {
		Map<Long, Integer> progress = state.progress(u.userid);
		boolean passed = c[1] == 0 && c[2] == 0;
		int before = progress.getOrDefault(w.wordid, 0);
		progress.put(w.wordid, Math.max(0, Math.min(100, before + (passed ? StudyApi.PROGRESS_UP : -StudyApi.PROGRESS_DOWN))));
		ProfileApi.record(state, u.userid, kind, w.wordid, passed);
		return passed;
	}

	private static long number(JsonObject o, String name) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsLong();
	}
}
