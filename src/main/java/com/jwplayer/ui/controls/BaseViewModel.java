package com.jwplayer.ui.controls;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jwplayer.pub.api.configuration.PlayerConfig;
import com.jwplayer.pub.api.ui.viewmodels.IBaseViewModel;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;

/**
 * View model of one UI group: whether its layer is visible, and its attachment to the player's
 * events for the current config. A new config detaches the model and attaches it again.
 */
public abstract class BaseViewModel implements IBaseViewModel {

    /**
     * Holds no value until a subclass sets it, usually in attach.
     */
    private final MutableLiveData<Boolean> uiLayerVisible = new MutableLiveData<>();
    private boolean attached;

    public BaseViewModel(PlaybackEventRelay core) {
    }

    public final void setPlayerConfig(PlayerConfig config) {
        // Detaching first removes the previous config's listeners before attach adds them again,
        // so none is registered twice.
        if (attached) {
            detach();
        }
        attach(config);
    }

    public void attach(PlayerConfig config) {
        // Overrides of attach and detach must call super, or this flag goes stale and
        // setPlayerConfig skips or repeats the detach.
        attached = true;
    }

    public void detach() {
        attached = false;
    }

    public void release() {
    }

    public void setUiLayerVisibility(Boolean visible) {
        uiLayerVisible.setValue(visible);
    }

    public LiveData<Boolean> isUiLayerVisible() {
        return uiLayerVisible;
    }
}
