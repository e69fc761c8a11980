package org.galradex.common.persist;

import cc.zuv.android.database.annotation.Table;

/**
 * 推送的话题附件
 */
@Table(name = "tbl_push_topic_attach")
public class PushTopicAttach
{
	private int id;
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
