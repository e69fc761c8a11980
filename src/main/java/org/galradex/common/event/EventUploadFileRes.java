/*
 * Extends EventResult with an eventId string and a string-to-string fileMap; code and msg go to
 * EventResult's constructor.
 */
package org.galradex.common.event;

import java.util.Map;

/**
 * 文件上传结果
 *
 */
public class EventUploadFileRes extends EventResult {
	private String eventId;
	private Map<String, String> fileMap;

    /**
     * EventResult's no-argument constructor runs implicitly here, and eventId and fileMap stay
     * null.
     */
    public EventUploadFileRes() {
    }

    public EventUploadFileRes(int code, String msg) {
		super(code, msg);
	}
	/**
	 * Takes eventId and the map before code and msg.
	 */
	public EventUploadFileRes(String eventid, Map<String, String> map, int code, String msg){
		super(code, msg);
		eventId = eventid;
		fileMap = map;
	}

	public String getEventId(){
		return eventId;
	}
	public void setEventId(String eventid){
		eventId = eventid;
	}
	public Map<String, String> getFileMap(){
		return fileMap;
	}
	public void setFileMap(Map<String, String> filemap){
		fileMap= filemap;
	}
}
