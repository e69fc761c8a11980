package org.galradex.common.persist;

import cc.zuv.android.database.annotation.Table;

/**
 * 推送的通知 (the column is spelled infromId)
 */
@Table(name = "tbl_push_inform")
public class PushInform
{
	private int id;
	private int infromId;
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

	public int getInfromId()
	{
		return infromId;
	}

	public void setInfromId(int infromId)
	{
		this.infromId = infromId;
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
