package com.jwplayer.pub.api.fullscreen;

import android.view.ViewGroup;

/**
 * Does the work of entering and leaving fullscreen for the player view. The app may supply its own
 * through {@link com.jwplayer.pub.api.JWPlayer#setFullscreenHandler(FullscreenHandler)}.
 */
public interface FullscreenHandler {
    /** Fullscreen was asked for: show the player over the whole screen. */
    void onFullscreenRequested();

    /** Leaving fullscreen was asked for: put the player view back where it was. */
    void onFullscreenExitRequested();

    /** Whether entering fullscreen may turn the screen to landscape. */
    void onAllowRotationChanged(boolean allowRotation);

    /** Whether fullscreen also hides the system bars with the window's layout flags. */
    void setUseFullscreenLayoutFlags(boolean useFlags);

    /** The player view's layout params to restore when fullscreen ends. */
    void updateLayoutParams(ViewGroup.LayoutParams layoutParams);
}
