/*
 * Converts captions between the player's Caption model and ExoPlayer's subtitle types. Sideloaded
 * captions make a round trip: toSubtitleConfiguration stores the whole caption, as JSON behind a
 * "SIDELOADED" prefix, in the track id, and captionFromFormat spots the prefix and parses it back.
 * A track carried in the stream gets a Caption built from its format's label, language or id
 * instead.
 */
package com.longtailvideo.jwplayer.player.captions;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.util.MimeTypes;
import com.jwplayer.api.serialization.playlist.CaptionSerializer;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.captions.CaptionType;
import com.longtailvideo.jwplayer.utils.LanguageUtils;

import org.json.JSONException;

public final class CaptionHelper {

    /**
     * One serializer is shared by toSideloadedId and captionFromFormat, so ids are written and
     * read in the same JSON form.
     */
    private static final CaptionSerializer serializer = new CaptionSerializer();

    public static Caption resolveAssetCaption(@NonNull Caption caption) {
        String file = caption.getFile();
        return (file.startsWith("/") || file.contains("//")) ?
                caption :
                new Caption.Builder(caption)
                        .file(String.format("asset:///%s", file))
                        .build();
    }

    public static MediaItem.SubtitleConfiguration toSubtitleConfiguration(@NonNull Caption caption) {
        MediaItem.SubtitleConfiguration.Builder builder = new MediaItem.SubtitleConfiguration.Builder(Uri.parse(caption.getFile()));
        String mimeType = "";
        String file = caption.getFile();
        if (file != null && !file.isEmpty()) {
            // The type is chosen by substring in this order, so "a.vtt.srt" counts as WebVTT; a
            // file matching none, such as "en.ass", keeps the empty MIME type.
            if (file.contains(".vtt")) {
                mimeType = MimeTypes.TEXT_VTT;
            } else if (file.contains(".srt") || file.contains(".txt")) {
                mimeType = MimeTypes.APPLICATION_SUBRIP;
            } else if (file.contains(".xml") || file.contains(".dfxp")) {
                mimeType = MimeTypes.APPLICATION_TTML;
            }
        }
        // A default caption is marked autoselect and any other caption gets no flag.
        // captionFromFormat reads that flag back as isDefault, so the two must stay in step.
        return builder.setMimeType(mimeType)
                .setSelectionFlags(caption.isDefault() ? C.SELECTION_FLAG_AUTOSELECT : 0)
                .setLabel(caption.getLabel())
                .setLanguage(null)
                .setId(toSideloadedId(caption))
                .build();
    }

    /**
     * The prefix lets captionFromFormat tell these ids from in-stream track ids, and the JSON
     * after it lets the caption be rebuilt.
     */
    public static String toSideloadedId(Caption caption) {
        return "SIDELOADED" + serializer.toJson(caption);
    }

    public static Caption captionFromFormat(Format format, String defaultLabel) {
        boolean isCaption = format != null && format.sampleMimeType != null;
        if (!isCaption) {
            // Not a caption
            return null;
        }
        boolean sideloaded = format.id != null && format.id.startsWith("SIDELOADED");
        if (sideloaded) {
            String json = format.id.substring("SIDELOADED".length());
            try {
                Caption caption = serializer.parseJson(json);
                // A stored caption without a label takes defaultLabel; a JSON parse failure gives
                // null, not an exception.
                return caption.getLabel() == null ? new Caption.Builder(caption).label(defaultLabel).build() : caption;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        String label = format.label;

        // With no label, the English name of the language is used, or defaultLabel when the format
        // has no language.
        if (format.label == null) {
            label = LanguageUtils.getLanguageName(format.language, defaultLabel);
        }

        // Use the part of the track id after the colon when it contains the label
        if (format.id != null) {
            if (format.id.contains(":")) {
                // Only the segment after the first colon is taken: id "3:English CC" with label
                // "English" gives "English CC", and "a:b:c" yields "b".
                String id = format.id.split(":")[1];
                if (id.contains(label)) {
                    label = id;
                }
            }
        }

        // The flags are compared with ==, so only a format whose flags are exactly autoselect
        // reads as default, which matches what toSubtitleConfiguration writes.
        return new Caption.Builder()
                .isDefault(format.selectionFlags == C.SELECTION_FLAG_AUTOSELECT)
                .kind(CaptionType.CAPTIONS)
                .file(format.id)
                .label(label)
                .build();
    }

    public static boolean isClosedCaptionFormat(@Nullable Format format) {
        if (format == null || format.sampleMimeType == null) {
            return false;
        }

        // True only for CEA-608 and CEA-708 sample types.
        return format.sampleMimeType.equals(MimeTypes.APPLICATION_CEA608) || format.sampleMimeType.equals(MimeTypes.APPLICATION_CEA708);
    }
}
