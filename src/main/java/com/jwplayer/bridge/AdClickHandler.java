/*
 * Opens an ad's click-through page in the browser on request, but only while an ad break is
 * running. Relay events keep two pieces of state: whether a break is active, and the URL from the
 * latest impression. openClickThrough reads both, tells the page about the click, launches the
 * browser and pauses playback.
 */
package com.jwplayer.bridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jwplayer.playback.PlayerEventHandler;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.AdImpressionEvent;
import com.jwplayer.pub.api.events.PlaylistItemEvent;
import com.jwplayer.pub.api.events.SetupErrorEvent;
import com.jwplayer.pub.api.events.listeners.AdvertisingEvents;
import com.jwplayer.pub.api.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.core.PlayerLayer;
import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.GeneralEventRelay;
import com.longtailvideo.jwplayer.core.events.types.AdEventType;
import com.longtailvideo.jwplayer.core.events.types.SetupEventType;
import com.longtailvideo.jwplayer.core.events.types.PlaylistEventType;

public final class AdClickHandler implements
        AdvertisingEvents.OnAdBreakEndListener,
        AdvertisingEvents.OnAdBreakStartListener,
        AdvertisingEvents.OnAdImpressionListener,
        VideoPlayerEvents.OnPlaylistItemListener,
        VideoPlayerEvents.OnSetupErrorListener {
    private final Context context;
    private final PlayerEventHandler playbackController;
    private final PlayerHandle playerHandle;
    private final PlayerLayer playerState;

    /**
     * True from an ad-break start until the break ends, a new playlist item arrives or setup
     * fails; openClickThrough does nothing while it is false.
     */
    private boolean adBreakActive = false;
    /**
     * Set by each impression and not cleared here, so a later break keeps the previous URL until
     * its own impression replaces it; null before the first impression.
     */
    private String clickThroughUrl;

    public AdClickHandler(final Context context,
                          final PlayerEventHandler playerEventHandler,
                          final PlayerHandle playerHandle,
                          final AdvertisingEventRelay adEventRelay,
                          final PlaylistEventRelay playlistEventRelay,
                          final GeneralEventRelay generalEventRelay,
                          final PlayerLayer playerState) {
        this.context = context;
        this.playbackController = playerEventHandler;
        this.playerHandle = playerHandle;
        this.playerState = playerState;

        // Events reach the callbacks below as soon as the constructor has run.
        adEventRelay.addListener(AdEventType.AD_IMPRESSION, this);
        adEventRelay.addListener(AdEventType.AD_BREAK_START, this);
        adEventRelay.addListener(AdEventType.AD_BREAK_END, this);

        playlistEventRelay.addListener(PlaylistEventType.PLAYLIST_ITEM, this);
        generalEventRelay.addListener(SetupEventType.SETUP_ERROR, this);
    }

    public void openClickThrough() {
        // No break in progress, or a null or empty URL, makes the call a no-op, so nothing reaches
        // the page or the browser.
        if (!adBreakActive || clickThroughUrl == null || clickThroughUrl.isEmpty()) {
            return;
        }

        String iconClickMethod =
                "playerInstance.get('instream').trigger('instreamClick');";
        // The page's instream object receives the click event before the browser is launched.
        playerHandle.player.runJavascript(iconClickMethod, true, true);

        // A URL starting with // gets https: in front so Uri.parse yields a scheme a view intent
        // can resolve; any other string is used as given.
        String urlStr = clickThroughUrl.startsWith("//") ? ("https:" + clickThroughUrl) : clickThroughUrl;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
        // Android requires a new task to start an activity from a Context that is not an Activity,
        // and the stored Context need not be one.
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(browserIntent);

        // Playback in any other state is left as it is.
        if (playerState.playerState == PlayerState.PLAYING) {
            playbackController.pause();
        }
    }

    // AdvertisingEvents.OnAdImpressionListener
    @Override
    public void onAdImpression(AdImpressionEvent adImpressionEvent) {
        clickThroughUrl = adImpressionEvent.getClickThroughUrl();
    }

    // AdvertisingEvents.OnAdBreakStartListener
    @Override
    public void onAdBreakStart(AdBreakStartEvent adBreakStartEvent) {
        adBreakActive = true;
    }

    // AdvertisingEvents.OnAdBreakEndListener
    @Override
    public void onAdBreakEnd(AdBreakEndEvent adBreakEndEvent) {
        adBreakActive = false;
    }

    // VideoPlayerEvents.OnPlaylistItemListener
    @Override
    public void onPlaylistItem(PlaylistItemEvent playlistItemEvent) {
        // A new playlist item or a setup error also clears the flag, even if no break-end event
        // arrived.
        adBreakActive = false;
    }

    // VideoPlayerEvents.OnSetupErrorListener
    @Override
    public void onSetupError(SetupErrorEvent setupErrorEvent) {
        adBreakActive = false;
    }
}
