package com.longtailvideo.jwplayer.utils.resources;

import android.content.Context;

/**
 * Gives the player's string resources, such as the labels of track lists.
 */
public final class ResourceProvider {
    private final Context context;

    public ResourceProvider(Context context) {
        this.context = context;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }
}
