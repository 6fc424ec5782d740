package com.zalbezo.gp.floats;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalbezo.gp.base.PayRequester;
import com.zalbezo.gp.ui.WebDialog;
import com.zalbezo.gp.utils.MResource;

/** The floating button over the game (one per activity); a tap opens the player's page. */
public class FloatManager implements View.OnClickListener {
    private static FloatManager instance;
    private final Activity activity;
    private final ImageView button;
    private String gameId = "", serverId = "", uid = "";

    private FloatManager(Activity activity) {
        this.activity = activity;
        button = new ImageView(activity);
        button.setImageResource(MResource.getIdByName(activity, "drawable", "eyou_float"));
        button.setOnClickListener(this);
    }

    public static synchronized FloatManager getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) instance = new FloatManager(activity);
        return instance;
    }

    @Override
    public void onClick(View v) {
        new WebDialog(activity, PayRequester.getInstance().pageUrl(activity, "user", "game_id", gameId, "server_id", serverId, "uid", uid), null);
    }

    /** Adds the button to the top left corner of the activity's content, or reveals it. */
    public void show() {
        if (button.getParent() == null) {
            int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(button, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START));
        }
        button.setVisibility(View.VISIBLE);
    }

    public void hide() {
        button.setVisibility(View.GONE);
    }

    /** The player's ids for the page; the button shows. */
    public void init(String gameId, String serverId, String uid) {
        this.gameId = gameId;
        this.serverId = serverId;
        this.uid = uid;
        show();
    }
}
