/*
 * Holds the event wiring in three plain holders: HandlerGroup for the JS handlers, RelayGroup for
 * one full set of relays, and GroupSet, which ties a handler group to a primary and a secondary
 * relay group. Every field is final and set only in a constructor, so a group never points
 * elsewhere once built. The one side effect is in HandlerGroup's constructor, which appends every
 * handler to a list the caller supplies. That list must already exist and be modifiable when the
 * handlers are grouped.
 */
package com.longtailvideo.jwplayer.core.events.sources;

import com.jwplayer.pub.api.JWPlayer;
import com.longtailvideo.jwplayer.core.events.AudioEventRelay;
import com.longtailvideo.jwplayer.core.events.BufferEventRelay;
import com.longtailvideo.jwplayer.core.events.CaptionsEventRelay;
import com.longtailvideo.jwplayer.core.events.CastEventRelay;
import com.longtailvideo.jwplayer.core.events.ControlsEventRelay;
import com.longtailvideo.jwplayer.core.events.MetadataEventRelay;
import com.longtailvideo.jwplayer.core.events.PipEventRelay;
import com.longtailvideo.jwplayer.core.events.PlaylistEventRelay;
import com.longtailvideo.jwplayer.core.events.QualityEventRelay;
import com.longtailvideo.jwplayer.core.events.RelatedEventRelay;
import com.longtailvideo.jwplayer.core.events.SeekEventRelay;
import com.longtailvideo.jwplayer.core.events.SharingEventRelay;
import com.longtailvideo.jwplayer.core.events.ViewabilityEventRelay;
import com.longtailvideo.jwplayer.core.events.handlers.JsEventHandler;
import com.longtailvideo.jwplayer.core.events.handlers.MetadataEventHandler;
import com.longtailvideo.jwplayer.core.events.handlers.PlaybackEventHandler;
import com.longtailvideo.jwplayer.core.events.handlers.PluginEventHandler;
import com.longtailvideo.jwplayer.core.events.handlers.QualityEventHandler;
import com.longtailvideo.jwplayer.core.events.relays.AdvertisingEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.GeneralEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.PlaybackEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.ResizeEventRelay;
import com.longtailvideo.jwplayer.core.events.relays.VolumeEventRelay;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The event wiring that PlayerFactory builds: the JS handlers of the 18 event groups and two
 * relay groups, the primary one for the player's own parts and the secondary one for the app's
 * listeners.
 */
public final class EventGroups {

    /**
     * The private constructor leaves the class as a namespace for the nested holders, so outside
     * code cannot instantiate it.
     */
    private EventGroups() {
    }

    /**
     * Collects the 18 JS handlers in two forms: one typed field for the playback handler and one
     * ordered list of all of them.
     */
    public static final class HandlerGroup {

        /**
         * Kept with its concrete type, unlike the list entries typed as JsEventHandler, so callers
         * reach reportError, reportWarning and errorStore without a cast. It is the same object as
         * the third entry of scripts.
         */
        public final PlaybackEventHandler playbackHandler;

        /**
         * Every handler, in the constructor's order; their scripts are injected into the page.
         */
        public final List<JsEventHandler> scripts;

        /**
         * Adds every handler to initListeners, so that each source gets the player once it exists.
         */
        public HandlerGroup(JsEventHandler ad, JsEventHandler playlist, PlaybackEventHandler playback,
                            JsEventHandler audio, JsEventHandler buffer, JsEventHandler captions,
                            JsEventHandler controls, MetadataEventHandler metadata, QualityEventHandler quality,
                            PluginEventHandler related, PluginEventHandler sharing, JsEventHandler pip,
                            JsEventHandler seek, JsEventHandler viewability, JsEventHandler volume,
                            JsEventHandler general, JsEventHandler resize, JsEventHandler cast,
                            List<JWPlayer.PlayerInitializationListener> initListeners) {
            this.playbackHandler = playback;
            // Arrays.asList keeps the parameter order, so playback sits at index 2 and cast at
            // index 17. The unmodifiable wrapper makes add or set on scripts throw
            // UnsupportedOperationException. A null argument is accepted and stays as a null
            // entry, and a handler passed twice appears twice.
            this.scripts = Collections.unmodifiableList(Arrays.asList(ad, playlist, playback, audio, buffer,
                    captions, controls, metadata, quality, related, sharing, pip, seek, viewability, volume,
                    general, resize, cast));
            // Appends rather than replaces, so any listeners already in initListeners stay ahead
            // of the handlers. This only compiles because JsEventHandler is a
            // PlayerInitializationListener. If initListeners is unmodifiable, addAll throws and
            // the constructor fails after scripts has been set.
            initListeners.addAll(scripts);
        }
    }

    /**
     * One relay per event group, 18 in all. The same class serves both the primary and the
     * secondary set, so GroupSet holds two instances of it.
     */
    public static final class RelayGroup {

        public final AdvertisingEventRelay adRelay;
        public final PlaylistEventRelay playlistRelay;
        public final PlaybackEventRelay playbackRelay;
        public final AudioEventRelay audioRelay;
        public final BufferEventRelay bufferRelay;
        public final CaptionsEventRelay captionsRelay;
        public final ControlsEventRelay controlsRelay;
        public final MetadataEventRelay metadataRelay;
        public final QualityEventRelay qualityRelay;
        public final RelatedEventRelay relatedRelay;
        public final SharingEventRelay sharingRelay;
        public final PipEventRelay pipRelay;
        public final SeekEventRelay seekRelay;
        public final ViewabilityEventRelay viewabilityRelay;
        public final VolumeEventRelay volumeRelay;
        public final GeneralEventRelay generalRelay;
        public final ResizeEventRelay resizeRelay;
        public final CastEventRelay castRelay;

        /**
         * Stores each argument as given, with no null or duplicate check. Every parameter has a
         * different relay class, so passing two relays in the wrong order fails to compile.
         */
        public RelayGroup(AdvertisingEventRelay adRelay, PlaylistEventRelay playlistRelay,
                          PlaybackEventRelay playbackRelay, AudioEventRelay audioRelay,
                          BufferEventRelay bufferRelay, CaptionsEventRelay captionsRelay,
                          ControlsEventRelay controlsRelay, MetadataEventRelay metadataRelay,
                          QualityEventRelay qualityRelay, RelatedEventRelay relatedRelay,
                          SharingEventRelay sharingRelay, PipEventRelay pipRelay, SeekEventRelay seekRelay,
                          ViewabilityEventRelay viewabilityRelay, VolumeEventRelay volumeRelay,
                          GeneralEventRelay generalRelay, ResizeEventRelay resizeRelay, CastEventRelay castRelay) {
            this.adRelay = adRelay;
            this.playlistRelay = playlistRelay;
            this.playbackRelay = playbackRelay;
            this.audioRelay = audioRelay;
            this.bufferRelay = bufferRelay;
            this.captionsRelay = captionsRelay;
            this.controlsRelay = controlsRelay;
            this.metadataRelay = metadataRelay;
            this.qualityRelay = qualityRelay;
            this.relatedRelay = relatedRelay;
            this.sharingRelay = sharingRelay;
            this.pipRelay = pipRelay;
            this.seekRelay = seekRelay;
            this.viewabilityRelay = viewabilityRelay;
            this.volumeRelay = volumeRelay;
            this.generalRelay = generalRelay;
            this.resizeRelay = resizeRelay;
            this.castRelay = castRelay;
        }
    }

    /**
     * Bundles one handler group with two relay groups; it copies nothing, so it shares the very
     * objects the caller built.
     */
    public static final class GroupSet {

        public final HandlerGroup handlers;
        public final RelayGroup relays;
        /**
         * Has the same RelayGroup type as relays. Nothing here keeps the two apart, so a relay in
         * one set may be the same object as in the other if the caller passes it twice.
         */
        public final RelayGroup secondaryRelays;

        public GroupSet(HandlerGroup handlers, RelayGroup relays, RelayGroup secondaryRelays) {
            this.handlers = handlers;
            this.relays = relays;
            this.secondaryRelays = secondaryRelays;
        }
    }
}
