/*
 * Holds one word entry as a serializable bean: wordid, word, partofspeech, filename, asoundmark
 * and cnInterpretation, each read and written through plain getters and setters with no checks.
 * Unset strings stay null, while wordid, being a primitive long, reads 0 until set.
 */
package org.galradex.common.response.impl;

import java.io.Serializable;

public class QuestionAnswer implements Serializable {

    /**
     * Fixed serialization version: Java would otherwise compute one from the class shape, so keep
     * it when changing fields if already serialized instances must still load.
     */
    private static final long serialVersionUID = 8285453832406694860L;

    private String            partofspeech;

    private String            filename;

    private String            word;

    private long              wordid;

    private String            asoundmark;

    private String            cnInterpretation;

    public String getPartofspeech() {
        return partofspeech;
    }

    public void setPartofspeech(String partofspeech) {
        this.partofspeech = partofspeech;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public long getWordid() {
        return wordid;
    }

    public void setWordid(long wordid) {
        this.wordid = wordid;
    }

    public String getAsoundmark() {
        return asoundmark;
    }

    public void setAsoundmark(String asoundmark) {
        this.asoundmark = asoundmark;
    }

    public String getCnInterpretation() {
        return cnInterpretation;
    }

    public void setCnInterpretation(String cnInterpretation) {
        this.cnInterpretation = cnInterpretation;
    }

}
