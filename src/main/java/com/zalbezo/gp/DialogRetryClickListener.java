/*
 * Click handler for the positive button of the permission-reason dialog; it only dismisses the
 * dialog that PermissionDeniedAction stored on the SDK.
 */
package com.zalbezo.gp;

import android.view.View;

class DialogRetryClickListener implements View.OnClickListener {
    final PermissionDeniedAction owner;

    DialogRetryClickListener(PermissionDeniedAction action) {
        owner = action;
    }

    @Override
    public void onClick(View view) {
        owner.sdk.mPermissionReasonDialog.dismiss();
    }
}
