package com.longtailvideo.jwplayer.player.surface.views;

import android.view.Surface;
import android.view.View;

import com.longtailvideo.jwplayer.player.surface.SurfaceCallback;

/**
 * A view that video is rendered into, through its Surface.
 */
public interface RenderView {
    View getView();

    /** The callback hears when the surface becomes available or is destroyed; null detaches it. */
    void setCallback(SurfaceCallback callback);

    Surface getSurface();
}
