/*
 * Holds the fields of one announcement: title, text, photo strings, type, courseware ids, and the
 * receiving group, school and holder with a creation time. It also carries an event id and a
 * submit counter. The class only stores values, and each getter returns the same reference its
 * setter received. The two lists are therefore shared with whoever set them, and they stay null
 * until set.
 */
package org.galradex.common.persist;

import java.util.List;

public class CacheAnnouncement
{
    private String eventId; // 事件id
    /**
     * Starts at 0 because no initializer sets it, and nothing here increments it, so callers must
     * update it through setSubmitNum.
     */
    private int submitNum; // 发送次数
    private String AnnounTitle;
    private String AnnounContent;
    /**
     * Photo entries are plain strings, and the list reference is kept as given, so a change made
     * through either side is visible to the other.
     */
    private List<String> AnnounPhotos;
    private long recvgroupid;
    private long schoolId;
    private long holderId;
    /**
     * Stored as a long with no unit conversion, so the meaning of the number is whatever
     * setCreateDate receives.
     */
    private long createDate;
    private String AnnounType;
    /**
     * Holds Long ids, unlike the String photo list, and stays null until set.
     */
    private List<Long> AnnounCourseware;

    public String getEventId() {
        return this.eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getSubmitNum() {
        return this.submitNum;
    }

    public void setSubmitNum(int submitNum) {
        this.submitNum = submitNum;
    }

    public String getAnnounTitle() {
        return this.AnnounTitle;
    }

    public void setAnnounTitle(String announTitle) {
        this.AnnounTitle = announTitle;
    }

    public String getAnnounContent() {
        return this.AnnounContent;
    }

    public void setAnnounContent(String announContent) {
        this.AnnounContent = announContent;
    }

    public List<String> getAnnounPhotos() {
        return this.AnnounPhotos;
    }

    public void setAnnounPhotos(List<String> announPhotos) {
        this.AnnounPhotos = announPhotos;
    }

    public long getRecvgroupid() {
        return this.recvgroupid;
    }

    public void setRecvgroupid(long recvgroupid) {
        this.recvgroupid = recvgroupid;
    }

    public long getSchoolId() {
        return this.schoolId;
    }

    public void setSchoolId(long schoolId) {
        this.schoolId = schoolId;
    }

    public long getHolderId() {
        return this.holderId;
    }

    public void setHolderId(long holderId) {
        this.holderId = holderId;
    }

    public long getCreateDate() {
        return this.createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public String getAnnounType() {
        return this.AnnounType;
    }

    public void setAnnounType(String announType) {
        this.AnnounType = announType;
    }

    public List<Long> getAnnounCourseware() {
        return this.AnnounCourseware;
    }

    public void setAnnounCourseware(List<Long> announCourseware) {
        this.AnnounCourseware = announCourseware;
    }
}
