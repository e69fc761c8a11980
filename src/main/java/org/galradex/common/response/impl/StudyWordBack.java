package org.galradex.common.response.impl;

import java.io.Serializable;

/**
 * A word answered wrongly (or with help) in a study round; travels in an Intent as part of a list.
 */
public class StudyWordBack implements Serializable {

    private static final long serialVersionUID = 1L;

    private String            word;

    private String            interpretation;

    /**
     * Boxed, so a missing flag stays null; unboxing it throws NullPointerException.
     */
    private Integer           ishelped;

    public String getWord() {
        return word;
    }

    public String getInterpretation() {
        return interpretation;
    }

    public Integer getIshelped() {
        return ishelped;
    }

}
