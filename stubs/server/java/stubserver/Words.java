/*
 * Stand-in for the app's backend, written from the app's callers: the word bank the study calls
 * serve, loaded from the data file stubserver/words.tsv on the class path. One word a line, columns
 * separated by tabs: wordid, word, phonetic, part of speech, Chinese meaning, example sentence,
 * its Chinese translation, sound file name, a synonym, a short English definition; lines starting
 * with '#' are comments.
 */
package stubserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Words {

	public static final String RESOURCE = "/stubserver/words.tsv";

	/** One entry of the word bank. */
	public static class Word {
		public final long wordid;
		public final String word;
		public final String phonetic;
		public final String partofspeech;
		public final String meaning;
		public final String example;
		public final String exampleCn;
		public final String sound;
		public final String synonym;
		public final String definition;

		Word(long wordid, String word, String phonetic, String partofspeech, String meaning,
				String example, String exampleCn, String sound, String synonym, String definition) {
			this.wordid = wordid;
			this.word = word;
			this.phonetic = phonetic;
			this.partofspeech = partofspeech;
			this.meaning = meaning;
			this.example = example;
			this.exampleCn = exampleCn;
			this.sound = sound;
			this.synonym = synonym;
			this.definition = definition;
		}

		@Override
		public String toString() {
			return wordid + ":" + word;
		}
	}

	private final List<Word> words;
	private final Map<Long, Word> byId = new LinkedHashMap<>();
	private final Map<String, Word> byText = new LinkedHashMap<>();

	public Words(List<Word> words) {
		this.words = Collections.unmodifiableList(new ArrayList<>(words));
		for (Word w : this.words) {
			byId.put(w.wordid, w);
			byText.put(w.word.toLowerCase(Locale.ROOT), w);
		}
	}

	/** Loads the word bank from the class path. */
	public static Words load() {
		try (InputStream in = Words.class.getResourceAsStream(RESOURCE)) {
			if (in == null) {
				throw new IllegalStateException(RESOURCE + " is not on the class path");
			}
			return parse(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + RESOURCE, e);
		}
	}

	static Words parse(BufferedReader reader) throws IOException {
		List<Word> list = new ArrayList<>();
		String line;
		int lineno = 0;
		while ((line = reader.readLine()) != null) {
			lineno++;
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\t");
			if (f.length < 10) {
				throw new IllegalStateException(RESOURCE + ":" + lineno + ": 10 columns expected, found " + f.length);
			}
			list.add(new Word(Long.parseLong(f[0].trim()), f[1].trim(), f[2].trim(), f[3].trim(), f[4].trim(),
					f[5].trim(), f[6].trim(), f[7].trim(), f[8].trim(), f[9].trim()));
		}
		return new Words(list);
	}

	public List<Word> all() {
		return words;
	}

	public int size() {
		return words.size();
	}

	public Word byId(long wordid) {
		return byId.get(wordid);
	}

	/** Looks a word up by its text, ignoring case and surrounding punctuation (the app sends tapped sentence tokens). */
	public Word byText(String text) {
		if (text == null) {
			return null;
		}
		String key = text.trim().replaceAll("^[\\p{Punct}\\s]+|[\\p{Punct}\\s]+$", "").toLowerCase(Locale.ROOT);
		return byText.get(key);
	}
}
