/*
 * Serializable record of one study step for a word: the word and its id, whether it passed,
 * whether a hint was used, whether the learner went back, and an isnotreview flag. The flags are
 * boxed Integers, so each one reads null until set.
 */
package org.galradex.common.persist;

import java.io.Serializable;

public class StudyResult implements Serializable
{
    private static final long serialVersionUID = 8285453832406694860L;
    private Long wordid;// 该单词的id
    private Integer ispass;// 该题是否通过
    private Integer ishelped;// 是否使用了提示
    private Integer isback;// 是否返回了上一题
    private Integer isnotreview;
    private String word;

    public Integer getIsnotreview()
    {
        return isnotreview;
    }

    public void setIsnotreview(Integer isnotreview)
    {
        this.isnotreview = isnotreview;
    }

    public String getWord()
    {
        return word;
    }

    public void setWord(String word)
    {
        this.word = word;
    }

    public StudyResult()
    {
    }

    /**
     * Sets five of the six fields; isnotreview stays null until setIsnotreview is called.
     */
    public StudyResult(String word, Long wordid, Integer ispass, Integer ishelped, Integer isback)
    {
        this.word = word;
        this.wordid = wordid;
        this.ispass = ispass;
        this.ishelped = ishelped;
        this.isback = isback;
    }

    public Long getWordid()
    {
        return wordid;
    }

    public void setWordid(Long wordid)
    {
        this.wordid = wordid;
    }

    public Integer getIspass()
    {
        return ispass;
    }

    public void setIspass(Integer ispass)
    {
        this.ispass = ispass;
    }

    public Integer getIshelped()
    {
        return ishelped;
    }

    public void setIshelped(Integer ishelped)
    {
        this.ishelped = ishelped;
    }

    public Integer getIsback()
    {
        return isback;
    }

    public void setIsback(Integer isback)
    {
        this.isback = isback;
    }

    public String toString()
    {
        // Leaves out word and isnotreview, so two results that differ only in those fields print
        // the same text.
        return "StudyResult [wordid=" + this.wordid + ", ispass=" + this.ispass + ", ishelped=" + this.ishelped
                + ", isback=" + this.isback + "]";
    }
}
