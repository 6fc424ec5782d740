package com.zalbezo.gp.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

/** Answers the file chooser a WebDialog page opened with the activity's result. */
public class ResultHandler {
    static final int REQUEST_CODE = 7001;
    static ValueCallback<Uri[]> pending;

    public ResultHandler(Activity activity) {
    }

    public void handle(int requestCode, int resultCode, Intent data) {
        if (pending == null || requestCode != REQUEST_CODE) return;
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        pending.onReceiveValue(uri == null ? null : new Uri[]{uri});
        pending = null;
    }

    /** Answers the pending chooser empty. */
    public static void reset() {
        if (pending != null) pending.onReceiveValue(null);
        pending = null;
    }
}
