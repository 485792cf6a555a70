/*
 * Ties one player's analytics and UI cleanup to an Android Lifecycle. The constructor registers
 * the observer. After that, resume and pause are forwarded to every analytics listener, and
 * destroy tears down picture-in-picture registration, the UI view models and the analytics binder.
 * All three handlers read fields of the shared player object directly, so those fields must
 * already be set when the events arrive.
 */
package com.jwplayer.api;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.jwplayer.ui.UiGroupsController;
import com.jwplayer.ui.controls.BaseViewModel;
import com.longtailvideo.jwplayer.analytics.AnalyticsEventListener;
import com.longtailvideo.jwplayer.exoanalytics.PlayerAnalyticsBinder;

public class JWPlayerImplLifecycleObserver implements LifecycleObserver {

    private JWPlayerImpl jwPlayer;

    public JWPlayerImplLifecycleObserver(Lifecycle lifecycle, JWPlayerImpl jwPlayerImpl) {
        jwPlayer = jwPlayerImpl;
        // Registration happens inside the constructor, so creating the observer is all a caller
        // needs to do to start receiving events.
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void handleLifecycleResume() {
        // Resume analytics tracking
        for (AnalyticsEventListener listener : jwPlayer.analyticsListeners) {
            listener.onResume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void handleLifecyclePause() {
        // Pause analytics tracking unless the player is in picture-in-picture
        if (!jwPlayer.pipController.isInPipMode()) {
            for (AnalyticsEventListener listener : jwPlayer.analyticsListeners) {
                listener.onPause();
            }
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void handleLifecycleDestroy() {
        jwPlayer.deregisterActivityForPip();

        UiGroupsController uiGroupsController = jwPlayer.uiConfigurator.uiGroupsController;
        //clear UI viewModels
        for (BaseViewModel viewModel : uiGroupsController.groups.values()) {
            viewModel.release();
        }
        uiGroupsController.groups.clear();

        PlayerAnalyticsBinder analyticsBinder = jwPlayer.analyticsBinder;
        //Release listeners
        if (analyticsBinder.currentPlayer != null) {
            analyticsBinder.currentPlayer.getPlayer().setAnalyticsListener(null);
        }
        analyticsBinder.analyticsProvider.removeListener(analyticsBinder);
        // The references are nulled only after removeListener, which still needs the provider.
        analyticsBinder.analyticsProvider = null;
        analyticsBinder.currentPlayer = null;
        analyticsBinder.analyticsListener = null;
    }
}
