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

	public long getGradeId()
	{
		return gradeId;
	}

	public long getHolderId()
	{
		return holderId;
	}

	public long getSchoolId()
	{
		return schoolId;
	}
}
