/*
 * Stand-in for the app's backend, written from the app's callers: the gate study. The stations
 * (/user/study/getGrades, unita/UnitAMainActivity), the gates of a station with their stars
 * (/user/study/getUserGateByLevel, unita/LevelMapActivity and the finish screens), a gate's words
 * and questions (/user/study/getStudyWord, unita/UnitDetailDragActivity, fragment/HomeFragment),
 * the explanation of a missed question (/question/getQuestionAnswerDesc) and the gate's saved
 * result (/user/study/saveStudyResult, shown by unita/UnitAFinishActivity). It also puts each
 * word's sound (the bank's sound name, played through /file/ by MediaPlayer: a short silent MP3)
 * and picture (Questions.picture) among the files at start.
 *
 * The course: LEVELS stations of STAGES stages; a stage has 5 to 9 gates (gates()), a gate
 * WORDS_PER_GATE words taken in turn from the word bank (words()). The user's progress is
 * State.Study: a passed gate gets stars, which opens the next gate on the map; a station whose
 * gates all have stars opens the next station.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Api.obj;

final class StudyApi {

	static final int LEVELS = 11;
	static final int STAGES = 3;
	static final int WORDS_PER_GATE = 10;

	/** Station names, station 1 first. */
	static final String[] LEVEL_NAMES = { "启程", "初识", "积累", "进阶", "拓展", "巩固", "提升", "精通", "冲刺", "突破",
			"登顶" };

	/** Share of right answers (without help) a gate needs for 1, 2 and 3 stars. */
	static final double[] STAR_RATES = { 0.6, 0.75, 0.9 };

	/** Points a passed gate earns per star, on top of one per right answer. */
	static final int POINTS_PER_STAR = 5;

	/** Word progress (State.progress) gained by a word answered right all round, lost by one missed or helped. */
	static final int PROGRESS_UP = 25;
	static final int PROGRESS_DOWN = 10;

	/** MPEG-1 Layer III frame header: 128 kbit/s, 44.1 kHz, mono; each frame 417 bytes. */
	private static final byte[] MP3_FRAME_HEADER = { (byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0xC0 };
	private static final int MP3_FRAME_SIZE = 144 * 128000 / 44100;
	private static final int MP3_FRAMES = 20;

	private final State state;

	private StudyApi(State state) {
		this.state = state;
	}

	static void install(BackendServer server) {
		StudyApi api = new StudyApi(server.state());
		server.route("/user/study/getGrades", api::getGrades);
		server.route("/user/study/getUserGateByLevel", api::getUserGateByLevel);
		server.route("/user/study/getStudyWord", api::getStudyWord);
		server.route("/question/getQuestionAnswerDesc", api::getQuestionAnswerDesc);
		server.route("/user/study/saveStudyResult", api::saveStudyResult);
		byte[] sound = silentMp3();
		for (Words.Word w : server.state().words().all()) {
			server.state().putFile(w.sound, 0, "audio/mpeg", sound, 0);
			server.state().putFile(Questions.picture(w), 0, "image/png", Questions.pictureBytes(w), 0);
		}
	}

	// ---- the course

	/** Gates of a stage: 5 to 9. */
	static int gates(int level, int stage) {
		return 5 + (level - 1 + stage - 1) % 5;
	}

	static boolean exists(int level, int stage, int groups) {
		return level >= 1 && level <= LEVELS && stage >= 1 && stage <= STAGES && groups >= 1
				&& groups <= gates(level, stage);
	}

	/** Key of a gate in State.Study.stars and fought. */
	static String gate(int level, int stage, int groups) {
		return level + "-" + stage + "-" + groups;
	}

	/** The words of a gate: WORDS_PER_GATE of the bank, the next gate going on where this one ends. */
	static List<Words.Word> words(Words bank, int level, int stage, int groups) {
		int index = groups - 1;
		for (int l = 1; l <= level; l++) {
			for (int s = 1; s <= (l < level ? STAGES : stage - 1); s++) {
				index += gates(l, s);
			}
		}
		List<Words.Word> all = bank.all();
		List<Words.Word> list = new ArrayList<>();
		for (int i = 0; i < Math.min(WORDS_PER_GATE, all.size()); i++) {
			list.add(all.get((index * WORDS_PER_GATE + i) % all.size()));
		}
		return list;
	}

	static State.Study study(State state, long userid) {
		return state.perUser(userid, State.Study.class, State.Study::new);
	}

	private static boolean levelPassed(State.Study study, int level) {
		for (int s = 1; s <= STAGES; s++) {
			for (int g = 1; g <= gates(level, s); g++) {
				if (study.stars.getOrDefault(gate(level, s, g), 0) == 0) {
					return false;
				}
			}
		}
		return true;
	}

	// ---- JSON calls

	/** data.sList: the stations' names; data.studyedlevel: the highest open station. */
	private Object getGrades(Request req) {
		State.Study study = study(state, req.user().userid);
		List<Map<String, Object>> sList = new ArrayList<>();
		for (String name : LEVEL_NAMES) {
			sList.add(obj("levelname", name));
		}
		return obj("sList", sList, "studyedlevel", study.studyedlevel);
	}

	/** data.ssList: the stages of a station, each with its gates and their stars. */
	private Object getUserGateByLevel(Request req) {
		State.Study study = study(state, req.user().userid);
		int level = req.integer("level");
		if (level < 1 || level > LEVELS) {
			throw new ApiError("没有这一站: " + level);
		}
		List<Map<String, Object>> ssList = new ArrayList<>();
		for (int s = 1; s <= STAGES; s++) {
			List<Map<String, Object>> sgcList = new ArrayList<>();
			for (int g = 1; g <= gates(level, s); g++) {
				String key = gate(level, s, g);
				sgcList.add(obj("groups", g, "stage", s, "stars", study.stars.getOrDefault(key, 0),
						"isfight", study.fought.contains(key) ? 1 : 0));
			}
			ssList.add(obj("sgcList", sgcList));
		}
		return obj("ssList", ssList);
	}

	/**
	 * A gate's words and questions (Questions.round), with its level, stage and groups. frommap 0,
	 * or a 0 among them, asks for the user's current gate: the first without stars.
	 */
	private Object getStudyWord(Request req) {
		State.User u = req.user();
		State.Study study = study(state, u.userid);
		int level = req.integer("level");
		int stage = req.integer("stage");
		int groups = req.integer("groups");
		if (req.integer("frommap") == 0 || level == 0 || stage == 0 || groups == 0) {
			int[] current = current(study);
			level = current[0];
			stage = current[1];
			groups = current[2];
		}
		if (!exists(level, stage, groups)) {
			throw new ApiError("没有这个关卡: " + gate(level, stage, groups));
		}
		Map<Long, Integer> progress = state.progress(u.userid);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("level", level);
		data.put("stage", stage);
		data.put("groups", groups);
		data.putAll(Questions.round(words(state.words(), level, stage, groups), progress.keySet(), state.words()));
		return data;
	}

	/** The first gate without stars in the open stations, else the last gate of the last open one. */
	private static int[] current(State.Study study) {
		for (int l = 1; l <= study.studyedlevel; l++) {
			for (int s = 1; s <= STAGES; s++) {
				for (int g = 1; g <= gates(l, s); g++) {
					if (study.stars.getOrDefault(gate(l, s, g), 0) == 0) {
						return new int[] { l, s, g };
					}
				}
			}
		}
		return new int[] { study.studyedlevel, STAGES, gates(study.studyedlevel, STAGES) };
	}

	/** data.questionWordDescList: the word of a question (by its text, else by demosid). */
	private Object getQuestionAnswerDesc(Request req) {
		Words bank = state.words();
		Words.Word w = bank.byText(req.str("word"));
		if (w == null) {
			w = req.lng("wordid") > 0 ? bank.byId(req.lng("wordid")) : Questions.wordOf(req.lng("demosid"), bank);
		}
		if (w == null) {
			throw new ApiError("没有这个单词: " + req.str("word", ""));
		}
		return obj("questionWordDescList", List.of(obj("word", w.word, "wordid", w.wordid,
				"asoundmark", w.phonetic.replace("/", ""), "partofspeech", w.partofspeech,
				"cnInterpretation", w.meaning, "filename", w.sound)));
	}

	/**
	 * Saves a gate's round. Each answer in questionResult is checked against its question
	 * (demoid): right without help, right after help (answerresult 0), or wrong. The gate passes
	 * with STAR_RATES[0] of its answers right without help, and gets 1-3 stars by that share
	 * (kept when better than before). A passed gate earns a point per right answer plus
	 * POINTS_PER_STAR a star, added to the user's integral. data.swbList holds the words missed
	 * (ishelped 0: a wrong answer, or never passed in studyResult) or only helped (ishelped 1).
	 */
	private Object saveStudyResult(Request req) {
		State.User u = req.user();
		State.Study study = study(state, u.userid);
		Words bank = state.words();
		int level = req.integer("level");
		int stage = req.integer("stage");
		int groups = req.integer("groups");
		if (!exists(level, stage, groups)) {
			throw new ApiError("没有这个关卡: " + gate(level, stage, groups));
		}
		PracticeApi.Tally t = PracticeApi.tally(state, req);
		if (t.answers == 0) {
			throw new ApiError("没有答题结果");
		}
		double rate = (double) t.right / t.answers;
		int stars = 0;
		while (stars < STAR_RATES.length && rate >= STAR_RATES[stars]) {
			stars++;
		}
		int score = stars > 0 ? t.right + POINTS_PER_STAR * stars : 0;
		String key = gate(level, stage, groups);
		if (stars > study.stars.getOrDefault(key, 0)) {
			study.stars.put(key, stars);
		}
		if (study.studyedlevel == level && level < LEVELS && levelPassed(study, level)) {
			study.studyedlevel = level + 1;
		}
		u.userintegral += score;

		List<Map<String, Object>> swbList = new ArrayList<>();
		for (Map.Entry<Long, int[]> en : t.words.entrySet()) {
			Words.Word w = bank.byId(en.getKey());
			int[] c = en.getValue();
			if (w != null && !PracticeApi.learn(state, u, w, c, ProfileApi.STUDY)) {
				swbList.add(obj("word", w.word, "interpretation", w.meaning, "ishelped", c[2] == 0 ? 1 : 0));
			}
		}
		return obj("ispass", stars > 0 ? 1 : 0, "score", score, "stars", stars, "swbList", swbList);
	}

	/** A short silent MP3: MP3_FRAMES frames with no audio data (about half a second). */
	static byte[] silentMp3() {
		byte[] out = new byte[MP3_FRAME_SIZE * MP3_FRAMES];
		for (int i = 0; i < MP3_FRAMES; i++) {
			System.arraycopy(MP3_FRAME_HEADER, 0, out, i * MP3_FRAME_SIZE, MP3_FRAME_HEADER.length);
		}
		return out;
	}
}
