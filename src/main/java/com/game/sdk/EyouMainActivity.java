/*
 * Acts as a launch gate: it asks EyouPermission to run its permission step and, once that reports
 * success, opens GameSdkActivity with this activity's launch extras and closes itself. If the step
 * reports failure, nothing happens and the user stays on this screen.
 */
package com.game.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalbezo.gp.EyouPermission;
import com.zalbezo.gp.listener.OnPermissionListener;

public class EyouMainActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EyouPermission.init(this, new OnPermissionListener() {
            @Override
            public void onSuccess() {
                // The hand-off is posted to the UI thread, so starting the next activity and
                // finishing this one happen there whatever thread calls onSuccess.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(EyouMainActivity.this, GameSdkActivity.class);
                        Bundle ext = EyouMainActivity.this.getIntent().getExtras();
                        if (ext != null) {
                            intent.putExtras(ext);
                        }
                        startActivity(intent);
                        finish();
                    }
                });
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
}
