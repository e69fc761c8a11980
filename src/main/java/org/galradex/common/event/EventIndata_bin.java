/*
 * Extends Result with one nested data object holding the strings wordid, word, asoundmark, apath
 * and filename, plus two lists of nested wordnotes and wordexamples objects. The outer class only
 * stores and prints the data reference. The class data and its two nested classes are Serializable
 * holders with getters, setters and toString. Lists are stored by reference, so a caller that
 * later changes a list changes what this object reports.
 */
package org.galradex.common.event;

import java.io.Serializable;
import java.util.List;

import org.galradex.common.response.Result;

public class EventIndata_bin extends Result {

	/**
	 * Typed by the nested class data, which has the same name as the field.
	 */
	private data data;

	/**
	 * Runs Result's no-argument constructor, then keeps the given reference; null is accepted, and
	 * toString then prints data=null.
	 */
	public EventIndata_bin(org.galradex.common.event.EventIndata_bin.data data) {
		super();
		this.data = data;
	}

	public org.galradex.common.event.EventIndata_bin.data getData() {
		return data;
	}

	public void setData(org.galradex.common.event.EventIndata_bin.data data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "Indata_bin [data=" + data + "]";
	}

	/**
	 * Has an explicit serialVersionUID; serializing succeeds only if the list objects assigned to
	 * wordnotes and wordexamples are themselves serializable.
	 */
	public static class data implements Serializable {

		private static final long serialVersionUID = -8411352778168889418L;
		private String wordid;
		private String word;
		private String asoundmark;
		private String apath;
		private String filename;
		/**
		 * Each wordnotes entry carries its own wordid, separate from the field above, and nothing
		 * here keeps the two equal.
		 */
		private List<wordnotes> wordnotes;
		private List<wordexamples> wordexamples;

		@Override
		public String toString() {
			// The lists print through List.toString, which calls the toString of each element
			// defined below.
			return "Indata [wordid=" + wordid + ", word=" + word + ", asoundmark=" + asoundmark + ", apath=" + apath + ", filename=" + filename + ", wordnotes=" + wordnotes + ", wordexamples=" + wordexamples + "]";
		}

		public String getWordid() {
			return wordid;
		}

		public void setWordid(String wordid) {
			this.wordid = wordid;
		}

		public String getWord() {
			return word;
		}

		public void setWord(String word) {
			this.word = word;
		}

		public String getAsoundmark() {
			return asoundmark;
		}

		public void setAsoundmark(String asoundmark) {
			this.asoundmark = asoundmark;
		}

		public String getApath() {
			return apath;
		}

		public void setApath(String apath) {
			this.apath = apath;
		}

		public String getFilename() {
			return filename;
		}

		public void setFilename(String filename) {
			this.filename = filename;
		}

		public List<wordnotes> getWordnotes() {
			return wordnotes;
		}

		public void setWordnotes(List<wordnotes> wordnotes) {
			this.wordnotes = wordnotes;
		}

		public List<wordexamples> getWordexamples() {
			return wordexamples;
		}

		public void setWordexamples(List<wordexamples> wordexamples) {
			this.wordexamples = wordexamples;
		}

		/**
		 * 
		 * wordexamples 
		 *
		 */
		public static class wordexamples implements Serializable {

			/**
			 * corpus and corpuscn are unchecked strings, and either may be null.
			 */
			private static final long serialVersionUID = -3174091888302943530L;
			private String corpus;
			private String corpuscn;

			public String getCorpus() {
				return corpus;
			}

			public void setCorpus(String corpus) {
				this.corpus = corpus;
			}

			public String getCorpuscn() {
				return corpuscn;
			}

			public void setCorpuscn(String corpuscn) {
				this.corpuscn = corpuscn;
			}

			@Override
			public String toString() {
				return "wordexamples [corpus=" + corpus + ", corpuscn=" + corpuscn + "]";
			}

		}

		/**
		 * 
		 * wordnotes 
		 *
		 */

		public static class wordnotes implements Serializable {

			/**
			 * wordid, wordinterpretation and partofspeech are unchecked strings set only through
			 * setters.
			 */
			private static final long serialVersionUID = 7133078686142269233L;
			private String wordid;
			private String wordinterpretation;
			private String partofspeech;

			public String getWordid() {
				return wordid;
			}

			public void setWordid(String wordid) {
				this.wordid = wordid;
			}

			public String getWordinterpretation() {
				return wordinterpretation;
			}

			public void setWordinterpretation(String wordinterpretation) {
				this.wordinterpretation = wordinterpretation;
			}

			public String getPartofspeech() {
				return partofspeech;
			}

			public void setPartofspeech(String partofspeech) {
				this.partofspeech = partofspeech;
			}

			@Override
			public String toString() {
				return "wordnotes [wordid=" + wordid + ", wordinterpretation=" + wordinterpretation + ", partofspeech=" + partofspeech + "]";
			}

		}

	}

}
