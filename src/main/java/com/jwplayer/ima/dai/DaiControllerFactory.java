/*
 * Connects a JavaScript page to the IMA DAI (Dynamic Ad Insertion) SDK on Android. The page calls
 * the bridge, and the bridge posts each call to a handler. The bridge builds a stream controller
 * through the factory and drives it. The controller owns the ads loader, the display container and
 * the stream manager, and sends IMA ad events to the reporter, which forwards them as player ad
 * events. Stream request results go back to the page as a script call. A lifecycle observer
 * forwards activity pause and resume to the controller.
 */
package com.jwplayer.ima.dai;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;
import com.jwplayer.playback.PlayerEventHandler;
import com.jwplayer.player.config.AdConfig;
import com.longtailvideo.jwplayer.bridge.AdEventHandler;
import com.longtailvideo.jwplayer.core.PlayerApi;
import com.longtailvideo.jwplayer.core.events.EventObservable;
import com.longtailvideo.jwplayer.core.events.types.PlayerEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;
import com.longtailvideo.jwplayer.core.events.types.SeekEventType;

import java.util.ArrayList;
import java.util.List;

public final class DaiControllerFactory {

    /**
     * Wires one controller: an IMA DAI stream player and a reporter, both built here, plus the
     * shared IMA SDK factory instance. The controller's constructor creates its first ads loader
     * and registers the player listeners, so the result is live as soon as it is returned.
     */
    public static DaiStreamController createController(
            Context context,
            Lifecycle lifecycle,
            PlayerApi playerApi,
            PlayerEventHandler eventDispatcher,
            EventObservable<PlayerEventType> firstFrameEvents,
            EventObservable<PlaylistEventType> playlistItemEvents,
            EventObservable<SeekEventType> timeEvents,
            ViewGroup adContainer,
            AdConfig adConfig,
            List<View> obstructionList,
            ImaSdkSettings sdkSettings,
            AdEventHandler adEventHandler) {
        // Log lines from the player and the controller are discarded; the same no-op logger is
        // given to both.
        DaiStreamController.DaiLogger logger = message -> { };

        // Native DAI Player
        ArrayList<VideoStreamPlayer.VideoStreamPlayerCallback> callbacks = new ArrayList<>();
        // The callback list starts empty; the player receives it and so holds its own callback
        // collection from the start.
        ImaDaiStreamPlayer videoStreamPlayer = new ImaDaiStreamPlayer(callbacks,
                logger, adConfig, playlistItemEvents, firstFrameEvents, eventDispatcher);

        ImaSdkFactory sdkFactory = ImaSdkFactory.getInstance();

        // Ad events reach the supplied handler only through this reporter.
        DaiEventReporter eventReporter = new DaiEventReporter(adEventHandler);
        return new DaiStreamController(
                context,
                lifecycle,
                videoStreamPlayer,
                logger,
                playerApi,
                firstFrameEvents,
                playlistItemEvents,
                timeEvents,
                adContainer,
                obstructionList,
                sdkSettings,
                eventReporter,
                sdkFactory);
    }
}
