/*
 * Serializable holder for one quiz question about a word. It carries a sequence number, mode ids,
 * level, difficulty, the raw question and answer lists with their type codes, the word id, a
 * new-word flag and a single answer string. Every field except demosid is a boxed or reference
 * type that starts as null. Callers that unbox the Integer or Long getters must therefore handle
 * null.
 */
package org.galradex.common.persist;

import java.io.Serializable;
import java.util.List;

public class QuestionItem implements Serializable
{
	private static final long serialVersionUID = 8285453832406694860L;
	private Integer seq;
	private long demosid;// 该题的模式
	private Integer gametype;// 模式
	private String word;
	private Integer paperlevel;// 该题的学习阶段
	private Integer difficulty;// 该题的难度系数
	/**
	 * Raw List with no element type, so callers must cast its entries; it is separate from the
	 * single answer string further down.
	 */
	private List answers;// 答案
	/**
	 * Also a raw List. Java serialization of this object also requires its elements to be
	 * serializable.
	 */
	private List questions;// 问题
	private Integer q_type;// 问题的类型
	private Integer a_type;// 答案的类型
	private Long wordid;// 该单词的id
	private Integer isnewword;// 判断是否为生词
	private String answer;

	public Integer getSeq()
	{
		return seq;
	}

	public void setSeq(Integer seq)
	{
		this.seq = seq;
	}

	public Integer getGametype()
	{
		return gametype;
	}

	public void setGametype(Integer gametype)
	{
		this.gametype = gametype;
	}

	public String getWord()
	{
		return word;
	}

	public void setWord(String word)
	{
		this.word = word;
	}

	public String getAnswer()
	{
		return answer;
	}

	public void setAnswer(String answer)
	{
		this.answer = answer;
	}

	public Integer getPaperlevel()
	{
		return paperlevel;
	}

	public void setPaperlevel(Integer paperlevel)
	{
		this.paperlevel = paperlevel;
	}

	public Integer getDifficulty()
	{
		return difficulty;
	}

	public void setDifficulty(Integer difficulty)
	{
		this.difficulty = difficulty;
	}

	public List getAnswers()
	{
		return answers;
	}

	public void setAnswers(List answers)
	{
		this.answers = answers;
	}

	public List getQuestions()
	{
		return questions;
	}

	public void setQuestions(List questions)
	{
		this.questions = questions;
	}

	public Integer getQ_type()
	{
		return q_type;
	}

	public void setQ_type(Integer q_type)
	{
		this.q_type = q_type;
	}

	public Integer getA_type()
	{
		return a_type;
	}

	public void setA_type(Integer a_type)
	{
		this.a_type = a_type;
	}

	public Long getWordid()
	{
		return wordid;
	}

	public void setWordid(Long wordid)
	{
		this.wordid = wordid;
	}

	public Integer getIsnewword()
	{
		return isnewword;
	}

	public void setIsnewword(Integer isnewword)
	{
		this.isnewword = isnewword;
	}

	/**
	 * demosid is a primitive long, so it reads 0 rather than null when unset, unlike the boxed
	 * fields.
	 */
	public long getDemosid()
	{
		return demosid;
	}

	public void setDemosid(long demosid)
	{
		this.demosid = demosid;
	}
}
