/*
 * Shows the server's "bbs" page in a WebDialog and adds a bar button that stores the end of today
 * under "dayClosetime" and closes the dialog.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.view.View;

import com.zalbezo.gp.utils.SpUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** The server's notice board; "close for today" keeps it closed until the end of the day. */
public class BbsDialog extends WebDialog {
    public BbsDialog(final Activity activity, String gameid, String sid, String uid, String type, String extra) {
        super(activity, null, "bbs", "game_id", gameid, "server_id", sid, "uid", uid, "type", type, "extra", extra);
        button(bar, "bbs_close_today", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // This is midnight at the start of tomorrow; the lenient calendar rolls day 32
                // over, so Jan 31 gives Feb 1 00:00, and subtracting 1 ms gives 23:59:59.999
                // today.
                Calendar tomorrow = new GregorianCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE) + 1);
                SpUtil.put(activity, "dayClosetime", tomorrow.getTimeInMillis() - 1);
                dismiss();
            }
        });
    }
}
