/*
 * Tests EyouSDK calls made after a normal start. They cover permission requests reported through
 * OnPermissionListener, the track event reaching the server, the advertising id stored as the
 * device id, and a screenshot written to a file URI.
 */
package com.zalbezo.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;

import com.game.sdk.Device;
import com.game.sdk.GameSdkActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.yanzhenjie.permission.runtime.Permission;
import com.zalbezo.gp.listener.OnPermissionListener;
import com.zalbezo.gp.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URI;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {
    private GameSdkActivity game;
    /**
     * Each callback appends a word, so the order and the number of reports are checked as one
     * string.
     */
    private final StringBuilder heard = new StringBuilder();
    private final OnPermissionListener listener = new OnPermissionListener() {
        @Override
        public void onSuccess() {
            heard.append("success ");
        }

        @Override
        public void onFail() {
            heard.append("fail ");
        }
    };

    @Before
    public void start() throws Exception {
        game = Device.game();
    }

    @Test
    public void grantedPermissionIsReported() throws Exception {
        EyouSDK.getInstance().requestPermission(Permission.Group.STORAGE, listener);
        Device.settle(game);
        assertEquals("success ", heard.toString());
    }

    @Test
    public void alwaysDeniedPermissionGoesToSettingsAndBack() throws Exception {
        // Denied before asking, so the answered request fails and the SDK offers a dialog that
        // leads to the app's settings.
        shadowOf(game.getApplication()).denyPermissions(Permission.Group.STORAGE);
        EyouSDK.getInstance().requestPermission(Permission.Group.STORAGE, listener);
        Device.answerPermissions(game);
        assertEquals("fail ", heard.toString());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The settings screen is started for a result, and that result is what brings control back
        // to the SDK.
        ShadowActivity.IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        shadowOf(game.getApplication()).grantPermissions(Permission.Group.STORAGE);
        // Coming back from settings, even with a cancel, makes the SDK check again, and the grant
        // made in between turns into a success.
        shadowOf(game).callOnActivityResult(settings.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("fail success ", heard.toString());
    }

    @Test
    public void trackSendsTheEvent() throws Exception {
        EyouSDK.getInstance().track(game, "u7", "s1", "level_up", "5", "boss");
        Device.settle(game);
        // The server logs the track call's parameters as a map with app_id added after them.
        assertTrue(SdkServer.requests.contains("track {uid=u7, server_id=s1, event=level_up, value=5, attribute=boss, app_id=10086}"));
    }

    @Test
    public void advertIdIsStoredAsDeviceId() throws Exception {
        EyouSDK.getInstance().getAdvertId(game);
        String id = AdvertisingIdClient.getAdvertisingIdInfo(game).getId();
        // The id is stored off the main thread, so this polls up to 100 times at 10 ms each.
        for (int i = 0; i < 100 && !id.equals(SpUtil.getString(game, "android_device_id", "")); i++) Thread.sleep(10);
        assertEquals(id, SpUtil.getString(game, "android_device_id", ""));
    }

    @Test
    public void screenshotWritesAPng() {
        String uri = EyouSDK.getInstance().screenshot(game);
        // The returned value is a file URI, and a non-empty file shows that the image was written.
        assertTrue(new File(URI.create(uri)).length() > 0);
    }
}
