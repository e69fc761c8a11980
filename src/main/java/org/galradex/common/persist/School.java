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

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public long getSchoolId()
	{
		return schoolId;
	}

	public void setSchoolId(long schoolId)
	{
		this.schoolId = schoolId;
	}

	public long getHolderId()
	{
		return holderId;
	}

	public void setHolderId(long holderId)
	{
		this.holderId = holderId;
	}
}
