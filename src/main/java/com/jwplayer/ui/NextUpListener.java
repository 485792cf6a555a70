package com.jwplayer.ui;

/**
 * A layer that menus and overlays keep out of the way: suppressed while a menu is open, hidden
 * while an overlay covers the player.
 */
public interface NextUpListener {
    /**
     * Both default to doing nothing, so a layer overrides only the one it needs.
     */
    default void setSuppressed(boolean suppressed) {
    }

    default void setHidden(boolean hidden) {
    }
}
