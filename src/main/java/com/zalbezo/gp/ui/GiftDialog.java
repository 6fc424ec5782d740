package com.zalbezo.gp.ui;

import android.app.Activity;

import com.zalbezo.gp.base.PayRequester;

/** The server's gift page for the player. */
public class GiftDialog extends WebDialog {
    public GiftDialog(Activity activity, String paysid, String servid, String plsyid, String sdkuid) {
        super(activity, PayRequester.getInstance().pageUrl(activity, "gift", "game_id", paysid, "server_id", servid, "uid", plsyid, "ctext", sdkuid), null);
    }

    public GiftDialog(Activity activity, String paysid, String servid, String plsyid) {
        this(activity, paysid, servid, plsyid, "");
    }
}
