/*
 * Builds a fresh app under Robolectric for the tests and for Start. game() resets the singletons,
 * starts SdkServer and installs a Play package whose billing bind yields PlayStore. It then
 * launches EyouMainActivity and builds GameSdkActivity from the intent that activity starts.
 * settle() drives the main looper and calls answer() to reply to screens started for a result,
 * dispatching by request type to PlayStore, GoogleSignIn, LoginManager or PurchaseClient.
 * answeredSender is shared between calls to answer().
 */
package com.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.android.vending.billing.PlayStore;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.onestore.iap.api.PurchaseClient;
import com.yanzhenjie.permission.bridge.BridgeActivity;
import com.yanzhenjie.permission.runtime.Permission;
import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.GooglePayManager;
import com.zalbezo.gp.base.PayConfig;

import java.lang.reflect.Field;
import java.util.Random;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;

import sdkserver.SdkServer;

/** The device around the app, for the start and the tests: store, services, the user's answers. */
public class Device {
    /**
     * getLastIntentSenderRequest keeps returning the latest request after it has been answered.
     * Remembering it here stops the same purchase screen from being answered twice.
     */
    private static ShadowActivity.IntentSenderRequest answeredSender;

    /** Launches the app afresh (the SDK's singletons cleared) with these extras, permissions allowed, and returns its game screen. */
    public static GameSdkActivity game(Bundle extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reflection clears the instance fields so each launch starts like a cold process. Both
        // classes must keep a static field named instance.
        for (Class<?> singleton : new Class<?>[]{EyouSDK.class, GooglePayManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        SdkServer.start(PayConfig.getInstance(app).getBaseUrl());
        PackageInfo play = new PackageInfo();
        play.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(play);
        // Binding this intent returns the PlayStore object as the service, so billing code that
        // binds the store talks to it.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(play.packageName, "PlayStore"), new PlayStore(app));
        shadowOf(app).grantPermissions(Permission.Group.STORAGE);
        // A random hex ID gives each launch a different Android ID.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, Long.toHexString(new Random().nextLong()));
        Activity launcher = Robolectric.buildActivity(EyouMainActivity.class, new Intent().putExtras(extras)).setup().get();
        settle(launcher);
        // The extras reach the game screen through the intent the launcher started; LaunchTest
        // checks this.
        GameSdkActivity game = Robolectric.buildActivity(GameSdkActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        settle(game);
        return game;
    }

    public static GameSdkActivity game() throws Exception {
        return game(new Bundle());
    }

    /** Runs the main thread until it, the server and the screens the device shows have nothing left to do. */
    public static void settle(Activity activity) throws InterruptedException {
        // Runs for at most 15 seconds and stops after eight quiet rounds in a row. A round is
        // quiet when nothing is answered and the looper is still idle after a 25 ms sleep, which
        // lets background threads post their results back.
        long end = System.currentTimeMillis() + 15000;
        for (int quiet = 0; quiet < 8 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (answer(activity)) {
                quiet = 0;
            } else {
                Thread.sleep(25);
                // Work posted during the sleep leaves the looper busy, which resets the count. An
                // answered screen resets it too.
                quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            }
        }
    }

    /** The user answers AndPermission's request screen; what is granted at that moment is the outcome. */
    public static void answerPermissions(Activity activity) throws InterruptedException {
        Intent bridge = null;
        // Polls up to 500 times at 10 ms each, about five seconds, for the permission screen to be
        // started.
        for (int i = 0; i < 500 && bridge == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            bridge = shadowOf(activity).getNextStartedActivity();
        }
        Activity screen = Robolectric.buildActivity(BridgeActivity.class, bridge).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Discards whatever the permission screen itself started.
        shadowOf(screen).getNextStartedActivity();
        // A results array of zeros reports every permission as PERMISSION_GRANTED. The page's own
        // rule then makes the current grants decide the outcome.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        settle(activity);
    }

    /** Answers a store or sign-in screen started for a result, as the user of the stand-ins would. */
    private static boolean answer(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentSenderRequest sender = shadow.getLastIntentSenderRequest();
        Intent request;
        int code;
        Intent data;
        // Billing screens launched through an intent sender are checked first, and only one that
        // has not been answered yet is taken.
        if (sender != null && sender != answeredSender) {
            answeredSender = sender;
            PendingIntent pending = ((RoboIntentSender) sender.intentSender).getPendingIntent();
            request = shadowOf(pending).getSavedIntent();
            code = sender.requestCode;
            data = PlayStore.answer(request);
        } else {
            ShadowActivity.IntentForResult next = shadow.peekNextStartedActivityForResult();
            if (next == null) return false;
            request = next.intent;
            code = next.requestCode;
            String action = String.valueOf(request.getAction());
            if (action.equals(GoogleSignIn.ACTION)) {
                data = GoogleSignIn.answer(request);
            } else if (action.equals(LoginManager.ACTION)) {
                data = LoginManager.answer(request);
            } else if (action.equals(PurchaseClient.ACTION)) {
                data = PurchaseClient.answer(request);
            } else {
                return false;
            }
            // The request is taken off the queue only once it is recognised. Unknown screens are
            // left for the test to inspect.
            shadow.getNextStartedActivityForResult();
        }
        System.out.println("screen " + request.getAction() + " -> " + (data == null ? "cancelled" : "done"));
        shadow.callOnActivityResult(code, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        return true;
    }
}
