/*
 * Robolectric tests of the login paths. The first login shows LoginSelectDialog, and a button tag
 * picks Facebook, Google or the Eyou account form. LoginManager.account and GoogleSignIn.account
 * set what those login screens hand back. The uid sent to Lua appears in GameHelper.calls as
 * "sdkBackLogin|1|<digits>" and is read from there. A second login must show no dialog and report
 * the same uid. Further tests check that an empty password is refused without a server request,
 * and that after switchAccount the full LoginDialog is shown.
 */
package com.zalbezo.gp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.game.core.GameHelper;
import com.game.sdk.Device;
import com.game.sdk.GameSdkActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private GameSdkActivity game;

    @Before
    public void boot() throws Exception {
        game = Device.game();
        GameHelper.calls.clear();
    }

    /**
     * The latest dialog Robolectric recorded as shown; the helpers below look up views in its
     * window by tag.
     */
    private static Dialog top() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks the view with this tag in the top dialog, then calls Device.settle before the test
     * goes on to its checks.
     */
    private void tap(String tag) throws Exception {
        top().getWindow().getDecorView().findViewWithTag(tag).performClick();
        Device.settle(game);
    }

    private static void type(String hint, String text) {
        ((EditText) top().getWindow().getDecorView().findViewWithTag(hint)).setText(text);
    }

    /** The uid sdkBackLogin got, after the choice the player made in the select dialog. */
    private String firstLogin(String button) throws Exception {
        game.login();
        assertTrue(top() instanceof LoginSelectDialog);
        tap(button);
        return uid();
    }

    /**
     * Takes the first type-1 sdkBackLogin call and clears the call log, so the next login's uid is
     * read on its own. The value must be all digits. substring(15) drops the 15-character prefix
     * "sdkBackLogin|1|": "sdkBackLogin|1|42" gives "42". If no call was made, "none" fails the
     * match and is shown as the assertion message.
     */
    private String uid() {
        String call = GameHelper.calls.stream().filter(c -> c.startsWith("sdkBackLogin|1|")).findFirst().orElse("none");
        GameHelper.calls.clear();
        assertTrue(call, call.matches("sdkBackLogin\\|1\\|\\d+"));
        return call.substring(15);
    }

    /** The next login takes the remembered way: no dialog shows, and the same uid comes back. */
    private void loginAgain(String uid) throws Exception {
        game.login();
        // The latest dialog is still the one from the first login, now closed; a new dialog would
        // be on top and showing, so this proves the remembered way was taken.
        assertFalse(top().isShowing());
        Device.settle(game);
        assertEquals(uid, uid());
    }

    @Test
    public void facebook() throws Exception {
        // The Facebook login screen answers with this id, and the server's user/login request must
        // carry it as id=fb-1001.
        LoginManager.account = "fb-1001";
        String uid = firstLogin("login_facebook");
        assertFalse(top().isShowing());
        assertTrue(SdkServer.requests.stream().anyMatch(r -> r.startsWith("user/login") && r.contains("id=fb-1001")));
        loginAgain(uid);
    }

    @Test
    public void google() throws Exception {
        GoogleSignIn.account = "player@example.com";
        loginAgain(firstLogin("login_google"));
    }

    @Test
    public void eyouAccount() throws Exception {
        game.login();
        tap("login_eyou");
        type("login_account", "hero7");
        type("login_password", "s3cret");
        tap("login_button");
        loginAgain(uid());
    }

    @Test
    public void emptyPasswordIsRefused() throws Exception {
        game.login();
        tap("login_eyou");
        type("login_account", "hero8");
        // Request count before the tap; the same count afterwards shows the empty password never
        // reached the server.
        int requests = SdkServer.requests.size();
        tap("login_button");
        assertEquals("Please enter your account and password", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, SdkServer.requests.size());
        assertTrue(top() instanceof EyouLoginDialog && top().isShowing());
    }

    @Test
    public void switchAccountShowsLoginDialog() throws Exception {
        GoogleSignIn.account = "switch@example.com";
        firstLogin("login_google");
        game.switchAccount();
        // switchAccount reports type 2 to Lua with this message as its value. The next login shows
        // exactly LoginDialog: getClass is compared, so the select dialog or any subclass fails.
        assertTrue(GameHelper.calls.contains("sdkBackSwitchAccount|2|sdk用户切换账号"));
        game.login();
        assertEquals(LoginDialog.class, top().getClass());
        assertTrue(top().isShowing());
    }
}
