package org.galradex.administration;

/**
 * 提交反馈结果 ({code, msg}, see New_pwd_bin).
 */
public class Feedback extends New_pwd_bin {
}
