/*
 * Serializable bean tying a word id to one wordinterpretation and partofspeech string pair, with
 * plain accessors and no validation.
 */
package org.galradex.common.response.impl;

import java.io.Serializable;

/**
 * 单词释义|词性
 */
public class WordNote implements Serializable {

    private static final long serialVersionUID = 8285453832406694860L;

    /**
     * Boxed Long, so an unset id is null; nothing here stops several notes sharing one wordid.
     */
    private Long              wordid;

    private String            wordinterpretation;

    private String            partofspeech;

    public Long getWordid() {
        return wordid;
    }

    public void setWordid(Long wordid) {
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

}
