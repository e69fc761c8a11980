/*
 * Generic callback receiving either a failure status and message or a success status with a parsed
 * Result subtype.
 */
package org.galradex.common.smarthttp;

import org.galradex.common.response.Result;

public interface SmartCallback<T extends Result> {

    void onFailure(int statusCode, String message);
    
    void onSuccess(int statusCode, T result);
}
