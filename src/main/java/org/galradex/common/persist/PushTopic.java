package org.galradex.common.persist;

import cc.zuv.android.database.annotation.Table;

/**
 * 推送的话题
 */
@Table(name = "tbl_push_topic")
public class PushTopic
{
	private int id;
	private int topicId;
	private long holderId;
	private boolean readed;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getTopicId()
	{
		return topicId;
	}

	public void setTopicId(int topicId)
	{
		this.topicId = topicId;
	}

	public long getHolderId()
	{
		return holderId;
	}

	public void setHolderId(long holderId)
	{
		this.holderId = holderId;
	}

	public boolean isReaded()
	{
		return readed;
	}

	public void setReaded(boolean readed)
	{
		this.readed = readed;
	}
}
