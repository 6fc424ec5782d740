/*
 * Tests Google Play purchases made through the game's pay call. Each test builds a fresh game,
 * logs in with Facebook, then pays, with PlayStore.paid deciding whether the store reports a
 * purchase. Assertions read the PayCallback events gathered in heard, the latest toast, SdkServer
 * request counts by path, and what the store still owns. reset() clears the store and the server
 * blacklist after each test.
 */
package com.zalbezo.gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.android.vending.billing.PlayStore;
import com.facebook.login.LoginManager;
import com.game.core.GameHelper;
import com.game.sdk.Device;
import com.game.sdk.GameSdkActivity;
import com.zalbezo.gp.listener.PayCallback;
import com.zalbezo.gp.utils.MResource;
import com.zalbezo.gp.utils.SpUtil;
import com.zalbezo.gp.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    static final String GEM = "com.kreyougame.radiance.60";
    /**
     * Static so the callback created in the static pay() can add to it; start() clears it before
     * each test.
     */
    public static final List<String> heard = new ArrayList<>();
    GameSdkActivity game;
    String uid;

    @Before
    public void start() throws Exception {
        heard.clear();
        game = Device.game();
        uid = login(game);
    }

    /** Logs in with Facebook (the choice shows only the first time); returns the uid. */
    public static String login(GameSdkActivity game) throws Exception {
        LoginManager.account = "fb-pay";
        GameHelper.calls.clear();
        game.login();
        Dialog choice = ShadowDialog.getLatestDialog();
        // The login choice dialog may no longer be showing, for instance on a second login within
        // one test, and is clicked only if it is.
        if (choice.isShowing()) choice.getWindow().getDecorView().findViewWithTag("login_facebook").performClick();
        Device.settle(game);
        // The uid follows "sdkBackLogin|1|", which is 15 characters long. get() throws if no
        // successful login call was recorded.
        return GameHelper.calls.stream().filter(c -> c.startsWith("sdkBackLogin|1|")).findFirst().get().substring(15);
    }

    @After
    public void reset() {
        PlayStore.reset();
        SdkServer.settings.setProperty("server.blacklist", "");
    }

    /** The engine's pay call; the game's PayCallback records what it hears. */
    public static void pay(GameSdkActivity game, String sku) throws Exception {
        // The pay string holds '#'-separated fields. missingFieldIsRefused empties the ninth
        // field, "r1", to show that a blank field is refused.
        game.pay(sku + "#gem#x#1100#x#x#s1#x#r1#x#x#x#pt");
        // The listener is set after the pay call but before settle, which is when the store's
        // answer is delivered.
        EyouSDK.getInstance().setOnGooglePayListener(new PayCallback() {
            public void onSuccess() { heard.add("onSuccess"); }
            public void onFailure() { heard.add("onFailure"); }
        });
        Device.settle(game);
    }

    public static String text(GameSdkActivity game, String name) {
        return game.getString(MResource.getIdByName(game, "string", name));
    }

    static long count(String request) {
        // Requests are stored as the path followed by a space, so a prefix such as "pay/google "
        // matches that path only.
        return SdkServer.requests.stream().filter(r -> r.startsWith(request)).count();
    }

    List<String> owned(String type) throws Exception {
        // Asks the store directly, with API version 3, for purchases of this type that are still
        // owned, meaning not yet consumed.
        return new PlayStore(game).getPurchases(3, game.getPackageName(), type, null).getStringArrayList("INAPP_PURCHASE_DATA_LIST");
    }

    @Test
    public void paidItemIsCreditedAndConsumed() throws Exception {
        PlayStore.paid = true;
        // The baseline is taken before paying, so only the check made by this pay is counted.
        long checks = count("pay/google ");
        pay(game, GEM);
        assertEquals(Arrays.asList("onSuccess"), heard);
        assertEquals(text(game, "successful_recharge"), ShadowToast.getTextOfLatestToast());
        assertEquals(checks + 1, count("pay/google "));
        assertTrue(owned("inapp").isEmpty());
    }

    @Test
    public void cancelledPurchaseFailsAndNextPayStarts() throws Exception {
        long orders = count("pay/order ");
        pay(game, GEM);
        pay(game, GEM);
        assertEquals(Arrays.asList("onFailure", "onFailure"), heard);
        assertEquals(orders + 2, count("pay/order "));
    }

    @Test
    public void subscriptionIsCredited() throws Exception {
        PlayStore.paid = true;
        pay(game, "com.kreyougame.radiance.3900sb");
        assertEquals(Arrays.asList("onSuccess"), heard);
        assertTrue(SdkServer.requests.get(SdkServer.requests.size() - 1).contains("Sku=com.kreyougame.radiance.3900sb"));
    }

    @Test
    public void lockedUserIsRefused() throws Exception {
        // A stored "1" under the uid, with a lock time of now, is expected to make the SDK refuse
        // the pay before it requests any order.
        SpUtil.put(game, uid, "1");
        SpUtil.put(game, "locktime", TimeUtil.getInstance().now());
        long orders = count("pay/order ");
        pay(game, GEM);
        assertEquals(text(game, "paydb_error"), ShadowToast.getTextOfLatestToast());
        assertEquals(orders, count("pay/order "));
    }

    @Test
    public void missingFieldIsRefused() {
        // No settle is needed because the refusal toast is shown within the pay call.
        game.pay(GEM + "#gem#x#1100#x#x#s1#x##x#x#x#pt");
        assertEquals("payParam is null", ShadowToast.getTextOfLatestToast());
    }

    /** Bought, but the game was gone before the result came: the next start sends the owned purchase. */
    @Test
    public void ownedPurchaseIsSentAgainWithoutBuying() throws Exception {
        PlayStore.paid = true;
        game.pay(GEM + "#gem#x#1100#x#x#s1#x#r1#x#x#x#pt");
        // Polls up to 500 times at 10 ms each until the purchase screen has been launched.
        for (int i = 0; i < 500 && shadowOf(game).getLastIntentSenderRequest() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The store records the purchase, but the result is never delivered to the game, which
        // leaves an owned purchase that has not been consumed.
        PlayStore.answer(shadowOf(((RoboIntentSender) shadowOf(game).getLastIntentSenderRequest().intentSender).getPendingIntent()).getSavedIntent());
        // A new game and a new login follow, and the pay below should credit the owned purchase
        // instead of buying again.
        start();
        long orders = count("pay/order ");
        pay(game, GEM);
        assertEquals(Arrays.asList("onSuccess"), heard);
        assertEquals(orders, count("pay/order "));
        assertTrue(owned("inapp").isEmpty());
    }

    @Test
    public void refusedPaymentFails() throws Exception {
        PlayStore.paid = true;
        // With the uid blacklisted, the server refuses the check for a purchase that was paid.
        SdkServer.settings.setProperty("server.blacklist", uid);
        pay(game, GEM);
        assertEquals("onFailure", heard.get(0));
        assertEquals("payment refused", ShadowToast.getTextOfLatestToast());
    }
}
