package com.zalbezo.gp.ui;

import android.app.Activity;

import com.zalbezo.gp.base.PayRequester;

/** The server's more-pay page for one gift. */
public class MorePayDialog {
    public static void show(Activity activity, String paySid, String currencyCode, String giftId, String price) {
        new WebDialog(activity, PayRequester.getInstance().pageUrl(activity, "morepay", "server_id", paySid, "currency", currencyCode, "gift_id", giftId, "price", price), null);
    }
}
