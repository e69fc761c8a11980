/*
 * Extends Result with a nested Data payload for one word card: wordid, word, asoundmark, apath,
 * filename, an isnewword flag, and lists of WordNote and WordExample items. Each setter stores the
 * reference it is given, so callers share the lists they pass in. Data itself is null until
 * setData runs.
 */
package org.galradex.common.response.impl;

import java.util.List;

import org.galradex.common.response.Result;

/**
 * 单词闪卡
 */
public class WordFlashCard extends Result {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Boxed Long, so an absent id reads as null here, unlike the primitive wordid in
         * QuestionAnswer.
         */
        private Long              wordid;

        private String            word;

        private String            asoundmark;

        private String            apath;

        private String            filename;

        /**
         * Primitive int, so it reads 0 when never set; no range of values is enforced.
         */
        private int               isnewword;

        /**
         * Both lists stay null until set, so readers must handle null as well as empty.
         */
        private List<WordNote>    wordnotes;

        private List<WordExample> wordexamples;

        public Long getWordid() {
            return wordid;
        }

        public void setWordid(Long wordid) {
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

        public int getIsnewword() {
            return isnewword;
        }

        public void setIsnewword(int isnewword) {
            this.isnewword = isnewword;
        }

        public List<WordNote> getWordnotes() {
            return wordnotes;
        }

        public void setWordnotes(List<WordNote> wordnotes) {
            this.wordnotes = wordnotes;
        }

        public List<WordExample> getWordexamples() {
            return wordexamples;
        }

        public void setWordexamples(List<WordExample> wordexamples) {
            this.wordexamples = wordexamples;
        }

    }

}
