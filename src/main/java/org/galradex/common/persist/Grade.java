package org.galradex.common.persist;

import cc.zuv.android.database.annotation.Table;
import cc.zuv.android.database.annotation.Unique;

/**
 * 年级
 */
@Table(name = "tbl_grade")
public class Grade
{
	private int id;
	@Unique
	private long gradeId;
	private long holderId;
	private long schoolId;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public long getGradeId()
	{
		return gradeId;
	}

	public void setGradeId(long gradeId)
	{
		this.gradeId = gradeId;
	}

	public long getHolderId()
	{
		return holderId;
	}

	public void setHolderId(long holderId)
	{
		this.holderId = holderId;
	}

	public long getSchoolId()
	{
		return schoolId;
	}

	public void setSchoolId(long schoolId)
	{
		this.schoolId = schoolId;
	}
}
