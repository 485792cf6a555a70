package com.jwplayer.pub.api;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Views the app lays over the player during ads (close buttons, overlays...), which ad
 * measurement must not count as hiding the ad. The list is live: views added to it are seen by
 * the ad plugins that read it.
 */
public class FriendlyAdObstructions {
    /**
     * One list per instance. getList returns this list itself, not a copy, so every reader sees
     * the same changes.
     */
    private final List<View> list = new ArrayList<>();

    public List<View> getList() {
        return list;
    }
}
