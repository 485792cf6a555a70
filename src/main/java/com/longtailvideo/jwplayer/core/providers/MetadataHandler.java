/*
 * Turns player track changes and in-stream timed metadata into the player's Metadata model and
 * events. onTracksChanged reads the selected format of track groups 0 and 1 from the
 * PlayerWrapper, merges video fields and then audio fields into one cached Metadata, and pushes
 * each result as JSON to the bridge under the provider id. onMetadata splits an incoming ExoPlayer
 * Metadata into ID3 frames and EMSG messages, routes each kind as a cue to the LiveSeekHandler,
 * forwards EMSG messages to the listener and dispatches ID3 frames as a META event. The video
 * size, error and state callbacks do nothing.
 */
package com.longtailvideo.jwplayer.core.providers;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.video.VideoSize;
import com.jwplayer.api.serialization.playlist.MetadataJsonSerializer;
import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.events.MetaEvent;
import com.jwplayer.pub.api.media.meta.EMSGMetadataCue;
import com.jwplayer.pub.api.media.meta.ID3MetadataCue;
import com.jwplayer.pub.api.media.meta.Metadata;
import com.longtailvideo.jwplayer.core.PlayerJsBridge;
import com.longtailvideo.jwplayer.core.events.MetadataEventRelay;
import com.longtailvideo.jwplayer.core.events.types.MetaEventType;
import com.longtailvideo.jwplayer.exoanalytics.EmsgEventListener;
import com.longtailvideo.jwplayer.exo.analytics.LiveSeekHandler;
import com.longtailvideo.jwplayer.listeners.MediaEventListener;
import com.longtailvideo.jwplayer.listeners.TrackListener;
import com.longtailvideo.jwplayer.player.PlayerWrapper;

import java.util.ArrayList;
import java.util.List;

public final class MetadataHandler implements MediaEventListener, TrackListener {
    private final PlayerWrapper trackSelector;
    private final PlayerJsBridge stateStore;
    private final MetadataEventRelay eventBus;
    private final String providerId;
    private EmsgEventListener emsgListener;

    private final LiveSeekHandler cueRouter;

    /**
     * Last published snapshot. It stays null until onTracksChanged first finds a group with two or
     * more formats and a selection, and later builds start from it so video and audio fields
     * accumulate.
     */
    private Metadata metadata;

    private JWPlayer player;

    public MetadataHandler(PlayerWrapper trackSelector,
                           PlayerJsBridge stateStore,
                           MetadataEventRelay eventBus,
                           EmsgEventListener emsgListener,
                           String providerId,
                           JWPlayer player,
                           LiveSeekHandler cueRouter) {
        this.trackSelector = trackSelector;
        this.stateStore = stateStore;
        this.eventBus = eventBus;
        this.providerId = providerId;
        this.emsgListener = emsgListener;
        this.player = player;
        this.cueRouter = cueRouter;
    }

    /**
     * Replaces the cached snapshot and sends it, serialized to JSON, to the bridge, so the stored
     * value and what the bridge holds match after every update.
     */
    private void publishMetadata(Metadata.Builder builder) {
        metadata = builder.build();

        stateStore.updateMetadata(providerId, new MetadataJsonSerializer().toJson(metadata).toString());
    }

    @Override
    public final void onVideoSizeChanged(VideoSize size) {
    }

    @Override
    public final void onPlayerError(Exception e) {
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public final void onTracksChanged() {
        // Update video track information when several video tracks are available
        List<Format> video = trackSelector.getFormats(0);
        int selectedTrack = trackSelector.getSelectedIndex(0);
        // Skipped for a single-format group or a negative selected index, leaving the cached
        // metadata as it was.
        if (video.size() > 1 && selectedTrack >= 0) {
            Format videoFormat = video.get(selectedTrack);
            Metadata.Builder builder;
            if (metadata == null) {
                builder = new Metadata.Builder();
            } else {
                // Copying the cached snapshot keeps any audio fields set earlier while the video
                // fields are overwritten.
                builder = new Metadata.Builder(metadata);
            }
            builder = builder.videoBitrate(videoFormat.bitrate).frameRate(videoFormat.frameRate)
                    .height(videoFormat.height).width(videoFormat.width).videoId(videoFormat.id)
                    .videoMimeType(videoFormat.sampleMimeType);
            // Published before the audio block runs, so when both groups qualify the bridge gets
            // two updates and only the second carries both sets of fields.
            publishMetadata(builder);
        }

        // Update audio track information when several audio tracks are available
        List<Format> audio = trackSelector.getFormats(1);
        int selectedAudioTrack = trackSelector.getSelectedIndex(1);
        if (audio.size() > 1 && selectedAudioTrack >= 0) {
            Format audioFormat = audio.get(selectedAudioTrack);
            Metadata.Builder builder;
            if (metadata == null) {
                builder = new Metadata.Builder();
            } else {
                // Starts from the snapshot just published, if any, so the video fields above
                // survive the audio update.
                builder = new Metadata.Builder(metadata);
            }
            builder = builder.audioChannels(audioFormat.channelCount)
                    .audioSamplingRate(audioFormat.sampleRate).audioBitrate(audioFormat.bitrate)
                    .language(audioFormat.language).audioMimeType(audioFormat.sampleMimeType);
            publishMetadata(builder);
        }
    }

    @Override
    public final void onMetadata(com.google.android.exoplayer2.metadata.Metadata exoMetadata) {
        // A null or empty batch produces no cues, listener calls or events.
        if (exoMetadata == null || exoMetadata.length() == 0) {
            return;
        }

        List<Id3Frame> metadata = new ArrayList<Id3Frame>();
        List<EventMessage> eventMessages = new ArrayList<EventMessage>();

        // Entries that are neither ID3 frames nor EMSG messages are dropped.
        for (int i = 0; i < exoMetadata.length(); ++i) {
            com.google.android.exoplayer2.metadata.Metadata.Entry entry = exoMetadata.get(i);
            if (entry instanceof Id3Frame) {
                Id3Frame frame = (Id3Frame) entry;
                metadata.add(frame);
            } else if (entry instanceof EventMessage) {
                EventMessage emsg = (EventMessage) entry;
                eventMessages.add(emsg);
            }
        }

        // EMSG messages are handled before ID3 frames, so in a mixed batch the EMSG cue reaches
        // the router first.
        if (eventMessages.size() > 0) {
            EMSGMetadataCue emsgCue = new EMSGMetadataCue(eventMessages);
            this.cueRouter.handleCue(emsgCue);

            this.emsgListener.onEventMessages(eventMessages);
        }

        if (metadata.size() > 0) {
            ID3MetadataCue id3cue = new ID3MetadataCue(metadata);
            this.cueRouter.handleCue(id3cue);

            // Built from a fresh builder rather than the cached snapshot, so the event carries
            // only these ID3 frames, and neither the cached metadata nor the bridge is updated.
            Metadata.Builder builder = new Metadata.Builder().id3Metadata(metadata);
            MetaEvent event = new MetaEvent(this.player, builder.build());
            this.eventBus.dispatch(MetaEventType.META, event);
        }
    }

}
