package com.longtailvideo.jwplayer.player.captions;

import com.google.android.exoplayer2.Format;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.captions.CaptionType;
import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.core.bridge.CaptionsJsBridge;
import com.longtailvideo.jwplayer.player.PlayerWrapper;
import com.longtailvideo.jwplayer.utils.resources.ResourceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The captions list of one player as the page knows it: "Off" first, then one entry per text track.
 * currentIndex counts in that list (0 = off); selectedTrack is the text track playing (-1 = none).
 */
public final class CaptionsManager {
    public List<Caption> captions = new ArrayList<>();
    public PlayerWrapper player;
    public final CaptionsJsBridge captionsListener;
    public int currentIndex;
    public int selectedTrack = -1;
    private final ResourceProvider resources;
    /** The text track index of each captions entry after "Off". */
    private final List<Integer> trackIndexes = new ArrayList<>();

    public CaptionsManager(ResourceProvider resources, PlayerWrapper player, CaptionsJsBridge captionsListener) {
        this.resources = resources;
        this.player = player;
        this.captionsListener = captionsListener;
    }

    /** Lists the text tracks; the first default one is selected, or none. */
    public void setTextTracks(List<Format> textTracks) {
        // A new list rather than a cleared one, so a list handed out earlier keeps its entries.
        captions = new ArrayList<>();
        trackIndexes.clear();
        captions.add(new Caption.Builder().file("off").kind(CaptionType.CAPTIONS).label(resources.getString(R.string.jwplayer_off)).build());
        currentIndex = 0;
        selectedTrack = -1;
        for (int i = 0; i < textTracks.size(); i++) {
            Caption caption = CaptionHelper.captionFromFormat(textTracks.get(i), resources.getString(R.string.jwplayer_unknown));
            // Formats without a caption are skipped, and trackIndexes maps each entry back to its
            // track: tracks [a, b, c] with b skipped give entries [Off, a, c] and trackIndexes [0,
            // 2].
            if (caption != null) {
                captions.add(caption);
                trackIndexes.add(i);
                // Only the first default track is selected; later defaults are listed but not
                // chosen.
                if (caption.isDefault() && selectedTrack == -1) {
                    currentIndex = captions.size() - 1;
                    selectedTrack = i;
                }
            }
        }
    }

    /** Shows the captions entry at index (0 or an unknown index turns captions off) and tells the page. */
    public void selectCaption(int index) {
        if (index > 0 && index < captions.size()) {
            currentIndex = index;
            // Minus one for "Off": in the example above, entry 2 plays text track 2.
            selectedTrack = trackIndexes.get(index - 1);
            player.selectTrack(2, selectedTrack);
            player.enableCaptions();
        } else {
            currentIndex = 0;
            selectedTrack = -1;
            player.disableCaptions();
        }
        // The page is told every time, including when captions are turned off.
        captionsListener.sendCaptionsChanged(currentIndex);
    }
}
