/*
 * Check outcome: whether a phone is bound and which one, or a failure message.
 */
package com.zalbezo.gp.listener;

public interface OnCheckBindPhoneListener {
    void onSuccess(boolean isBind, String phone);

    void onFail(String message);
}
