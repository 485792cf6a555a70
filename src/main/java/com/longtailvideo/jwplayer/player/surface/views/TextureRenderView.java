/*
 * Adapts a TextureView to RenderView. When the texture becomes available, a Surface is built from
 * it and the callback is told. When the texture is destroyed, the callback is told as well.
 */
package com.longtailvideo.jwplayer.player.surface.views;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.longtailvideo.jwplayer.player.surface.SurfaceCallback;

/**
 * Renders video into a TextureView; its Surface exists while the view's texture is available.
 */
public final class TextureRenderView extends TextureView implements RenderView, TextureView.SurfaceTextureListener {
    private SurfaceCallback callback;
    /**
     * This stays null until the texture first becomes available.
     */
    private Surface surface;

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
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
        return surface;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The Surface is built before the callback runs, so onSurfaceAvailable can already read it
        // through getSurface.
        surface = new Surface(surfaceTexture);
        if (callback != null) {
            callback.onSurfaceAvailable();
        }
    }

    /**
     * Size changes and new frames are ignored.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (callback != null) {
            callback.onSurfaceDestroyed();
        }
        // Returning true lets the TextureView release the SurfaceTexture itself after this call.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
