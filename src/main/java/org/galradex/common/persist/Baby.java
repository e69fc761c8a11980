package org.galradex.common.persist;

import cc.zuv.android.database.annotation.Table;
import cc.zuv.android.database.annotation.Unique;

/**
 * 宝宝
 */
@Table(name = "tbl_baby")
public class Baby
{
	private int id;
	@Unique
	private long babyId;
	private long holderId;
	private long groupId;

	public long getBabyId()
	{
		return babyId;
	}

	public void setBabyId(long babyId)
	{
		this.babyId = babyId;
	}

	public long getHolderId()
	{
		return holderId;
	}

	public void setHolderId(long holderId)
	{
		this.holderId = holderId;
	}

	public long getGroupId()
	{
		return groupId;
	}
}
