/*
 * Robolectric tests that run the SDK with PayConfig's storeType set to "onestore". start writes it
 * on the application's PayConfig before Device.game() creates the activity. reset writes "google"
 * back and clears PurchaseClient.paid, so later tests begin with those values. One test buys with
 * paid set and checks the listener, the toast and the server request; the other checks where the
 * store link points.
 */
package com.zalbezo.gp.onestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.game.sdk.Device;
import com.game.sdk.GameSdkActivity;
import com.onestore.iap.api.PurchaseClient;
import com.zalbezo.gp.GooglePayTest;
import com.zalbezo.gp.base.PayConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class OneStorePayTest {
    GameSdkActivity game;

    @Before
    public void start() throws Exception {
        PayConfig.getInstance(RuntimeEnvironment.getApplication()).storeType = "onestore";
        game = Device.game();
    }

    @After
    public void reset() {
        PayConfig.getInstance(game).storeType = "google";
        PurchaseClient.paid = false;
    }

    @Test
    public void paidPurchaseIsCheckedAndCredited() throws Exception {
        PurchaseClient.paid = true;
        // heard is cleared before login, so its entries come only from this login and purchase.
        GooglePayTest.heard.clear();
        GooglePayTest.login(game);
        GooglePayTest.pay(game, "com.kreyougame.radiance.300");
        // The last word is ONE store's; the Google manager that setOnGooglePayListener creates may speak first.
        assertEquals("onSuccess", GooglePayTest.heard.get(GooglePayTest.heard.size() - 1));
        assertEquals(GooglePayTest.text(game, "successful_recharge"), ShadowToast.getTextOfLatestToast());
        // At least one server request must go to pay/onestore and carry a Gorid that begins with
        // ONESTORE7_.
        assertTrue(SdkServer.requests.stream().anyMatch(r -> r.startsWith("pay/onestore ") && r.contains("Gorid=ONESTORE7_")));
    }

    @Test
    public void storePageIsOneStore() {
        game.callFunc("goGooglePlay", "", 0, 0, "");
        // With the ONE store selected, goGooglePlay must start an intent whose Uri scheme is
        // onestore.
        assertEquals("onestore", shadowOf(game).getNextStartedActivity().getData().getScheme());
    }
}
