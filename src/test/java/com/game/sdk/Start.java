/*
 * Runs a scripted session from system properties. -Dstore overrides the store type, -Dextras gives
 * launch extras and -Dscript names the file to play. Blank lines and lines starting with # are
 * skipped. After each line, Device.settle runs and report() prints only what is new since the last
 * report. The counter fields record how far each Robolectric list has already been printed.
 */
package com.game.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.zalbezo.gp.base.PayConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * The program's start (README): launches the app as Android's launcher would, then plays the
 * script named by -Dscript, a line at a time. Bridge lines go to the engine stand-in
 * (GameActivity.play); the user's lines: "tap LABEL" and "type HINT TEXT" on the top dialog,
 * "account google|facebook NAME" for the account picker. A second passes before each line, as for
 * a player. Prints what each line leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts of toasts, dialogs and log entries already printed, so each report starts where the
     * previous one ended.
     */
    private int toasts;
    private int dialogs;
    private int logs;
    /**
     * The last printed visibility of the view tagged eyou_float, so a change is printed only once.
     */
    private boolean floatShown;

    @Test
    public void run() throws Exception {
        // An unset -Dstore keeps the configured store type.
        PayConfig.getInstance(app).storeType = System.getProperty("store", PayConfig.getInstance(app).storeType);
        Bundle extras = new Bundle();
        // A value such as "a=1,b=2" becomes two extras. A pair with no '=' is skipped, and only
        // the first '=' splits, so "u=x=y" gives key u and value "x=y".
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (pair.contains("=")) extras.putString(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        GameSdkActivity game = Device.game(extras);
        report();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // The split is limited to three parts so that the TEXT of a "type HINT TEXT" line
            // keeps its spaces.
            String[] words = line.trim().split("\\s+", 3);
            // Moves the looper clock forward one second, running any delayed tasks due in that
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (words[0].equals("tap")) {
                // "tap " is four characters, and the rest of the line, trimmed, is the label. If
                // no view shows that label, find returns null and the click throws.
                find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), line.substring(4).trim(), false).performClick();
            } else if (words[0].equals("type")) {
                ((EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), words[1], true)).setText(words.length > 2 ? words[2] : "");
            } else if (words[0].equals("account")) {
                // Only the first word after the provider is used as the account name. A line with
                // fewer than three words throws here.
                String name = words[2].split("\\s+")[0];
                if (words[1].equals("google")) GoogleSignIn.account = name; else LoginManager.account = name;
            } else {
                // Any other first word is sent to the game as a bridge line; only the answer to
                // callFunc is printed.
                String answer = game.play(line);
                if (words[0].equals("callFunc")) System.out.println("  callFunc -> " + answer);
            }
            Device.settle(game);
            report();
            View button = game.getWindow().getDecorView().findViewWithTag("eyou_float");
            if (button != null && button.isShown() != floatShown) System.out.println("  float " + ((floatShown = button.isShown()) ? "shown" : "hidden"));
        }
    }

    /** The view showing this text (or hint) under root. */
    private static View find(View root, String text, boolean hint) {
        // String.valueOf turns a null hint or text into "null", so the comparison never fails on
        // null.
        if (root instanceof TextView && text.equals(String.valueOf(hint ? ((TextView) root).getHint() : ((TextView) root).getText()))) return root;
        // Depth-first search that returns the first match in child order.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text, hint);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Same depth-first walk as find, returning the first WebView, used to print the page a dialog
     * has loaded.
     */
    private static WebView web(View root) {
        if (root instanceof WebView) return (WebView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            WebView found = web(((ViewGroup) root).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Prints the SDK's log, toasts, showing dialogs and activities that came since the last report. */
    private void report() {
        // ShadowLog keeps every entry, so the subList from the saved count holds only the new
        // ones. Of those, only entries with the SDK's tag are printed.
        for (ShadowLog.LogItem item : ShadowLog.getLogs().subList(logs, ShadowLog.getLogs().size())) {
            if (item.tag.equals("EyouSDK")) System.out.println("  log: " + item.msg);
        }
        logs = ShadowLog.getLogs().size();
        // Only the latest toast's text is printed, even if several toasts appeared since the last
        // report.
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        toasts = ShadowToast.shownToastCount();
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
            WebView page = web(dialog.getWindow().getDecorView());
            // Dialogs that were shown and already dismissed are not printed, but they are still
            // counted.
            if (dialog.isShowing()) System.out.println("  dialog: " + dialog.getClass().getSimpleName() + (page == null ? "" : " " + shadowOf(page).getLastLoadedUrl()));
        }
        dialogs = ShadowDialog.getShownDialogs().size();
        // getNextStartedActivity removes each intent from the queue, so each started activity is
        // printed once.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("  activity: " + intent);
        }
    }
}
