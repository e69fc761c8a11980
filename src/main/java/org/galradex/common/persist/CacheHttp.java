package org.galradex.common.persist;

import cc.zuv.android.database.annotation.Table;
import cc.zuv.android.database.annotation.Unique;

/**
 *
 * 网络请求缓存: a successful reply body kept under its request's URL and parameters
 *
 **/
@Table(name = "tbl_httpcache")
public class CacheHttp
{
	private int id;
	@Unique
	private String cacheKey;
	private String content;
	private long updateDate;

	public CacheHttp()
	{}

	public CacheHttp(String key, String content)
	{
		this.cacheKey = key;
		this.content = content;
		this.updateDate = System.currentTimeMillis();
	}

	public String getCacheKey()
	{
		return cacheKey;
	}

	public String getContent()
	{
		return content;
	}
}
