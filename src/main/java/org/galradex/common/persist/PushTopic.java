package org.galradex.common.persist;

import cc.zuv.android.database.annotation.Table;

/**
 * 推送的话题
 */
@Table(name = "tbl_push_topic")
public class PushTopic
{
	private int id;
	private int topicId;
	private long holderId;
	private boolean readed;
}
