package org.galradex.common.ui;

/**
 * The profile handed to OnLoginListener.onSignUp; no caller reads any field of it yet.
 */
public class UserInfo {
}
