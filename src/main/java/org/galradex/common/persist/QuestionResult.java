/*
 * Serializable record of how one word question was answered: the answer text, word id, hint flag,
 * result code and a mode id. An instance is filled either field by field after the no-argument
 * constructor, or all at once through the six-argument constructor.
 */
package org.galradex.common.persist;

import java.io.Serializable;

public class QuestionResult implements Serializable
{
    private static final long serialVersionUID = 8285453832406694860L;
    private String answer;// 回答的内容
    private Long wordid;// 该单词的id

    private Integer ishelped;// 是否使用了提示
    private Integer answerresult;// 答案的结果
    /**
     * Primitive long, so an instance built with the no-argument constructor reports 0 here while
     * the boxed fields report null.
     */
    private long demoid;// 模式id

    public String getAnswer()
    {
        return this.answer;
    }

    public void setAnswer(String answer)
    {
        this.answer = answer;
    }

    public Long getWordid()
    {
        return this.wordid;
    }

    public void setWordid(Long wordid)
    {
        this.wordid = wordid;
    }

    public Integer getIshelped()
    {
        return this.ishelped;
    }

    public void setIshelped(Integer ishelped)
    {
        this.ishelped = ishelped;
    }

    public Integer getAnswerresult()
    {
        return this.answerresult;
    }

    public void setAnswerresult(Integer answerresult)
    {
        this.answerresult = answerresult;
    }

    public long getDemoid()
    {
        return this.demoid;
    }

    public void setDemoid(long demoid)
    {
        this.demoid = demoid;
    }

    public QuestionResult()
    {
    }

    public QuestionResult(String answer, Long wordid, Integer ishelped, Integer answerresult, Integer difficulty,
            long demoid)
    {
        this.answer = answer;
        this.wordid = wordid;
        this.ishelped = ishelped;
        this.answerresult = answerresult;
        this.demoid = demoid;
    }

    public String toString()
    {
        // Lists all five stored fields; an unset Integer or Long prints as the text null.
        return "QuestionResult [answer=" + this.answer + ", wordid=" + this.wordid + ", ishelped=" + this.ishelped
                + ", answerresult=" + this.answerresult + ", demoid=" + this.demoid + "]";
    }
}
