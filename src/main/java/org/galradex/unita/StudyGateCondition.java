/*
 * Serializable holder for four numeric values of one gate: group, stage, stars and the isfight
 * value. StudyStage keeps a list of these, and UnitAFinishActivity reads that list's size as the
 * group count of a stage.
 */
package org.galradex.unita;

import java.io.Serializable;

public class StudyGateCondition implements Serializable {

    /**
     * Fixed so that serialized instances stay readable while the field layout is unchanged.
     */
    private static final long serialVersionUID = 8576771543640079734L;

    private long groups;

    private long stage;

    private long stars;

    private long isfight;

    public long getGroups() {
        return groups;
    }

    public void setGroups(long groups) {
        this.groups = groups;
    }

    public long getStage() {
        return stage;
    }

    public void setStage(long stage) {
        this.stage = stage;
    }

    public long getStars() {
        return stars;
    }

    public void setStars(long stars) {
        this.stars = stars;
    }

    public long getIsfight() {
        return isfight;
    }

    public void setIsfight(long isfight) {
        this.isfight = isfight;
    }

}
