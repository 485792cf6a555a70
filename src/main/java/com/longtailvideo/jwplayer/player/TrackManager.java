package com.longtailvideo.jwplayer.player;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;
import com.jwplayer.pub.api.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.core.PlayerJsBridge;
import com.longtailvideo.jwplayer.player.captions.CaptionsManager;
import com.longtailvideo.jwplayer.utils.LanguageUtils;
import com.longtailvideo.jwplayer.utils.resources.ResourceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The quality levels and audio tracks of one player, as sent to the page, and the page's choices
 * among them. Several video tracks are listed after an "Auto" level that lets the player choose.
 */
public final class TrackManager {
    public PlayerWrapper player;
    public final CaptionsManager captionsManager;
    public final PlayerJsBridge playerContext;
    public final String providerId;
    public boolean initialized;
    private final ResourceProvider resources;
    private List<Format> videoTracks = new ArrayList<>();
    private List<Format> audioTracks = new ArrayList<>();

    public TrackManager(PlayerWrapper player, PlayerJsBridge playerContext, String providerId,
                        CaptionsManager captionsManager, ResourceProvider resources) {
        this.player = player;
        this.playerContext = playerContext;
        this.providerId = providerId;
        this.captionsManager = captionsManager;
        this.resources = resources;
    }

    public void setVideoTracks(List<Format> tracks) {
        // Stored before the levels are built, because toQualityLevel takes each level's index from
        // this list.
        videoTracks = tracks;
        List<QualityLevel> levels = new ArrayList<>();
        // "Auto" (index -1) is listed only when there is more than one track, which shifts the
        // page's indexes by one.
        if (tracks.size() > 1) {
            levels.add(new QualityLevel(-1, resources.getString(R.string.jwplayer_auto), 0, 0, 0));
        }
        for (Format format : tracks) {
            levels.add(toQualityLevel(format));
        }
        playerContext.onQualityLevels(providerId, levels);
    }

    public void setAudioTracks(List<Format> tracks) {
        audioTracks = tracks;
        List<AudioTrack> list = new ArrayList<>();
        for (Format format : tracks) {
            // A format's own label wins over its language name.
            String name = format.label != null ? format.label
                    : LanguageUtils.getLanguageName(format.language, resources.getString(R.string.jwplayer_unknown));
            list.add(new AudioTrack(name, format.language, (format.selectionFlags & C.SELECTION_FLAG_DEFAULT) != 0,
                    (format.selectionFlags & C.SELECTION_FLAG_AUTOSELECT) != 0));
        }
        playerContext.onAudioTracks(providerId, list);
    }

    /** The level of a video format, labelled by its height; its index is the format's among the video tracks. */
    public QualityLevel toQualityLevel(Format format) {
        // Falls back to the peak bitrate when no average is known.
        int bitrate = format.averageBitrate > 0 ? format.averageBitrate : format.peakBitrate;
        // indexOf matches by Format.equals, so a format not in videoTracks gets -1. A format 720
        // high is labelled "720p".
        return new QualityLevel(videoTracks.indexOf(format), format.height + "p", bitrate, format.width, format.height);
    }

    /**
     * Type 0 selects a quality level, 1 an audio track and 2 a captions entry, each by its index in
     * the list the page was sent.
     */
    public void selectTrack(int type, int index) {
        if (type == 0) {
            // Undoes the shift "Auto" makes: with 3 tracks the page's index 2 is track 1, and
            // "Auto" (0) becomes -1, which lets the player choose.
            int offset = videoTracks.size() > 1 ? 1 : 0;
            player.selectTrack(0, index - offset);
        } else if (type == 1) {
            // Audio indexes outside the sent list are ignored.
            if (index >= 0 && index < audioTracks.size()) {
                // The chosen format is looked up again among the player's current audio formats;
                // one no longer offered gives -1, which lets the player choose.
                player.selectTrack(1, player.getFormats(1).indexOf(audioTracks.get(index)));
            }
        } else {
            // Every type other than 0 and 1 goes to captions.
            captionsManager.selectCaption(index);
        }
    }
}
