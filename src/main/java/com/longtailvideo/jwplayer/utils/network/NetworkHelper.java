package com.longtailvideo.jwplayer.utils.network;

import android.content.Context;

import com.longtailvideo.jwplayer.R;

/**
 * Context-bound helper of the player; the controls take their next-up texts from it.
 */
public class NetworkHelper {
    private final Context context;

    public NetworkHelper(Context context) {
        this.context = context;
    }

    /**
     * The label of the next-up card when no countdown runs.
     */
    public String getDefaultText() {
        return context.getString(R.string.jwplayer_next_up);
    }

    /**
     * The countdown label, with one integer placeholder for the seconds left.
     */
    public String getCountdownFormat() {
        return context.getString(R.string.jwplayer_next_up_countdown);
    }
}
