/*
 * Runs when runtime permissions are denied. It reports the failure to the listener first. Then it
 * shows the SDK's settings dialog when AndPermission reports a permission as always denied, and
 * otherwise a reason dialog built from string resources. The reason dialog is stored on the SDK so
 * that DialogRetryClickListener can dismiss it.
 */
package com.zalbezo.gp;

import android.support.annotation.NonNull;

import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.ui.MaterialDialogBuilder;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

class PermissionDeniedAction implements Action<List<String>> {
    final EyouSDK sdk;
    final OnPermissionListener listener;

    PermissionDeniedAction(EyouSDK sdk, OnPermissionListener listener) {
        this.sdk = sdk;
        this.listener = listener;
    }

    @Override
    public void onAction(@NonNull List<String> permissions) {
        LogUtil.d("permissions" + permissions);
        listener.onFail();
        if(AndPermission.hasAlwaysDeniedPermission(EyouSDK.mActivity, permissions)) {
            sdk.showSettingDialog(EyouSDK.mActivity, permissions, listener);
        }
        else {
            // Title, message and button text are string resources looked up by name through the
            // static EyouSDK.mActivity; the button only dismisses the dialog.
            sdk.mPermissionReasonDialog = new MaterialDialogBuilder(EyouSDK.mActivity).setTitle(EyouSDK.mActivity.getString(MResource.getIdByName(EyouSDK.mActivity, "string", "permission_directions"))).setMessage(EyouSDK.mActivity.getString(MResource.getIdByName(EyouSDK.mActivity, "string", "permission_reason"))).setPositiveButton(EyouSDK.mActivity.getString(MResource.getIdByName(EyouSDK.mActivity, "string" , "permission_resume")), new DialogRetryClickListener(this));
            sdk.mPermissionReasonDialog.show();
        }
    }
}
