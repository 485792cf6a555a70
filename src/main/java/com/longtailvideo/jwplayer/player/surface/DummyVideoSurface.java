/*
 * Keeps the player going in the background by moving its output to an off-screen DummySurface and
 * removing the on-screen views. On return it rebuilds the views and restores the track chosen
 * before. onBackground and onForeground pair through isPaused and savedTrackIndex.
 */
package com.longtailvideo.jwplayer.player.surface;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.video.DummySurface;
import com.jwplayer.pub.view.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerLayer;

public final class DummyVideoSurface extends VideoSurfaceBase {
    /** The off-screen surface, made on the first backgrounding and kept until a clean release. */
    private DummySurface offscreenSurface;

    public DummyVideoSurface(Context context, @NonNull JWPlayerView playerView, @NonNull Handler handler, @NonNull PlayerLayer config) {
        super(context, playerView, handler, config);
    }

    @Override
    public final void onForeground() {
        // Only onBackground in this class sets isPaused, so a foreground event without one does
        // nothing.
        if (isPaused) {
            if (player != null) {
                player.selectTrack(0, savedTrackIndex);
            }
            if (surfaceRenderer == null) {
                setupSurface(config.playerConfig.useTextureView());
            }

            savedTrackIndex = -1;
            isPaused = false;
        }
    }

    @Override
    public final void onBackground() {
        if (player != null) {
            isPaused = true;
            savedTrackIndex = player.getSelectedIndex(0);
            if (offscreenSurface == null) {
                // The false argument asks for a non-secure surface. It is made once and reused on
                // later backgrounds.
                offscreenSurface = DummySurface.newInstanceV17(context, false);
            }
            // The player moves to the off-screen surface before the on-screen one is released, so
            // it never writes to a released surface.
            player.setSurface(offscreenSurface);
            releaseSurface();
        }
    }

    @Override
    public final void release(boolean release) {
        if (release) {
            releaseSurface();
            if (offscreenSurface != null) {
                offscreenSurface.release();
                offscreenSurface = null;
            }
        }
    }

    private void releaseSurface() {
        isShown = false;
        // The callback is detached so that tearing down the view does not fire onSurfaceDestroyed,
        // which would null the player's surface after it has moved off-screen.
        if (surfaceRenderer != null) {
            // Detach the callback before releasing the surface
            surfaceRenderer.setCallback(null);
            surfaceRenderer.getSurface().release();
            aspectRatioLayout.removeView(surfaceRenderer.getView());
            surfaceRenderer = null;
        }
        // Posted to the handler, so the layout leaves the player view after this method returns.
        handler.post(() -> {
            if (aspectRatioLayout != null) {
                playerView.removeView(aspectRatioLayout);
            }
        });
    }
}
