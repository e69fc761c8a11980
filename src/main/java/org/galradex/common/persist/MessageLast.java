package org.galradex.common.persist;

import cc.zuv.android.database.annotation.Table;
import cc.zuv.android.database.annotation.Unique;

/**
 * 每个联系人的最后一条消息
 */
@Table(name = "tbl_message_last")
public class MessageLast
{
	private int id;
	@Unique
	private long userId;
	private long holderId;

	public long getUserId()
	{
		return userId;
	}

	public long getHolderId()
	{
		return holderId;
	}
}
