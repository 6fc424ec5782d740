/*
 * Asks for storage permission through AndPermission and reports the result to an
 * OnPermissionListener. init asks at launch and calls the listener passed to it directly.
 * onActivityResult depends on the static permissions and listener having been set before the
 * settings page returned.
 */
package com.zalbezo.gp;

import android.app.Activity;
import android.content.Intent;

import com.zalbezo.gp.listener.OnPermissionListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

/**
 * The app's runtime permissions. init asks for them at launch; onActivityResult re-checks the
 * permissions of the settings page that EyouSDK.setPermission opened and tells the listener
 * handed to EyouSDK.showSettingDialog.
 */
public class EyouPermission {
    /**
     * Request code the settings page is opened with; onActivityResult ignores any other.
     */
    static final int REQUEST_CODE = 2001;
    static String[] permissions = Permission.Group.STORAGE;
    static OnPermissionListener listener;

    /**
     * Always asks for the storage group, whatever the permissions field holds at the time.
     */
    public static void init(Activity activity, final OnPermissionListener onPermissionListener) {
        AndPermission.with(activity)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> granted) {
                        onPermissionListener.onSuccess();
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> denied) {
                        onPermissionListener.onFail();
                    }
                })
                .start();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not read: the answer comes from the permissions actually held
        // once the user is back.
        if (requestCode != REQUEST_CODE || listener == null) return;
        if (AndPermission.hasPermissions(EyouSDK.mActivity, permissions)) {
            listener.onSuccess();
        } else {
            listener.onFail();
        }
    }
}
