package org.galradex.common.persist;

import cc.zuv.android.database.annotation.Table;
import cc.zuv.android.database.annotation.Unique;

/**
 * 待上传的文件
 *
 * fileName is the server's name for the file; it stays empty until the upload succeeds.
 */
@Table(name = "tbl_upload")
public class CacheUpload implements Comparable<CacheUpload>
{
	private int id;
	@Unique
	private String filePath;
	private String fileName;
	private int fileType;
	private long holderId;
	private long createDate;

	public String getFilePath()
	{
		return filePath;
	}

	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public int getFileType()
	{
		return fileType;
	}

	public void setFileType(int fileType)
	{
		this.fileType = fileType;
	}

	public long getHolderId()
	{
		return holderId;
	}

	public void setHolderId(long holderId)
	{
		this.holderId = holderId;
	}

	public long getCreateDate()
	{
		return createDate;
	}

	public void setCreateDate(long createDate)
	{
		this.createDate = createDate;
	}

	/**
	 * Orders uploads by ascending createDate, so older files come first.
	 */
	@Override
	public int compareTo(CacheUpload entity)
	{
		return Long.compare(this.createDate, entity.getCreateDate());
	}
}
