package org.galradex.common.persist;

import cc.zuv.android.database.annotation.Table;

/**
 * 推送的话题附件
 */
@Table(name = "tbl_push_topic_attach")
public class PushTopicAttach
{
	private int id;
	private long holderId;
	private boolean readed;
}
