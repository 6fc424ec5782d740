package com.zalbezo.gp;

import android.view.View;

import java.util.List;

/**
 * The settings button of the permission-failed dialog: closes it and opens the app's settings
 * page, whose result EyouPermission re-checks for these permissions.
 */
class SettingDialogListener implements View.OnClickListener {
    final EyouSDK sdk;
    final List<String> permissions;

    SettingDialogListener(EyouSDK sdk, List<String> permissions) {
        this.sdk = sdk;
        this.permissions = permissions;
    }

    @Override
    public void onClick(View view) {
        sdk.mMaterialDialog.dismiss();
        EyouPermission.permissions = permissions.toArray(new String[0]);
        sdk.setPermission(EyouPermission.REQUEST_CODE);
    }
}
