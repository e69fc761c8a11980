package org.galradex.common.persist;

import cc.zuv.android.database.annotation.Table;
import cc.zuv.android.database.annotation.Unique;

/**
 * 班级
 */
@Table(name = "tbl_class")
public class Clazz
{
	private int id;
	@Unique
	private long classId;
	private long holderId;
	private long groupId;
	private long gradeId;
	private long schoolId;

	public long getClassId()
	{
		return classId;
	}

	public void setClassId(long classId)
	{
		this.classId = classId;
	}

	public long getHolderId()
	{
		return holderId;
	}

	public long getGroupId()
	{
		return groupId;
	}

	public long getGradeId()
	{
		return gradeId;
	}

	public long getSchoolId()
	{
		return schoolId;
	}
}
