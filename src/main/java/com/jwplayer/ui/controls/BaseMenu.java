/*
 * Base for menu layers that join the ControlsVisibilityController's listener list while attached
 * and leave it on detach. Show, hide and any direct visibility call all pass through
 * setUiLayerVisibility, which combines the request with the suppressed flag.
 */
package com.jwplayer.ui.controls;

import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.ui.ControlsVisibilityController;
import com.jwplayer.ui.NextUpListener;
import com.jwplayer.ui.HideScheduler;
import com.jwplayer.ui.state.UiStateHolder;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;

/**
 * Layer of the controls that shows and hides with them, and never shows while suppressed.
 */
public abstract class BaseMenu extends ControlViewModel
        implements ControlsVisibilityController.VisibilityListener, NextUpListener {

    protected boolean suppressed = false;
    protected ControlsVisibilityController uiManager;

    public BaseMenu(PlaybackEventRelay core, HideScheduler hideScheduler, UiStateHolder uiStateHolder,
                    ControlsVisibilityController uiManager) {
        super(core, hideScheduler, uiStateHolder);
        this.uiManager = uiManager;
    }

    @Override
    public void attach(PlayerConfig config) {
        super.attach(config);
        uiManager.listeners.add(this);
    }

    @Override
    public final void show() {
        setUiLayerVisibility(true);
    }

    @Override
    public final void hide() {
        setUiLayerVisibility(false);
    }

    @Override
    public void setUiLayerVisibility(Boolean show) {
        // With suppressed true, a request to show becomes false, while a request to hide always
        // passes through unchanged.
        super.setUiLayerVisibility(show && !suppressed);
    }

    @Override
    public void detach() {
        super.detach();
        uiManager.listeners.remove(this);
    }

    @Override
    public void setSuppressed(boolean suppressed) {
        // Only stores the flag; a layer that is already visible stays visible until its visibility
        // is set again.
        this.suppressed = suppressed;
    }

    @Override
    public void release() {
        super.release();
        // Attach and detach must not be called after release, since both use this controller.
        uiManager = null;
    }
}
