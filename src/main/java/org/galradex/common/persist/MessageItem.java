package org.galradex.common.persist;

import cc.zuv.android.database.annotation.Table;
import cc.zuv.android.database.annotation.Unique;

/**
 * 消息
 */
@Table(name = "tbl_message")
public class MessageItem
{
	private int id;
	@Unique
	private String eventId;

	public String getEventId()
	{
		return eventId;
	}
}
