/*
 * Groups a long userId, an eventId string, a list of file path strings and an int fileType, each
 * exposed through a getter and a setter.
 */
package org.galradex.common.event;

import java.util.List;

/**
 * 文件上传请求
 *
 */
public class EventUploadFileReq {
	private long userId;
	private String eventId;
	private List<String> filePaths;
	private int fileType;

    /**
     * Leaves userId and fileType at 0 and eventId and filePaths null until the setters run.
     */
    public EventUploadFileReq() {
    }
	public EventUploadFileReq(long userid, String eventid, List<String> paths, int filetype){
		userId = userid;
		eventId = eventid;
		// Stores the caller's list itself, so later changes to that list show through
		// getFilePaths.
		filePaths = paths;
		fileType = filetype;
	}
	
	public long getUserId(){
		return userId;
	}
	public void setUserId(long userid){
		userId = userid;
	}
	public String getEventId(){
		return eventId;
	}
	public void setEventId(String eventid){
		eventId = eventid;
	}
	public List<String> getFilePaths(){
		return filePaths;
	}
	public void setFilePaths(List<String> filepaths){
		filePaths = filepaths;
	}
	public int getFileType(){
		return fileType;
	}
	public void setFileType(int filetype){
		fileType = filetype;
	}
}
