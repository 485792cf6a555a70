package com.longtailvideo.jwplayer.pip;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Rational;

import androidx.appcompat.app.ActionBar;

/**
 * Picture-in-picture for the player's Activity, as PictureInPictureController does it.
 */
public interface PipHandler {
    /** Attaches the Activity (and its action bar) that enters picture-in-picture; null detaches. */
    void setActivity(Activity activity, ActionBar actionBar);

    boolean isInPipMode();

    boolean isPipSupported();

    boolean enterPip();

    boolean exitPip();

    /** The Activity's picture-in-picture mode changed to the given one. */
    void setPipMode(boolean isInPipMode);

    /** Whether leaving the app for the home screen enters picture-in-picture. */
    void setAutoPipEnabled(boolean enabled);

    void setAspectRatio(Rational aspectRatio);

    void setSourceRectHint(Rect bounds);
}
