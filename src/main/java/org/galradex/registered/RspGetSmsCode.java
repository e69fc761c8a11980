package org.galradex.registered;

import org.galradex.administration.New_pwd_bin;

/**
 * 获取短信验证码结果 ({code, msg}, see New_pwd_bin).
 */
public class RspGetSmsCode extends New_pwd_bin {
}
