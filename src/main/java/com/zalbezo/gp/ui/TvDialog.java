/*
 * Opens the server's "tv" page with game, server, uid and extra values.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;

public class TvDialog {
    public static void show(Activity activity, String paysid, String servid, String plsyid, String extra) {
        new WebDialog(activity, null, "tv", "game_id", paysid, "server_id", servid, "uid", plsyid, "extra", extra);
    }
}
