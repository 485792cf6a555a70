/*
 * Places a video render view in the player view and hands its surface to the player. createSurface
 * posts the work that builds an AspectRatioFrameLayout holding the render view and a black cover
 * view, and inserts it after the last AspectRatioFrameLayout in the player view. When the surface
 * becomes available, the callback waits on a latch that onPlayerReady releases, so createSurface
 * must run before onPlayerReady. Video size changes set the aspect ratio and resize mode from the
 * stretching setting; subclasses supply background and release handling.
 */
package com.longtailvideo.jwplayer.player.surface;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.video.VideoSize;
import com.jwplayer.pub.view.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlayerLayer;
import com.longtailvideo.jwplayer.player.PlayerWrapper;
import com.longtailvideo.jwplayer.player.VideoSurfaceHolder;
import com.longtailvideo.jwplayer.player.surface.views.RenderView;
import com.longtailvideo.jwplayer.player.surface.views.SurfaceRenderView;
import com.longtailvideo.jwplayer.player.surface.views.TextureRenderView;

import java.util.concurrent.CountDownLatch;

public class VideoSurfaceBase implements VideoSurfaceHolder.Controller {
    protected final JWPlayerView playerView;
    protected final Handler handler;
    protected final PlayerLayer config;
    protected final Context context;
    /**
     * Count of one, replaced on each createSurface; onSurfaceAvailable waits on it until
     * onPlayerReady.
     */
    CountDownLatch surfaceLatch;
    protected PlayerWrapper player;
    protected RenderView surfaceRenderer;
    protected AspectRatioFrameLayout aspectRatioLayout;
    /**
     * -1 means no index is saved.
     */
    protected int savedTrackIndex = -1;
    /**
     * While true, createSurface builds nothing.
     */
    protected boolean isPaused;
    /**
     * Set by showSurface and read when a layout is built, to decide whether it starts hidden.
     */
    boolean isShown = false;
    /**
     * Added after the render view, so it covers the video in black until setBackgroundVisibility
     * hides it.
     */
    private View backgroundView;
    private SurfaceCallback surfaceCallback = new SurfaceCallback() {
        @Override
        public final void onSurfaceAvailable() {
            try {
                if (surfaceLatch != null) {
                    // Blocks the thread that delivered the callback until onPlayerReady counts
                    // down. If no latch exists yet, the surface is not handed over here.
                    surfaceLatch.await();
                    if (player != null) {
                        player.setSurface(surfaceRenderer.getSurface());
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt while waiting leaves the player without this surface.
                e.printStackTrace();
            }

        }

        @Override
        public final void onSurfaceDestroyed() {
            if (player != null) {
                // Clears the player's surface so it stops using the one being destroyed.
                player.setSurface(null);
            }
        }
    };

    public VideoSurfaceBase(Context context, JWPlayerView playerView, Handler handler, PlayerLayer config) {
        this.context = context;
        this.playerView = playerView;
        this.handler = handler;
        this.config = config;
    }


    @Override
    public final void createSurface(boolean hideUntilShown) {
        // A new latch is made on every call, even when no view is built, so a surface that appears
        // later waits for the next onPlayerReady.
        surfaceLatch = new CountDownLatch(1);
        if (surfaceRenderer == null && !isPaused) {
            boolean useTextureView = config.playerConfig.useTextureView();
            // Views are built and inserted on the handler, so surfaceRenderer and
            // aspectRatioLayout stay null until this task runs.
            handler.post(() -> {
                FrameLayout.LayoutParams layoutParams =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                aspectRatioLayout = new AspectRatioFrameLayout(context);
                aspectRatioLayout.setLayoutParams(layoutParams);
                surfaceRenderer = useTextureView ? new TextureRenderView(context) : new SurfaceRenderView(context);
                surfaceRenderer.getView().setLayoutParams(layoutParams);
                surfaceRenderer.setCallback(surfaceCallback);
                backgroundView = new View(context);
                backgroundView.setBackgroundColor(Color.BLACK);
                backgroundView.setLayoutParams(layoutParams);
                aspectRatioLayout.addView(surfaceRenderer.getView());
                aspectRatioLayout.addView(backgroundView);
                // Example: children [overlay, frame, frame, controls] give index 2, so the layout
                // goes in at 3. With no frame the index stays -1 and the layout goes in at 0,
                // beneath every other child.
                int contentFrameIndex = -1;
                // Insert our layout right after the last aspect ratio frame in the player
                for (int i = 0; i < playerView.getChildCount(); i++) {
                    View child = playerView.getChildAt(i);
                    if (child instanceof AspectRatioFrameLayout) {
                        contentFrameIndex = i;
                    }
                }

                // Hide the surface on startup
                if (hideUntilShown && !isShown) {
                    // isShown is read when the posted task runs, so a showSurface call made before
                    // then leaves the layout visible.
                    aspectRatioLayout.setVisibility(View.GONE);
                }
                playerView.addView(aspectRatioLayout, contentFrameIndex + 1);
            });
        }
    }

    @Override
    public final void onPlayerReady() {
        // Releases any onSurfaceAvailable waiting on the latch; createSurface must have run first,
        // since it makes the latch.
        surfaceLatch.countDown();
    }

    @Override
    public final void attachSurface() {
        if (surfaceRenderer != null) {
            // If we have a valid surface, force it into the player
            Surface surface = surfaceRenderer.getSurface();
            // Only a valid surface is pushed, and a player must already be set through setPlayer.
            if (surface.isValid()) {
                player.setSurface(surface);
            }
        }
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void release(boolean release) {
    }

    @Override
    public final void setPlayer(PlayerWrapper player) {
        this.player = player;
    }

    @Override
    public final void showSurface() {
        isShown = true;
        if (aspectRatioLayout != null) {
            aspectRatioLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the same layout as createSurface, but never starts it hidden and leaves the latch
     * alone. Once onPlayerReady has counted that latch down, a new surface reaches the player at
     * once.
     */
    protected final void setupSurface(boolean useTextureView) {
        handler.post(() -> {
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            aspectRatioLayout = new AspectRatioFrameLayout(context);
            aspectRatioLayout.setLayoutParams(layoutParams);
            surfaceRenderer = useTextureView ? new TextureRenderView(context) : new SurfaceRenderView(context);
            surfaceRenderer.getView().setLayoutParams(layoutParams);
            surfaceRenderer.setCallback(surfaceCallback);

            backgroundView = new View(context);
            backgroundView.setBackgroundColor(Color.BLACK);
            backgroundView.setLayoutParams(layoutParams);
            aspectRatioLayout.addView(surfaceRenderer.getView());
            aspectRatioLayout.addView(backgroundView);

            int contentFrameIndex = -1;
            // Insert our layout right after the last aspect ratio frame in the player
            for (int i = 0; i < playerView.getChildCount(); i++) {
                View child = playerView.getChildAt(i);
                if (child instanceof AspectRatioFrameLayout) {
                    contentFrameIndex = i;
                }
            }

            if (false && !isShown) {
                aspectRatioLayout.setVisibility(View.GONE);
            }
            playerView.addView(aspectRatioLayout, contentFrameIndex + 1);
        });
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        final int width = videoSize.width;
        final int height = videoSize.height;
        final int unappliedRotationDegrees = videoSize.unappliedRotationDegrees;
        final float pixelWidthHeightRatio = videoSize.pixelWidthHeightRatio;
        // Width over height, e.g. 1920x1080 gives about 1.78; a zero height gives 1.0.
        final float videoAspectRatio = height != 0 ? (float) width / height : 1.0F;
        // uniform and none fit the whole frame inside the view, and fill zooms and crops to cover
        // it. exactfit stretches to the view and sets no ratio. Any other value changes nothing.
        switch (config.playerConfig.getStretching()) {
            case "uniform":
            case "none":
                // Posted because it touches views; the layout must exist by the time this runs.
                handler.post(() -> {
                    aspectRatioLayout.setAspectRatio(videoAspectRatio);
                    aspectRatioLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                });
                break;
            case "fill":
                handler.post(() -> {
                    aspectRatioLayout.setAspectRatio(videoAspectRatio);
                    aspectRatioLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                });
                break;
            case "exactfit":
                handler.post(() -> {
                    aspectRatioLayout.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                });
                break;
        }
    }

    @Override
    public final void setBackgroundVisibility(int visibility) {
        // Before the layout is built there is no background view, so nothing changes.
        handler.post(() -> {
            if (backgroundView != null) {
                backgroundView.setVisibility(visibility);
            }
        });
    }
}
