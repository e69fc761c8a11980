package org.galradex.registered;

import org.galradex.administration.New_pwd_bin;

/**
 * 校验短信验证码结果 ({code, msg}, see New_pwd_bin).
 */
public class VerifySmsCode extends New_pwd_bin {
}
