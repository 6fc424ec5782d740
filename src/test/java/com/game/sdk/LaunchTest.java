/*
 * Robolectric tests of the app's start: launch extras reaching the game screen, a denied
 * permission keeping the launcher open, and server switches and device ids stored after start.
 * They also cover push extras opening a store page or the pay record dialog, and the back key and
 * back press reaching the game in order, as recorded in GameHelper.calls.
 */
package com.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.game.core.GameHelper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.zalbezo.gp.push.FcmPush;
import com.zalbezo.gp.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void clear() {
        // GameHelper.calls is static, so it is cleared to keep one test's calls out of the next.
        GameHelper.calls.clear();
    }

    @Test
    public void launchOpensGameWithExtrasAndFinishes() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("level", "7");
        GameSdkActivity game = Device.game(extras);
        assertEquals("7", game.getIntent().getStringExtra("level"));
    }

    @Test
    public void deniedPermissionKeepsLauncher() throws Exception {
        // This test does not use Device.game, so storage is not granted beforehand and the
        // answered request is left denied.
        EyouMainActivity launcher = Robolectric.buildActivity(EyouMainActivity.class).setup().get();
        Device.answerPermissions(launcher);
        assertFalse(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void gameStartLoadsConfigAndStoresServerSwitches() throws Exception {
        GameSdkActivity game = Device.game();
        assertTrue(FcmPush.context != null);
        // isShowContact comes from the server's answer and is stored as the text "1".
        assertEquals("1", SpUtil.get(game, "isShowContact", "0"));
        // Each entry in SdkServer.requests is the path, a space, then the parameters, so the
        // prefix selects the init call.
        assertTrue(SdkServer.requests.stream().anyMatch(r -> r.startsWith("sdk/init ") && r.contains("app_id=10086")));
        assertEquals(Settings.System.getString(game.getContentResolver(), Settings.Secure.ANDROID_ID), game.callFunc("getaid", "", 0, 0, ""));
        // The advertising id is filled in off the main thread, so it is polled up to 100 times at
        // 10 ms each.
        for (int i = 0; i < 100 && game.callFunc("getgaid", "", 0, 0, "") == null; i++) Thread.sleep(10);
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(game).getId(), game.callFunc("getgaid", "", 0, 0, ""));
    }

    @Test
    public void pushWithPackageOpensItsStorePage() throws Exception {
        Bundle extras = new Bundle();
        // eTag together with ePackage opens that package's store page and finishes the game
        // screen. eTag alone shows the pay record dialog, as the next test checks.
        extras.putString("eTag", "1");
        extras.putString("ePackage", "com.example.other");
        GameSdkActivity game = Device.game(extras);
        Intent store = shadowOf(game).getNextStartedActivity();
        assertTrue(store.getData().toString().endsWith("id=com.example.other"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void pushWithoutPackageShowsPayRecords() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("eTag", "1");
        Device.game(extras);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void backKeyAndBackPressReachLua() throws Exception {
        GameSdkActivity game = Device.game();
        game.play("back");
        game.onBackPressed();
        // The key goes to handleKeyDownBack and the press to sdkBackGamePopExitDialog, in that
        // order, each with code 0 and its own text.
        assertEquals("[handleKeyDownBack|0|返回上一级, sdkBackGamePopExitDialog|0|退出游戏]", GameHelper.calls.toString());
    }
}
