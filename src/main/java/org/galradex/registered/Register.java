package org.galradex.registered;

import org.galradex.administration.New_pwd_bin;

/**
 * 注册结果 ({code, msg}, see New_pwd_bin).
 */
public class Register extends New_pwd_bin {
}
