package com.jwplayer.setup;

import android.view.ViewGroup;

/**
 * Where the player view sat before fullscreen: its parent, its index there and the layout params
 * it gets back when fullscreen ends.
 */
public final class FullscreenHolder {
    public ViewGroup parent;
    /**
     * The view's slot among the parent's children, so it returns to the same order.
     */
    public int index;
    public ViewGroup.LayoutParams layoutParams;
}
