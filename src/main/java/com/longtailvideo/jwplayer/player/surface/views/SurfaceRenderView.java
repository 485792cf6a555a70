/*
 * Forwards the SurfaceView's surface lifecycle to one SurfaceCallback. The view registers itself
 * with its own holder, and surface creation and destruction are passed on while a callback is set.
 */
package com.longtailvideo.jwplayer.player.surface.views;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.longtailvideo.jwplayer.player.surface.SurfaceCallback;

/**
 * Renders video into a SurfaceView.
 */
public final class SurfaceRenderView extends SurfaceView implements RenderView, SurfaceHolder.Callback {
    private SurfaceCallback callback;

    public SurfaceRenderView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setCallback(SurfaceCallback callback) {
        this.callback = callback;
    }

    @Override
    public Surface getSurface() {
        return getHolder().getSurface();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Without a callback the event is lost and not replayed, so a callback set later is not
        // told of a surface that already exists.
        if (callback != null) {
            callback.onSurfaceAvailable();
        }
    }

    /**
     * Size changes are not forwarded.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (callback != null) {
            callback.onSurfaceDestroyed();
        }
    }
}
