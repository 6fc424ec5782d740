/*
 * Lays a full-screen white image over the activity's content view and removes it after 2000 ms.
 */
package com.zalbezo.gp.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalbezo.gp.utils.MResource;

/** Placeholder art over the activity's content for two seconds. */
public class SplashView extends ImageView {
    public SplashView(Activity activity) {
        super(activity);
        setImageResource(MResource.getIdByName(activity, "drawable", "eyou_splash"));
        setBackgroundColor(Color.WHITE);
        // Clickable so that taps land on the splash instead of the views beneath it.
        setClickable(true);
        final ViewGroup content = activity.findViewById(android.R.id.content);
        // -1 is MATCH_PARENT for both width and height.
        content.addView(this, new ViewGroup.LayoutParams(-1, -1));
        postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(SplashView.this);
            }
        }, 2000);
    }
}
