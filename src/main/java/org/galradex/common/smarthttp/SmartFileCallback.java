/*
 * File transfer callback reporting failure text, the finished File, byte progress and a
 * header-given length.
 */
package org.galradex.common.smarthttp;

import java.io.File;

public interface SmartFileCallback {

    void onFailure(String errMsg);
    
    void onSuccess(File res);

    /*
     * 单位Byte 
     */
    void onProgress(long progress);
    /*
     * 文件抬头size
     */
    void onLength(long length);

}
