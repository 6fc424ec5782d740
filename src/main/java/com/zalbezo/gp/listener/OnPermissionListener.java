/*
 * Permission outcome as two callbacks without arguments, success or failure.
 */
package com.zalbezo.gp.listener;

public interface OnPermissionListener {
    void onSuccess();

    void onFail();
}
