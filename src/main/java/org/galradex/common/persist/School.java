package org.galradex.common.persist;

import cc.zuv.android.database.annotation.Table;
import cc.zuv.android.database.annotation.Unique;

/**
 * 学校
 */
@Table(name = "tbl_school")
public class School
{
	private int id;
	@Unique
	private long schoolId;
	private long holderId;

	public long getSchoolId()
	{
		return schoolId;
	}

	public long getHolderId()
	{
		return holderId;
	}
}
