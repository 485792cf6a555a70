package com.jwplayer.ui;

import java.util.List;

/**
 * Fans a menu's or overlay's state out to the layers it keeps out of the way.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Suppresses the layers while a menu is open and lets them show again when it closes.
     */
    public static void setAllSuppressed(List<NextUpListener> layers, boolean suppressed) {
        // Every layer gets the same flag; an empty list does nothing.
        for (NextUpListener layer : layers) {
            layer.setSuppressed(suppressed);
        }
    }

    /**
     * Hides the layers while an overlay is visible and lets them show again when it goes.
     */
    public static void setOverlayVisible(List<NextUpListener> layers, boolean overlayVisible) {
        // The overlay's visibility maps straight onto each layer's hidden flag.
        for (NextUpListener layer : layers) {
            layer.setHidden(overlayVisible);
        }
    }
}
