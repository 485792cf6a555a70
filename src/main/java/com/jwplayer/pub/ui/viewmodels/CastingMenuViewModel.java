package com.jwplayer.pub.ui.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.mediarouter.media.MediaRouter;

import com.jwplayer.pub.api.ui.viewmodels.IBaseViewModel;
import com.jwplayer.ui.state.CastingState;

import java.util.List;

/**
 * The Cast device picker: the devices found, the session's state and the device in use.
 */
public interface CastingMenuViewModel extends IBaseViewModel {
    LiveData<Boolean> isCastIconVisible();

    LiveData<CastingState> getCastingState();

    LiveData<String> getCurrentlyCastingDeviceName();

    LiveData<List<MediaRouter.RouteInfo>> getAvailableDevices();

    void disconnect();

    /**
     * The device picker binding passes an entry of the available devices, chosen by the tapped
     * position.
     */
    void beginCasting(MediaRouter.RouteInfo routeInfo);

    void setUiLayerVisibility(Boolean visible);
}
