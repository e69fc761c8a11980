/*
 * Serializable word entry holding the word text, its id and two Integer flags. It only stores
 * these values, and the flags read null until set.
 */
package org.galradex.common.persist;

import java.io.Serializable;

/**
 * 
 * 词库模块
 */
public class WordItem implements Serializable
{
	private static final long serialVersionUID = 8285453832406694860L;
	private String word;
	private Long wordid;// 该单词的id
	private Integer isnewword;// 该单词是否为生词
	private Integer isstudyword;// 该单词是否为当天的学习单词

	public Integer getIsstudyword()
	{
		return isstudyword;
	}

	public Integer getIsnewword()
	{
		return isnewword;
	}

	public void setIsnewword(Integer isnewword)
	{
		this.isnewword = isnewword;
	}

	public String getWord()
	{
		return word;
	}

	public void setWord(String word)
	{
		this.word = word;
	}

	public void setIsstudyword(Integer isstudyword)
	{
		this.isstudyword = isstudyword;
	}

	public WordItem()
	{
	}

	public WordItem(String word, Long wordid, Integer isnewword, Integer isstudyword, Integer ishelped, Integer isback)
	{
		this.word = word;
		this.wordid = wordid;
		this.isnewword = isnewword;
		this.isstudyword = isstudyword;
	}

	public Long getWordid()
	{
		return wordid;
	}

	public void setWordid(Long wordid)
	{
		this.wordid = wordid;
	}

	/**
	 * Reads the same isnewword field as getIsnewword, and setisnewword writes the same field as
	 * setIsnewword, so both spellings always agree.
	 */
	public Integer getisnewword()
	{
		return isnewword;
	}

	public void setisnewword(Integer isnewword)
	{
		this.isnewword = isnewword;
	}

	@Override
	public String toString()
	{
		// Prints wordid and isnewword; the word text and isstudyword are not included.
		return "WordItem [wordid=" + wordid + ", isnewword=" + isnewword + ", ishelped=" + "]";
	}

}
