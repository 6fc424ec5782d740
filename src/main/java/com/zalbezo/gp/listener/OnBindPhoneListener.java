/*
 * Bind outcome: the bound phone on success, or a message on failure.
 */
package com.zalbezo.gp.listener;

public interface OnBindPhoneListener {
    void onSuccess(String phone);

    void onFail(String message);
}
