package org.galradex.fragment;

import org.galradex.administration.New_pwd_bin;

/**
 * 是否有学习记录 ({code, msg}, see New_pwd_bin); code 1 means the user has records.
 */
public class webview_bin extends New_pwd_bin {
}
