package com.zalbezo.gp.floats;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
        button.setTag("eyou_float");
    }

    public static FloatManager getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) instance = new FloatManager(activity);
        return instance;
    }

    @Override
    public void onClick(View v) {
        new WebDialog(activity, null, "user", "game_id", gameId, "server_id", serverId, "uid", uid);
    }

    /** Adds the button to the activity's content (top left), or reveals it. */
    public void show() {
        if (button.getParent() == null) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(button, -2, -2);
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
