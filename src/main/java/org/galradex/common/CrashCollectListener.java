/*
 * Callback handed the crash log path and a context after a crash is recorded.
 */
package org.galradex.common;

import android.content.Context;

/**
 * <pre>
 * 所有异常捕获，回调通知主体;
 * </pre>
 */
public interface CrashCollectListener {
   public void notifyLogger(String file, Context ctx);
}
