/*
 * Serializable wrapper for one stage's list of gate conditions, where each list entry counts as
 * one group of that stage.
 */
package org.galradex.unita;

import java.io.Serializable;
import java.util.ArrayList;

public class StudyStage implements Serializable {

    private static final long serialVersionUID = -608430117365925063L;

    private ArrayList<StudyGateCondition> sgcList;

    public ArrayList<StudyGateCondition> getSgcList() {
        return sgcList;
    }

    public void setSgcList(ArrayList<StudyGateCondition> sgcList) {
        this.sgcList = sgcList;
    }

}
