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

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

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

	public void setHolderId(long holderId)
	{
		this.holderId = holderId;
	}

	public long getGroupId()
	{
		return groupId;
	}

	public void setGroupId(long groupId)
	{
		this.groupId = groupId;
	}

	public long getGradeId()
	{
		return gradeId;
	}

	public void setGradeId(long gradeId)
	{
		this.gradeId = gradeId;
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
