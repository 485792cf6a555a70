package com.jwplayer.pub.api.fullscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * The window the default fullscreen handler shows the player view in, over its Activity.
 */
public class FullscreenDialog extends Dialog {
    private final Activity activity;

    public FullscreenDialog(Activity activity, Context context, int themeResId) {
        // The context and theme only style the dialog.
        super(context, themeResId);
        this.activity = activity;
        // The given Activity is the owner and gets Back, whatever context styles the dialog.
        setOwnerActivity(activity);
    }

    /**
     * Back goes to the Activity, which leaves fullscreen through the player. Dismissing the dialog
     * here would take the player view away with it.
     */
    @Override
    public void onBackPressed() {
        activity.onBackPressed();
    }
}
