/*
 * AndPermission's granted action as a named class: it reports success to the listener and ignores
 * both the granted names and the sdk it keeps.
 */
package com.zalbezo.gp;

import com.zalbezo.gp.listener.OnPermissionListener;
import com.yanzhenjie.permission.Action;

import java.util.List;

class PermissionGrantedAction implements Action<List<String>> {
    final EyouSDK sdk;
    final OnPermissionListener listener;

    PermissionGrantedAction(EyouSDK sdk, OnPermissionListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void onAction(List<String> permissions) {
        listener.onSuccess();
    }
}
