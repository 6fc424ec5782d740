/*
 * Robolectric tests of the SDK's web pages and overlays. Each opens a page through game.callFunc
 * or EyouSDK, then checks the latest dialog and the URL its WebView loaded, which carries the ids
 * that were passed. boot sets ClickUtil's lastClick to -1000 before each test. tap and call first
 * sleep one second on Robolectric's clock, so consecutive clicks in a test are a second apart.
 * Listener callbacks append to heard, and comparing the whole string checks their order too.
 */
package com.zalbezo.gp.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.game.sdk.Device;
import com.game.sdk.GameSdkActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.zalbezo.gp.EyouSDK;
import com.zalbezo.gp.base.PayConfig;
import com.zalbezo.gp.floats.FloatWebLayout;
import com.zalbezo.gp.listener.OnBindPhoneListener;
import com.zalbezo.gp.listener.OnCheckBindPhoneListener;
import com.zalbezo.gp.listener.OnIMCallListener;
import com.zalbezo.gp.utils.ClickUtil;
import com.zalbezo.gp.utils.SpUtil;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private GameSdkActivity game;
    private final StringBuilder heard = new StringBuilder();

    @Before
    public void boot() throws Exception {
        game = Device.game();
        // lastClick is private and static, so it is set through reflection with a null target
        // object.
        Field last = ClickUtil.class.getDeclaredField("lastClick");
        last.setAccessible(true);
        last.set(null, -1000L);
    }

    private static Dialog top() {
        return ShadowDialog.getLatestDialog();
    }

    private static WebView web() {
        // Takes the content view's first child and returns that child's second child (index 1),
        // cast to WebView; a dialog laid out differently makes the cast throw.
        return (WebView) ((ViewGroup) ((ViewGroup) top().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
    }

    private static String url() {
        // The last URL given to loadUrl on that WebView, as Robolectric's shadow records it.
        return shadowOf(web()).getLastLoadedUrl();
    }

    private void tap(View parent, String tag) throws Exception {
        // Advances Robolectric's clock a second before every click.
        SystemClock.sleep(1000);
        parent.findViewWithTag(tag).performClick();
        Device.settle(game);
    }

    private void call(String command) throws Exception {
        SystemClock.sleep(1000);
        // Every command gets "s1" and 7, which the pages' URLs show as game_id=s1&server_id=7.
        game.callFunc(command, "s1", 7, 0, "");
        Device.settle(game);
    }

    @Test
    public void gift() throws Exception {
        call("startForGift");
        assertTrue(top() instanceof GiftDialog);
        assertTrue(url(), url().contains("page/gift?game_id=s1&server_id=7&"));
    }

    @Test
    public void googlePlay() throws Exception {
        call("goGooglePlay");
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=com.zalbezo.radiance"));
    }

    @Test
    public void helpshiftOnlyWithContact() throws Exception {
        // With isShowContact "0", no dialog is ever shown. With "1", the help page loads, and a
        // second call shows a second dialog, so two have been shown in all.
        SpUtil.put(game, "isShowContact", "0");
        call("openHelpshift");
        assertNull(top());
        SpUtil.put(game, "isShowContact", "1");
        call("openHelpshift");
        assertTrue(url(), url().contains("page/im?game_id=s1&server_id=7"));
        call("openHelpshift");
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    private final OnIMCallListener tv = new OnIMCallListener() {
        public void onStart() { heard.append("start "); }
        public void onLittle() { heard.append("little "); }
        public void onClose() { heard.append("close "); }
    };

    @Test
    public void tvFloatOpensOnceUntilClosed() throws Exception {
        call("showTVDialog");
        Dialog first = top();
        assertTrue(first instanceof FloatWebLayout && url().contains("page/tv?game_id=s1&server_id=7"));
        call("showTVDialog");
        // A second showTVDialog while the float is open leaves the same dialog on top instead of
        // showing another.
        assertSame(first, top());
        tap(first.getWindow().getDecorView(), "float_close");
        // Once the first float is closed, a new one opens for s2/8 with the tv listener. Minimise
        // and then close must report start, little and close in that order.
        EyouSDK.getInstance().showTVDialog(game, "s2", "8", "u", tv);
        Device.settle(game);
        View page = top().getWindow().getDecorView();
        tap(page, "float_minimise");
        tap(page, "float_close");
        assertEquals("start little close ", heard.toString());
    }

    @Test
    public void morePay() throws Exception {
        SystemClock.sleep(1000);
        assertTrue(EyouSDK.getInstance().isOpenMorePay(game));
        EyouSDK.getInstance().morePay(game, "s1", "KRW", "g1", "1100");
        // The URL lists the arguments in call order, so the first one, s1, appears as server_id:
        // server_id=s1&currency=KRW&gift_id=g1&price=1100.
        assertTrue(url().endsWith("page/morepay?server_id=s1&currency=KRW&gift_id=g1&price=1100"));
    }

    /** The page's file chooser gets the chosen file, or nothing when the chooser is cancelled. */
    private Uri[] choose(int result, Intent data) {
        // A one-slot holder the callback lambda can write to. It starts as an empty array, so a
        // null result proves the callback ran and passed null.
        Uri[][] got = {{}};
        // This WebDialog must be the latest dialog, so that web() finds its WebView.
        new WebDialog(game, "about:blank", null);
        shadowOf(web()).getWebChromeClient().onShowFileChooser(web(), v -> got[0] = v, new WebChromeClient.FileChooserParams() {
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
            public int getMode() { return 0; }
            public String[] getAcceptTypes() { return null; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
        });
        // Answers the intent the chooser started with the given result code and data, then idles
        // the main looper so posted work runs before got is read.
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivity(), result, data);
        shadowOf(Looper.getMainLooper()).idle();
        return got[0];
    }

    @Test
    public void fileChooser() {
        Uri file = Uri.parse("content://files/1");
        assertEquals(file, choose(Activity.RESULT_OK, new Intent().setData(file))[0]);
        assertNull(choose(Activity.RESULT_CANCELED, null));
    }

    @Test
    public void roleReportShowsFloatAndBoardUntilClosedForToday() throws Exception {
        GoogleSignIn.account = "role@example.com";
        game.login();
        tap(top().getWindow().getDecorView(), "login_google");
        // The role data "3#s1#x#r1" sets game s1 and server r1, as the float's user page URL shows
        // below.
        game.submitExtraData("3#s1#x#r1");
        Device.settle(game);
        // After the report, SpUtil holds onGetSuccess true and isFBshow "1", and the board dialog
        // is showing.
        assertEquals(true, SpUtil.get(game, "onGetSuccess", false));
        assertEquals("1", SpUtil.get(game, "isFBshow", ""));
        assertTrue(top() instanceof BbsDialog && top().isShowing());
        tap(top().getWindow().getDecorView(), "bbs_close_today");
        View content = game.findViewById(android.R.id.content);
        tap(content, "eyou_float");
        assertTrue(url(), url().contains("page/user?game_id=s1&server_id=r1&uid=1"));
        top().dismiss();
        game.submitExtraData("3#s1#x#r1");
        Device.settle(game);
        // The user page was dismissed, so a newly shown board would be on top and showing; nothing
        // showing means "close for today" held for the same role data.
        assertFalse(top().isShowing());
    }

    @Test
    public void serviceInfoWithCountryKeepsGameServerAndUser() throws Exception {
        // The listener ignores its five values and only records that it ran.
        EyouSDK.getInstance().initEyouServiceInfo(game, "KR", "s1", "r1", "u7", (fb, morePay, effect, eval, fix) -> heard.append("active"));
        Device.settle(game);
        assertEquals("active", heard.toString());
        // The request must equal this whole map text, with the keys in this order and appKey and
        // appId taken from PayConfig.
        assertTrue(SdkServer.requests.toString(), SdkServer.requests.contains("sdk/service {app_key=" + PayConfig.getInstance(game).appKey + ", game_id=s1, server_id=r1, uid=u7, app_id=" + PayConfig.getInstance(game).appId + "}"));
        tap(game.findViewById(android.R.id.content), "eyou_float");
        // Opening the float then keeps game s1, server r1 and user u7 in the user page URL.
        assertTrue(url(), url().contains("page/user?game_id=s1&server_id=r1&uid=u7"));
    }

    @Test
    public void bindPhoneThenCheck() throws Exception {
        EyouSDK.getInstance().showbindphone(game, "g", "c", "u1", new OnBindPhoneListener() {
            public void onSuccess(String phone) { heard.append(phone); }
            public void onFail(String message) { heard.append(message); }
        });
        View form = top().getWindow().getDecorView();
        int requests = SdkServer.requests.size();
        // With the phone field empty, send_code only shows a toast; the request count taken before
        // must be unchanged.
        tap(form, "bind_send_code");
        assertEquals("Please fill in this field", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, SdkServer.requests.size());
        ((EditText) form.findViewWithTag("bind_phone_hint")).setText("01012345678");
        tap(form, "bind_send_code");
        ((EditText) form.findViewWithTag("bind_code_hint")).setText(SdkServer.codes.get("01012345678"));
        tap(form, "bind_bind");
        assertEquals("01012345678", heard.toString());
        assertFalse(top().isShowing());
        EyouSDK.getInstance().checkbindphone(game, "g", "c", "u1", new OnCheckBindPhoneListener() {
            public void onSuccess(boolean isBind, String phone) { heard.append(" ").append(isBind).append(phone); }
            public void onFail(String message) { heard.append(message); }
        });
        Device.settle(game);
        // heard reads the phone from onSuccess of the bind, then a space, then isBind true
        // followed by the phone from the check.
        assertEquals("01012345678 true01012345678", heard.toString());
    }

    @Test
    public void splashShowsThenGoes() {
        ViewGroup content = game.findViewById(android.R.id.content);
        EyouSDK.getInstance().showSplash(game);
        // showSplash adds a SplashView as the last child of the content view; after three seconds
        // of main-looper time it is no longer the last child.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof SplashView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof SplashView);
    }
}
