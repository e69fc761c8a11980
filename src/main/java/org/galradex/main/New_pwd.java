package org.galradex.main;

import org.galradex.administration.New_pwd_bin;

/**
 * 重置密码结果 ({code, msg}, see New_pwd_bin). Not the administration.New_pwd screen.
 */
public class New_pwd extends New_pwd_bin {
}
