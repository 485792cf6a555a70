package com.jwplayer.ui.controls;

import com.jwplayer.playback.PlayerEventHandler;
import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.ui.ControlsVisibilityController;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;

/**
 * Seeking by a double tap on either side of the player: back on the left, forward on the right.
 * The controls then stay up for another full delay.
 */
public final class SideSeekView extends BaseViewModel {

    private final PlayerEventHandler playerEventHandler;
    private final ControlsVisibilityController controlsVisibilityController;

    public SideSeekView(PlayerEventHandler playerEventHandler,
                        ControlsVisibilityController controlsVisibilityController,
                        PlaybackEventRelay core) {
        super(core);
        this.playerEventHandler = playerEventHandler;
        this.controlsVisibilityController = controlsVisibilityController;
    }

    @Override
    public void attach(PlayerConfig config) {
        super.attach(config);
        // Double-tap seeking is active as soon as the model is attached, whatever the config says.
        setUiLayerVisibility(true);
    }

    /**
     * Rewind and fast-forward differ only in the seek call. Both reschedule the hide after
     * seeking.
     */
    public void rewind() {
        playerEventHandler.rewind();
        controlsVisibilityController.scheduleHide();
    }

    public void fastForward() {
        playerEventHandler.fastForward();
        controlsVisibilityController.scheduleHide();
    }
}
