/*
 * Login outcome: the SDK uid on success, or a message on failure.
 */
package com.zalbezo.gp.listener;

public interface OnLoginListener {
    void onLoginSuccessful(String sdkUid);

    void onLoginFailed(String message);
}
