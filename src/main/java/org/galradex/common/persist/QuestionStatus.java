/*
 * Serializable holder for where a question sits: its word bank and the subgroup within it, plus
 * its difficulty and how often the word was answered correctly. All four fields are boxed Integers
 * that start as null, so callers that unbox them must check for null first.
 */
package org.galradex.common.persist;

import java.io.Serializable;

public class QuestionStatus implements Serializable
{
	private static final long serialVersionUID = 8285453832406694860L;
	private Integer position;// 该题所在的词库
	private Integer position_small;// 该题所在的词库的小组
	private Integer difficulty;// 该题的难度系数
	private Integer counts;// 该单词答对的次数

	public Integer getPosition()
	{
		return position;
	}

	public void setPosition(Integer position)
	{
		this.position = position;
	}

	public Integer getPosition_small()
	{
		return position_small;
	}

	public void setPosition_small(Integer position_small)
	{
		this.position_small = position_small;
	}

	public Integer getDifficulty()
	{
		return difficulty;
	}

	public void setDifficulty(Integer difficulty)
	{
		this.difficulty = difficulty;
	}

	public Integer getCounts()
	{
		return counts;
	}

	public void setCounts(Integer counts)
	{
		this.counts = counts;
	}
}
