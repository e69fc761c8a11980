/*
 * Callback handing back a status code and the response headers, plus a message on failure.
 */
package org.galradex.common.smarthttp;

import org.apache.http.Header;

public interface SmartHeadCallback {

    void onFailure(int statusCode, Header[] headers, String message);
    
    void onSuccess(int statusCode, Header[] headers);

}
