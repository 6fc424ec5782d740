package com.zalbezo.gp.ui;

import android.app.Activity;

import com.zalbezo.gp.base.PayRequester;

/** The server's TV page in a plain web dialog. */
public class TvDialog {
    public static void show(Activity activity, String paysid, String servid, String plsyid, String extra) {
        new WebDialog(activity, PayRequester.getInstance().pageUrl(activity, "tv", "game_id", paysid, "server_id", servid, "uid", plsyid, "extra", extra), null);
    }
}
