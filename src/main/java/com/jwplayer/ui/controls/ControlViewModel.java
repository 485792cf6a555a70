package com.jwplayer.ui.controls;

import androidx.lifecycle.LiveData;

import com.jwplayer.pub.api.UiState;
import com.jwplayer.ui.HideScheduler;
import com.jwplayer.ui.state.UiStateHolder;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;

/**
 * A layer of the controls: it follows the player's UI state and hides itself a while after the
 * viewer stops interacting.
 */
public abstract class ControlViewModel extends BaseViewModel {

    private final HideScheduler hideScheduler;
    private final UiStateHolder uiStateHolder;

    public ControlViewModel(PlaybackEventRelay core, HideScheduler hideScheduler,
                            UiStateHolder uiStateHolder) {
        super(core);
        this.hideScheduler = hideScheduler;
        this.uiStateHolder = uiStateHolder;
    }

    public LiveData<UiState> getUiState() {
        // Returns the holder's LiveData itself, so observers see every later change.
        return uiStateHolder.uiState;
    }

    public void startControlsAutoHide() {
        hideScheduler.scheduleHide();
    }

    public void stopControlsAutoHide() {
        hideScheduler.cancelHide();
    }

    /**
     * An overlay over the player hides the layer; it comes back with the next event or tap that
     * shows it.
     */
    public void setHidden(boolean hidden) {
        // Only hiding acts here; false leaves the layer as it is, so visibility is not restored
        // when the overlay goes.
        if (hidden) {
            setUiLayerVisibility(false);
        }
    }
}
