package com.jwplayer.pub.api.fullscreen.delegates;

import android.view.ViewGroup;

/**
 * Moves the player view into the fullscreen window and back to where it was.
 */
public interface LayoutDelegate {
    /**
     * The handler calls this after the orientation delegate and before the bars are hidden.
     */
    void onFullscreenRequested();

    /**
     * Called last on exit, after the bars are shown again.
     */
    void onFullscreenExitRequested();

    /** The layout params the player view gets back when fullscreen ends. */
    void updateLayoutParams(ViewGroup.LayoutParams layoutParams);
}
