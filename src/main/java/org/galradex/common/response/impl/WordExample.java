/*
 * Serializable bean pairing a corpus string with a corpuscn string, each null until its setter
 * runs.
 */
package org.galradex.common.response.impl;

import java.io.Serializable;

/**
 * 单词例句
 */
public class WordExample implements Serializable {

    /**
     * Explicit version keeps the serialized form stable across recompiles.
     */
    private static final long serialVersionUID = 8285453832406694860L;

    private String            corpus;

    private String            corpuscn;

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

}
