/*
 * Extends the shared Result type with a nested Data payload holding a list of StudyWordBack items
 * plus ispass and score values. Data is null until setData runs, and its Integer fields read null
 * rather than 0 when unset.
 */
package org.galradex.common.response.impl;

import java.util.List;

import org.galradex.common.response.Result;

public class SaveStudyResult extends Result {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Unlike the other fields this one has package access, so same-package code can reach it
         * without the accessors.
         */
        List<StudyWordBack> swbList;

        private Integer     ispass;

        private Integer     score;

        public List<StudyWordBack> getSwbList() {
            return swbList;
        }

        public void setSwbList(List<StudyWordBack> swbList) {
            this.swbList = swbList;
        }

        public Integer getIspass() {
            return ispass;
        }

        public void setIspass(Integer ispass) {
            this.ispass = ispass;
        }

        public Integer getScore() {
            return score;
        }

        public void setScore(Integer score) {
            this.score = score;
        }

    }

}
