/*
 * Stand-in for the app's backend, written from the app's callers: the question builder. It makes,
 * from words of the word bank, the questions in the shape the question screens read
 * (common/persist/QuestionItem and WordItem; drawn by unita/UnitDetailDragActivity and its
 * siblings), with the wrong options drawn from other words of the bank, and it tells a sent
 * answer right or wrong by the question's demosid.
 *
 * The study round (round) is laid out the way the screens walk it: a block per word in word
 * order, 6 questions for a new word (isnewword 1: difficulty 1, 1, 2, 2, 3, 3) and 4 for a
 * familiar one (difficulty 2, 2, 3, 3), the two questions of each difficulty interchangeable;
 * then one matching question (gametype 9) of five words, always last. The game types built per
 * difficulty: 1 (word -> 4 Chinese meanings) and 0 (Chinese meaning -> 4 words); 2 (Chinese
 * meaning -> 4 words with pictures) and 7 (example sentence with the word blanked -> 4 words),
 * or for a word of odd id 3 (word -> 4 synonyms) and 4 (English definition -> 4 words); 6 (spell
 * the letters) and 5 (spell with letter groups). 8 has no answer control on the screens.
 *
 * demosid = wordid * 10 + gametype, so a question is known again from its demosid alone.
 */
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import static stubserver.Api.obj;

public final class Questions {

	/**
	 * The pairs of interchangeable game types of each difficulty 1..3 (index 0 unused); a word
	 * takes the pair its id gives (wordid modulo the number of pairs).
	 */
	public static final int[][] GAMETYPES = { {}, { 1, 0 }, { 2, 7, 3, 4 }, { 6, 5 } };

	/** Game type of the closing matching question. */
	public static final int MATCHING = 9;

	/** Words in a matching question (the screen has five rows). */
	public static final int MATCHING_SIZE = 5;

	/** Options of a choice question (the screen has four buttons). */
	public static final int OPTIONS = 4;

	/** What the screen splits a picture option, and type 7's blank, on. */
	public static final String MARK = "########";

	private Questions() {
	}

	/**
	 * A study round: {"wordList": [WordItem], "questionList": [QuestionItem]}, the blocks of the
	 * words in their order and the matching question last. A word whose id is in familiar gets
	 * isnewword 0 (4 questions), any other isnewword 1 (6 questions); every word has
	 * isstudyword 1. The maps may be changed by the caller before they are sent.
	 */
	public static Map<String, Object> round(List<Words.Word> words, Collection<Long> familiar, Words bank) {
		List<Map<String, Object>> wordList = new ArrayList<>();
		List<Map<String, Object>> questionList = new ArrayList<>();
		for (int seq = 0; seq < words.size(); seq++) {
			Words.Word w = words.get(seq);
			boolean known = familiar.contains(w.wordid);
			wordList.add(obj("word", w.word, "wordid", w.wordid, "isnewword", known ? 0 : 1, "isstudyword", 1));
			questionList.addAll(block(w, seq, known, bank));
		}
		questionList.add(matching(words, bank));
		return obj("wordList", wordList, "questionList", questionList);
	}

	/** The block of one word: difficulties 1..3 for a new word, 2..3 for a familiar one, two questions each. */
	public static List<Map<String, Object>> block(Words.Word w, int seq, boolean familiar, Words bank) {
		List<Map<String, Object>> list = new ArrayList<>();
		for (int difficulty = familiar ? 2 : 1; difficulty <= 3; difficulty++) {
			int pair = (int) (w.wordid % (GAMETYPES[difficulty].length / 2)) * 2;
			for (int gametype : Arrays.copyOfRange(GAMETYPES[difficulty], pair, pair + 2)) {
				Map<String, Object> q = question(w, gametype, bank);
				q.put("seq", seq);
				q.put("isnewword", familiar ? 0 : 1);
				list.add(q);
			}
		}
		return list;
	}

	/**
	 * One question of a game type (0 to 7) about the word, seq 0 and isnewword 1 (set
	 * them for another place). The same word and type always give the same question.
	 */
	public static Map<String, Object> question(Words.Word w, int gametype, Words bank) {
		long demosid = demosid(w.wordid, gametype);
		Random random = new Random(demosid);
		List<String> questions;
		List<String> answers;
		int qtype = 1;
		int atype = 1;
		switch (gametype) {
		case 0:
			questions = List.of(w.meaning);
			answers = options(w.word, others(w, bank, random), o -> o.word, random);
			break;
		case 1:
			questions = List.of(w.word);
			answers = options(w.meaning, others(w, bank, random), o -> o.meaning, random);
			break;
		case 2:
			questions = List.of(w.meaning);
			answers = options(w.word + MARK + picture(w), others(w, bank, random), o -> o.word + MARK + picture(o), random);
			atype = 2;
			break;
		case 3:
			questions = List.of(w.word);
			answers = options(w.synonym, others(w, bank, random), o -> o.synonym, random);
			break;
		case 4:
			questions = List.of(w.definition);
			answers = options(w.word, others(w, bank, random), o -> o.word, random);
			break;
		case 5:
			questions = List.of(w.meaning);
			answers = groups(w.word);
			break;
		case 6:
			questions = List.of(w.meaning);
			answers = new ArrayList<>();
			for (char c : w.word.toCharArray()) {
				answers.add(String.valueOf(c));
			}
			break;
		case 7:
			questions = List.of(blanked(w));
			answers = options(answerOf(w, 7), others(w, bank, random), o -> o.word, random);
			break;
		default:
			throw new IllegalArgumentException("no question of game type " + gametype);
		}
		int difficulty = 1;
		for (int d = 1; d < GAMETYPES.length; d++) {
			for (int t : GAMETYPES[d]) {
				if (t == gametype) {
					difficulty = d;
				}
			}
		}
		return obj("seq", 0, "demosid", demosid, "gametype", gametype, "word", w.word, "wordid", w.wordid,
				"isnewword", 1, "paperlevel", difficulty, "difficulty", difficulty, "q_type", qtype, "a_type", atype,
				"questions", questions, "answers", answers, "answer", gametype == 2 ? w.word + MARK + picture(w) : answerOf(w, gametype));
	}

	/**
	 * The matching question (gametype 9): the Chinese meanings of five words in questions and the
	 * words in answers, index i matching i. It takes the first five of words, filled up from the
	 * bank when there are fewer; word, wordid and demosid are the first word's.
	 */
	public static Map<String, Object> matching(List<Words.Word> words, Words bank) {
		List<Words.Word> five = new ArrayList<>(words.subList(0, Math.min(MATCHING_SIZE, words.size())));
		for (Words.Word o : bank.all()) {
			if (five.size() >= MATCHING_SIZE) {
				break;
			}
			if (!five.contains(o)) {
				five.add(o);
			}
		}
		List<String> questions = new ArrayList<>();
		List<String> answers = new ArrayList<>();
		for (Words.Word o : five) {
			questions.add(o.meaning);
			answers.add(o.word);
		}
		Words.Word first = five.get(0);
		return obj("seq", 0, "demosid", demosid(first.wordid, MATCHING), "gametype", MATCHING, "word", first.word,
				"wordid", first.wordid, "isnewword", 1, "paperlevel", 1, "difficulty", 1, "q_type", 1, "a_type", 1,
				"questions", questions, "answers", answers, "answer", "");
	}

	public static long demosid(long wordid, int gametype) {
		return wordid * 10 + gametype;
	}

	/** The word a demosid asks about, or null. */
	public static Words.Word wordOf(long demosid, Words bank) {
		return demosid <= 0 ? null : bank.byId(demosid / 10);
	}

	/** The right answer of the word's question of this game type, as the screen sends it back. */
	public static String answerOf(Words.Word w, int gametype) {
		switch (gametype) {
		case 1:
			return w.meaning;
		case 3:
			return w.synonym;
		case 7:
			for (String token : w.example.split(" ")) {
				String bare = token.replaceAll("[\\p{Punct}]", "");
				if (isForm(bare, w.word)) {
					return bare;
				}
			}
			return w.word;
		default:
			return w.word;
		}
	}

	/**
	 * Whether an answer the screen sent for the question demosid is right; punctuation, spaces
	 * and case do not count (the screen strips some of them itself).
	 */
	public static boolean isRight(long demosid, String answer, Words bank) {
		Words.Word w = wordOf(demosid, bank);
		if (w == null || answer == null) {
			return false;
		}
		return bare(answer).equals(bare(answerOf(w, (int) (demosid % 10))));
	}

	/** Name of the word's picture file (type 2 options), served through /file/. */
	public static String picture(Words.Word w) {
		return w.word + ".png";
	}

	/** The word's picture: a plain square of a colour of its own (PNG). */
	public static byte[] pictureBytes(Words.Word w) {
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((w.wordid * 0.137f) % 1f, 0.45f, 0.9f);
		for (int y = 0; y < img.getHeight(); y++) {
			for (int x = 0; x < img.getWidth(); x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	// ---- parts

	/** The example sentence with the word's token replaced by the blank mark (its punctuation kept). */
	static String blanked(Words.Word w) {
		String form = answerOf(w, 7);
		List<String> tokens = new ArrayList<>(Arrays.asList(w.example.split(" ")));
		boolean found = false;
		for (int i = 0; i < tokens.size(); i++) {
			if (tokens.get(i).replaceAll("[\\p{Punct}]", "").equals(form)) {
				tokens.set(i, tokens.get(i).replace(form, MARK));
				found = true;
				break;
			}
		}
		if (!found) {
			tokens.add(MARK);
		}
		return String.join(" ", tokens);
	}

	/** Whether a sentence token is the word or a form of it ("approaching", "demonstrated"). */
	private static boolean isForm(String token, String word) {
		String t = token.toLowerCase(Locale.ROOT);
		String stem = word.endsWith("e") ? word.substring(0, word.length() - 1) : word;
		return t.equals(word) || (t.startsWith(stem) && t.length() - word.length() <= 3);
	}

	/** The word cut into groups of two or three letters, in order ("abandon" -> "aba", "nd", "on"). */
	static List<String> groups(String word) {
		int n = Math.max(1, (word.length() + 2) / 3);
		List<String> list = new ArrayList<>();
		int start = 0;
		for (int i = 0; i < n; i++) {
			int len = (word.length() - start) / (n - i) + ((word.length() - start) % (n - i) > 0 ? 1 : 0);
			list.add(word.substring(start, start + len));
			start += len;
		}
		return list;
	}

	/** OPTIONS - 1 other words of the bank, drawn by random, none with the same text or meaning. */
	private static List<Words.Word> others(Words.Word w, Words bank, Random random) {
		List<Words.Word> pool = new ArrayList<>(bank.all());
		Collections.shuffle(pool, random);
		List<Words.Word> picked = new ArrayList<>();
		for (Words.Word o : pool) {
			if (picked.size() == OPTIONS - 1) {
				break;
			}
			if (o.wordid != w.wordid && !o.word.equals(w.word) && !o.meaning.equals(w.meaning)) {
				picked.add(o);
			}
		}
		return picked;
	}

	private interface Text {
		String of(Words.Word w);
	}

	private static List<String> options(String right, List<Words.Word> others, Text text, Random random) {
		List<String> list = new ArrayList<>();
		list.add(right);
		for (Words.Word o : others) {
			list.add(text.of(o));
		}
		Collections.shuffle(list, random);
		return list;
	}

	private static String bare(String s) {
		return s.replaceAll("[\\p{P}\\p{S}\\s]", "").toLowerCase(Locale.ROOT);
	}
}
