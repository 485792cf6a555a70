/*
 * Turns JWPlayer caption tracks into Cast MediaTrack objects and back. Only CAPTIONS-kind tracks
 * whose file path ends in .vtt are converted, and each carries its full caption JSON in custom
 * data. findCaption reads that JSON first to restore the same Caption. Failing that, it matches by
 * name against the current captions or builds a new caption.
 */
package com.jwplayer.cast;

import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.cast.MediaTrack;
import com.jwplayer.api.serialization.playlist.CaptionSerializer;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.captions.CaptionType;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.utils.LanguageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class CaptionTrackConverter {
  private final CaptionSerializer captionSerializer;

  public CaptionTrackConverter(final CaptionSerializer captionSerializer) {
    this.captionSerializer = captionSerializer;
  }

  @Nullable
  public final List<MediaTrack> toMediaTracks(@Nullable final PlaylistItem item) {
    if (item == null) {
      return null;
    }
    List<MediaTrack> outputTracks = new ArrayList<>();
    // Tracks of other kinds, and files that toMediaTrack rejects, are dropped, so the result can
    // be shorter than getTracks() or empty.
    for (int i = 0; i < item.getTracks().size(); i++) {
      Caption caption = item.getTracks().get(i);
      MediaTrack mediaTrack;
      if (caption.getKind() == CaptionType.CAPTIONS) {
        mediaTrack = toMediaTrack(caption);
      } else {
        mediaTrack = null;
      }

      if (mediaTrack != null) {
        outputTracks.add(mediaTrack);
      }
    }

    return outputTracks;
  }

  @Nullable
  public final List<MediaTrack> captionsToMediaTracks(final List<Caption> captions) {
    List<MediaTrack> outputTracks = new ArrayList<>();
    for (int i = 0; i < captions.size(); i++) {
      Caption caption = captions.get(i);
      MediaTrack mediaTrack = null;
      if (caption.getKind() == CaptionType.CAPTIONS) {
        mediaTrack = toMediaTrack(caption);
      }

      if (mediaTrack != null) {
        outputTracks.add(mediaTrack);
      }
    }
    return outputTracks;
  }

  @Nullable
  private MediaTrack toMediaTrack(Caption caption) {
    if (!isVttFile(caption.getFile())) {
      Log.w("JWPlayer", "Dropping unsupported captions track: " + caption.getFile() + " is not a supported filetype");
      return null;
    }

    // The track id is the caption's hashCode.
    MediaTrack.Builder builder = new MediaTrack.Builder(caption.hashCode(), 1);
    builder.setName(caption.getLabel());

    try {
      JSONObject data = new JSONObject();
      // The caption's own JSON is stored under "captionJson" so that findCaption can restore it.
      // If building that JSON fails, the track is still built, only without custom data.
      data.put("captionJson", captionSerializer.toJson(caption));
      builder.setCustomData(data);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    builder.setContentId(caption.getFile());
    builder.setSubtype(2);

    return builder.build();
  }

  @Nullable
  public final Caption findCaption(@NonNull final List<Caption> currentCaptions, @NonNull final MediaTrack track) {
    // Non VTT track. Ignore
    boolean isNotVTT = (track.getContentType() != null && !Objects.equals(track.getContentType(), "text/vtt")) || (track.getContentType() == null && !isVttFile(track.getContentId()));

    // With a content type, only "text/vtt" passes; without one, the content id must end in .vtt.
    if (isNotVTT) {
      return null;
    }

    if (track.getCustomData() != null) {
      JSONObject captionObject = track.getCustomData().optJSONObject("captionJson");
      if (captionObject != null) {
        try {
          return captionSerializer.parseJson(captionObject);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }

    // This point is reached when there is no custom data or captionJson, or when parsing it
    // failed. A nameless track is named after its language, or "Unknown CC".
    String trackName = track.getName();
    if (trackName == null) {
      trackName = LanguageUtils.getLanguageName(track.getLanguage(), "Unknown CC");
    }

    for (Caption caption : currentCaptions) {
      boolean sameLabel = trackName.equals(caption.getLabel());
      // Matching on label or on the synthetic "subs:" file lets a caption built earlier by this
      // method be found again instead of duplicated. Example: the track name "English" matches a
      // caption labelled "English" or one with file "subs:English".
      boolean sameSource = caption.getFile() != null && caption.getFile().equals("subs:" + trackName);
      if (sameLabel || sameSource) {
        return caption;
      }
    }

    // A track with the "forced_subtitle" role becomes a default caption.
    boolean isDefault = track.getRoles() != null ? track.getRoles().contains("forced_subtitle") : false;
    return new Caption.Builder()
        .file("subs:" + trackName)
        .label(trackName)
        .isDefault(isDefault)
        .kind(CaptionType.CAPTIONS)
        .build();
  }

  /**
   * Only the last path segment is checked, so a query string is ignored. For "a/b/en.VTT?x=1" the
   * segment "en.VTT", lowercased, ends with ".vtt", so the file passes.
   */
  private static boolean isVttFile(String fileName) {
    if (fileName == null) {
      return false;
    }

    Uri uri = Uri.parse(fileName);
    return (uri.getLastPathSegment() != null) && uri.getLastPathSegment().toLowerCase(Locale.US).endsWith(".vtt");
  }
}
