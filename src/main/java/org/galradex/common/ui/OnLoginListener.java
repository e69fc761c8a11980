/*
 * Sign-in and sign-up hooks, each returning a boolean.
 */
package org.galradex.common.ui;

import java.util.HashMap;

public interface OnLoginListener {
    boolean onSignin(String account, HashMap<String, Object> data);

    boolean onSignUp(UserInfo userinfo);
}
