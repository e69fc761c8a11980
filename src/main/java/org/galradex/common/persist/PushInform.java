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
}
