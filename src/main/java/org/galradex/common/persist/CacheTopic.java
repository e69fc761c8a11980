/*
 * Holds a topic's text, photo strings, group, holder and creation time, together with an event id
 * and a submit count. compareTo orders instances by that submit count alone, so sorting a list of
 * topics puts the least-submitted first.
 */
package org.galradex.common.persist;

import java.util.List;

/**
 * 
 * 未提交的话题
 * 
 **/
public class CacheTopic implements Comparable<CacheTopic>
{
	private String eventId; // 事件id
	/**
	 * Starts at 0 and changes only through setSubmitNum; it is the sole sort key used by
	 * compareTo.
	 */
	private int submitNum; // 发送次数
	private String topicContent;
	private List<String> topicPhotos;
	private long groupId;
	private long holderId;
	private long createDate;

	public String getEventId()
	{
		return eventId;
	}

	public void setEventId(String eventId)
	{
		this.eventId = eventId;
	}

	public int getSubmitNum()
	{
		return submitNum;
	}

	public void setSubmitNum(int submitNum)
	{
		this.submitNum = submitNum;
	}

	public String getTopicContent()
	{
		return topicContent;
	}

	public void setTopicContent(String topicContent)
	{
		this.topicContent = topicContent;
	}

	public List<String> getTopicPhotos()
	{
		return topicPhotos;
	}

	public void setTopicPhotos(List<String> topicPhotos)
	{
		this.topicPhotos = topicPhotos;
	}

	public long getGroupId()
	{
		return groupId;
	}

	public void setGroupId(long groupId)
	{
		this.groupId = groupId;
	}

	public long getHolderId()
	{
		return holderId;
	}

	public void setHolderId(long holderId)
	{
		this.holderId = holderId;
	}

	public long getCreateDate()
	{
		return createDate;
	}

	public void setCreateDate(long createDate)
	{
		this.createDate = createDate;
	}

	@Override
	public int compareTo(CacheTopic entity)
	{
		// Sorts ascending by submitNum: with 1 here and 3 in entity the result is -2, so this
		// topic sorts first. Equal counts give 0 whatever the other fields hold.
		return this.submitNum - entity.getSubmitNum();
	}

}
