/*
 * Converts PlaylistItem objects to and from org.json form, one at a time or as lists. toJson reads
 * the item's fields directly and hands nested sources, tracks, ad breaks, IMA DAI settings and
 * external metadata to the serializers given to the constructor. parsePlaylistItem reads the same
 * keys, asks the same serializers to rebuild the nested parts, and assembles the item through
 * PlaylistItem.Builder. The list methods loop over these single-item methods, and both parseJson
 * overrides route the Serializer interface to parsePlaylistItem.
 */
package com.jwplayer.api.serialization.playlist;

import com.jwplayer.pub.api.media.ads.AdBreak;
import com.jwplayer.pub.api.media.ads.dai.ImaDaiSettings;
import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.playlists.ExternalMetadata;
import com.jwplayer.pub.api.media.playlists.MediaSource;
import com.jwplayer.pub.api.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistItemSerializer implements Serializer<PlaylistItem> {

  /**
   * Keys shared by toJson and parsePlaylistItem. "schedule" is only read, as an alternate key for
   * the ad schedule, and "useswidevine" is only written.
   */
  public final static String PARAM_TITLE = "title";
  public final static String PARAM_START_TIME = "starttime";
  public final static String PARAM_RECOMMENDATIONS = "recommendations";
  public final static String PARAM_DESCRIPTION = "description";
  public final static String PARAM_FILE = "file";
  public final static String PARAM_IMAGE = "image";
  public final static String PARAM_MEDIAID = "mediaid";
  public final static String PARAM_SOURCES = "sources";
  public final static String PARAM_TRACKS = "tracks";
  public final static String PARAM_FEEDID = "feedid";
  public final static String PARAM_ADSCHEDULE = "adschedule";
  public final static String PARAM_SCHEDULE = "schedule";
  public final static String PARAM_HTTPHEADERS = "httpheaders";
  public final static String PARAM_USESWIDEVINE = "useswidevine";
  public final static String PARAM_IMA_DAI_SETTINGS = "imaDaiSettings";
  public final static String PARAM_DURATION = "duration";
  public final static String PARAM_EXTERNAL_METADATA = "externalMetadata";
  public final static String PARAM_SKIPPABLE_TIME_RANGES = "skippableTimeRanges";

  /**
   * The nested serializers are called without null checks whenever their part of an item is
   * present, so each must be supplied.
   */
  private final CaptionSerializer captionSerializer;
  private final AdBreakSerializer adBreakSerializer;
  private final MediaSourceJsonParser sourceSerializer;
  private final ExternalMetadataSerializer externalMetadataSerializer;
  private final ImaDaiSettingsSerializer imaDaiSettingsSerializer;

  public PlaylistItemSerializer(
      ImaDaiSettingsSerializer imaDaiSettingsSerializer,
      MediaSourceJsonParser sourceSerializer,
      CaptionSerializer captionSerializer,
      ExternalMetadataSerializer externalMetadataSerializer,
      AdBreakSerializer adBreakSerializer
  ) {
    this.imaDaiSettingsSerializer = imaDaiSettingsSerializer;
    this.sourceSerializer = sourceSerializer;
    this.captionSerializer = captionSerializer;
    this.externalMetadataSerializer = externalMetadataSerializer;
    this.adBreakSerializer = adBreakSerializer;
  }

  public org.json.JSONObject toJson(PlaylistItem item) {
    JSONObject itemJson = new JSONObject();

    try {
      // putOpt skips null values, so a text field left null on the item produces no key at all.
      itemJson.putOpt(PARAM_TITLE, item.mTitle);
      itemJson.putOpt(PARAM_DESCRIPTION, item.mDescription);
      itemJson.putOpt(PARAM_FILE, item.mFile);
      itemJson.putOpt(PARAM_IMAGE, item.mImage);
      itemJson.putOpt(PARAM_MEDIAID, item.mMediaId);
      itemJson.putOpt(PARAM_FEEDID, item.mFeedId);
      itemJson.putOpt(PARAM_START_TIME, item.mStartTime);
      itemJson.putOpt(PARAM_DURATION, item.mDuration);
      itemJson.putOpt(PARAM_RECOMMENDATIONS, item.mRecommendations);

      // Each nested part is checked for null before its serializer is called, so an absent part
      // also leaves its key out.
      if (item.mSources != null) {
        itemJson.putOpt(PARAM_SOURCES, sourceSerializer.toJsonArray(item.mSources));
      }

      if (item.mTracks != null) {
        itemJson.putOpt(PARAM_TRACKS, captionSerializer.listToJson(item.mTracks));
      }

      if (item.mAdSchedule != null) {
        itemJson.putOpt(PARAM_ADSCHEDULE, adBreakSerializer.toJsonArray(item.mAdSchedule));
      }

      if (item.mHttpHeaders != null) {
        // Plain put copies the header map into a nested object, one key per header.
        itemJson.put(PARAM_HTTPHEADERS, new JSONObject(item.mHttpHeaders));
      }

      // This flag is always written. It is true exactly when a DRM callback is attached; the
      // callback itself is not serialized.
      itemJson.put(PARAM_USESWIDEVINE, item.mMediaDrmCallback != null);
      if (item.mImaDaiSettings != null) {
        itemJson.putOpt(PARAM_IMA_DAI_SETTINGS, imaDaiSettingsSerializer.toJson(item.mImaDaiSettings));
      }

      // An empty metadata list is treated like null and leaves the key out, so parsing the result
      // gives null rather than an empty list.
      if (item.mExternalMetadata != null && item.mExternalMetadata.size() > 0) {
        itemJson.putOpt(PARAM_EXTERNAL_METADATA, externalMetadataSerializer.toJsonArray(item.mExternalMetadata));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return itemJson;
  }

  public PlaylistItem parsePlaylistItem(String json) throws JSONException {
    return parsePlaylistItem(new JSONObject(json));
  }

  public PlaylistItem parsePlaylistItem(JSONObject itemJson) throws JSONException {
    // Missing string keys become null and missing numbers become 0, and those values go to the
    // builder unchanged.
    String title = itemJson.optString(PARAM_TITLE, null);
    String description = itemJson.optString(PARAM_DESCRIPTION, null);
    String file = itemJson.optString(PARAM_FILE, null);
    String image = itemJson.optString(PARAM_IMAGE, null);
    String mediaId = itemJson.optString(PARAM_MEDIAID, null);
    String feedId = itemJson.optString(PARAM_FEEDID, null);
    String recommendations = itemJson.optString(PARAM_RECOMMENDATIONS, null);
    double startTime = itemJson.optDouble(PARAM_START_TIME, 0);
    int duration = itemJson.optInt(PARAM_DURATION, 0);

    List<Caption> tracks = null;
    // A present nested key must hold the expected JSON type; otherwise getJSONArray or
    // getJSONObject throws, and the whole item fails.
    if (itemJson.has(PARAM_TRACKS)) {
      tracks = captionSerializer.listFromJson(itemJson.getJSONArray(PARAM_TRACKS));
    }

    List<MediaSource> sources = null;
    if (itemJson.has(PARAM_SOURCES)) {
      sources = sourceSerializer.listFromJson(itemJson.getJSONArray(PARAM_SOURCES));
    }

    List<ExternalMetadata> externalMetadata = null;
    if (itemJson.has(PARAM_EXTERNAL_METADATA)) {
      externalMetadata = externalMetadataSerializer.listFromJson(itemJson.getJSONArray(PARAM_EXTERNAL_METADATA));
    }

    List<AdBreak> adSchedule = null;
    // Ad breaks may come under "adschedule" or "schedule", each either as an array or as an object
    // whose values are ad breaks. Within each form "adschedule" wins, but an array and an object
    // are both used when present, with array entries first. Example:
    // {"adschedule":[A],"schedule":{"pre":B}} yields [A, B]. A key holding neither form yields an
    // empty list, not null.
    if (itemJson.has(PARAM_ADSCHEDULE) || itemJson.has(PARAM_SCHEDULE)) {
      adSchedule = new ArrayList<>();

      JSONArray adBreaks = itemJson.optJSONArray(PARAM_ADSCHEDULE);
      if (adBreaks == null) {
        adBreaks = itemJson.optJSONArray(PARAM_SCHEDULE);
      }

      JSONObject scheduleAdBreaks = itemJson.optJSONObject(PARAM_ADSCHEDULE);
      if (scheduleAdBreaks == null) {
        scheduleAdBreaks = itemJson.optJSONObject(PARAM_SCHEDULE);
      }

      if (adBreaks != null) {
        for (int i = 0; i < adBreaks.length(); i++) {
          JSONObject adBreakJson = adBreaks.getJSONObject(i);
          AdBreak adBreak = adBreakSerializer.parseJson(adBreakJson);

          adSchedule.add(adBreak);
        }
      }

      if (scheduleAdBreaks != null) {
        // Only the values are parsed, in the order the key iterator yields them; the keys
        // themselves are discarded.
        Iterator<String> i = scheduleAdBreaks.keys();
        while (i.hasNext()) {
          String key = i.next();
          JSONObject adBreakJson = scheduleAdBreaks.getJSONObject(key);
          AdBreak adBreak = adBreakSerializer.parseJson(adBreakJson);

          adSchedule.add(adBreak);
        }
      }
    }

    ImaDaiSettings imaDaiSettings = null;
    if (itemJson.has(PARAM_IMA_DAI_SETTINGS)) {
      imaDaiSettings = imaDaiSettingsSerializer.parseJson(itemJson.getJSONObject(PARAM_IMA_DAI_SETTINGS));
    }

    Map<String, String> httpHeaders = null;
    if (itemJson.has(PARAM_HTTPHEADERS)) {
      httpHeaders = new HashMap<>();
      JSONObject headers = itemJson.getJSONObject(PARAM_HTTPHEADERS);

      Iterator<String> iterator = headers.keys();
      while (iterator.hasNext()) {
        String key = iterator.next();
        // Each header value is read with getString, so a value it cannot read throws and the item
        // fails.
        String value = headers.getString(key);

        httpHeaders.put(key, value);
      }
    }

    return new PlaylistItem.Builder()
        .title(title)
        .description(description)
        .file(file)
        .image(image)
        .mediaId(mediaId)
        .feedId(feedId)
        .sources(sources)
        .tracks(tracks)
        .adSchedule(adSchedule)
        .httpHeaders(httpHeaders)
        .recommendations(recommendations)
        .imaDaiSettings(imaDaiSettings)
        .startTime(startTime)
        .externalMetadata(externalMetadata)
        .duration(duration)
        .build();
  }

  @Override
  public PlaylistItem parseJson(String json) throws JSONException {
    return parsePlaylistItem(json);
  }

  @Override
  public PlaylistItem parseJson(JSONObject json) throws JSONException {
    return parsePlaylistItem(json);
  }

  /**
   * A null string gives null rather than an empty list; a string that is not an array throws.
   */
  public List<PlaylistItem> listFromJson(String json) throws JSONException {
    if (json == null) {
      return null;
    }
    return listFromJson(new JSONArray(json));
  }

  public List<PlaylistItem> listFromJson(JSONArray array) throws JSONException {
    if (array == null) return null;
    List<PlaylistItem> result = new ArrayList<>();
    // A malformed entry is printed and skipped, so the result can be shorter than the input. Three
    // entries with a broken middle one give a two-item list.
    for (int i = 0; i < array.length(); i++) {
      try {
        PlaylistItem item = parsePlaylistItem(array.getJSONObject(i));
        result.add(item);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return result;
  }

  /**
   * A null list gives null. Otherwise each item becomes one object in iteration order, and
   * item-level errors show up as partial objects, never as exceptions.
   */
  public JSONArray toJsonArray(List<PlaylistItem> itemlist) {
    if (itemlist == null) {
      return null;
    }
    JSONArray items = new JSONArray();
    Iterator<PlaylistItem> itemIterator = itemlist.iterator();
    while (itemIterator.hasNext()) {
      JSONObject item = toJson(itemIterator.next());
      items.put(item);
    }

    return items;
  }
}
