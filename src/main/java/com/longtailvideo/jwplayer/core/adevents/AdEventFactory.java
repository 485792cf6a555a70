/*
 * Turns a JSON payload plus an ad event type into the matching public event object, with
 * getSource() as the source of each event. createEvent switches on the type. Small events are
 * built inline from payload fields, while impression, meta and viewable-impression events are
 * assembled by private helpers. Static parser instances are shared by every call. Required fields
 * are read with getX, which throws JSONException when the key is absent, and optional fields use
 * optX with defaults such as null, "" or -1.
 */
package com.longtailvideo.jwplayer.core.adevents;

import com.jwplayer.api.serialization.playlist.AdBreakSerializer;
import com.jwplayer.api.serialization.playlist.AdCompanionParser;
import com.jwplayer.api.serialization.playlist.AdScheduleJsonParser;
import com.jwplayer.api.serialization.playlist.AdVerificationParser;
import com.jwplayer.api.serialization.playlist.MediaHelper;
import com.jwplayer.api.serialization.playlist.VmapInfoParser;
import com.jwplayer.pub.api.PlayerState;
import com.jwplayer.pub.api.configuration.ads.VerificationVendor;
import com.jwplayer.pub.api.events.AdBreakEndEvent;
import com.jwplayer.pub.api.events.AdBreakIgnoredEvent;
import com.jwplayer.pub.api.events.AdBreakStartEvent;
import com.jwplayer.pub.api.events.AdClickEvent;
import com.jwplayer.pub.api.events.AdCompanionsEvent;
import com.jwplayer.pub.api.events.AdCompleteEvent;
import com.jwplayer.pub.api.events.AdErrorEvent;
import com.jwplayer.pub.api.events.AdImpressionEvent;
import com.jwplayer.pub.api.events.AdMetaEvent;
import com.jwplayer.pub.api.events.AdPauseEvent;
import com.jwplayer.pub.api.events.AdPauseReason;
import com.jwplayer.pub.api.events.AdPlayEvent;
import com.jwplayer.pub.api.events.AdPlayReason;
import com.jwplayer.pub.api.events.AdRequestEvent;
import com.jwplayer.pub.api.events.AdScheduleEvent;
import com.jwplayer.pub.api.events.AdScheduleFromEvent;
import com.jwplayer.pub.api.events.AdSkippedEvent;
import com.jwplayer.pub.api.events.AdStartedEvent;
import com.jwplayer.pub.api.events.AdTimeEvent;
import com.jwplayer.pub.api.events.AdViewableImpressionEvent;
import com.jwplayer.pub.api.events.AdWarningEvent;
import com.jwplayer.pub.api.events.BeforeCompleteEvent;
import com.jwplayer.pub.api.events.BeforePlayEvent;
import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.media.ads.AdClient;
import com.jwplayer.pub.api.media.ads.AdCompanion;
import com.jwplayer.pub.api.media.ads.AdPosition;
import com.jwplayer.pub.api.media.ads.VmapInfo;
import com.jwplayer.pub.api.media.playlists.MediaFile;

import com.longtailvideo.jwplayer.core.events.types.AdEventType;

import static com.longtailvideo.jwplayer.utils.AdConfigParser.parseAdPosition;
import static com.longtailvideo.jwplayer.utils.AdConfigParser.parseClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdEventFactory extends AbstractEventFactory {
    /**
     * Static parsers shared by all instances. The ad break parser serves only AD_SCHEDULE,
     * companionParser serves only AD_COMPANIONS, and adScheduleParser is handed to
     * AdViewableImpressionEvent rather than used here.
     */
    private static final VmapInfoParser vmapInfoParser = new VmapInfoParser();
    private static final AdBreakSerializer adBreakListParser = new AdBreakSerializer();
    private static final AdScheduleJsonParser adScheduleParser = new AdScheduleJsonParser();
    private static final AdCompanionParser companionParser = new AdCompanionParser();
    private static final MediaHelper mediaHelper = new MediaHelper();

    /**
     * The cast to AdEventType throws ClassCastException when a constant of another enum is passed.
     * Types without a case return null, so callers must handle a null event.
     */
    @Override
    public final Event createEvent(Enum eventType, JSONObject payload) throws JSONException {
        switch ((AdEventType) eventType) {
            case AD_META:
                return createAdMetaEvent(payload);
            case AD_TIME:
                // duration, position and tag are required. creativetype becomes null and sequence
                // becomes -1 when absent.
                return new AdTimeEvent(getSource(), parseClient(payload),
                        payload.optString("creativetype", null),
                        payload.getDouble("duration"),
                        payload.getDouble("position"),
                        payload.optInt("sequence", -1),
                        payload.getString("tag"));
            case AD_REQUEST:
                // Only tag is read with getString. offset falls back to an empty string.
                return new AdRequestEvent(getSource(),
                        parseAdPosition(payload),
                        parseClient(payload),
                        payload.optString("offset", ""),
                        payload.getString("tag"));
            case AD_COMPLETE:
                // Both strings fall back to "", so a missing tag or creativetype never throws
                // here.
                return new AdCompleteEvent(getSource(), parseClient(payload), payload.optString("tag", ""), payload.optString("creativetype", ""));
            case AD_IMPRESSION:
                return createAdImpressionEvent(payload);
            case AD_ERROR:
                // The tag falls back to "vmap" and then to "unknown". {"vmap":"a"} gives tag "a",
                // and a payload with neither key gives "unknown". Both codes default to -1.
                return new AdErrorEvent(getSource(),
                        payload.optString("tag", payload.optString("vmap", "unknown")),
                        payload.optString("message", "unknown"),
                        payload.optInt("adErrorCode", -1),
                        payload.optInt("code", -1));
            case AD_WARNING:
                // Unlike AD_ERROR, only "vmap" is read for the tag slot, so a payload carrying
                // just "tag" yields "unknown".
                return new AdWarningEvent(getSource(),
                        payload.optString("vmap", "unknown"),
                        payload.optString("message", "unknown"),
                        payload.optInt("adErrorCode", -1),
                        payload.optInt("code", -1));
            case AD_STARTED:
                return new AdStartedEvent(getSource(), payload.getString("tag"), payload.getString("creativetype"));
            case AD_SCHEDULE:
                // "adbreaks" must be present and be an array, or JSONException is thrown before
                // the event exists.
                return new AdScheduleEvent(getSource(),
                        parseClient(payload),
                        adBreakListParser.listFromJson(payload.getJSONArray("adbreaks")),
                        payload.getString("tag"));
            case AD_SKIPPED:
                return new AdSkippedEvent(getSource(),
                        parseClient(payload),
                        payload.getString("creativetype"),
                        payload.getString("tag"));
            case AD_PLAY:
                String tagPlayAd = payload.getString("tag");
                // The state names are upper-cased with Locale.US, so "playing" maps to PLAYING
                // under any device locale. An unrecognised name makes valueOf throw
                // IllegalArgumentException, which is not a JSONException.
                PlayerState newStatePlAd = PlayerState.valueOf(payload.getString("newstate").toUpperCase(Locale.US));
                PlayerState oldStatePlAd = PlayerState.valueOf(payload.getString("oldstate").toUpperCase(Locale.US));
                String creativetypePlayAd = payload.getString("creativetype");
                AdPlayReason reason = AdPlayReason.fromString(payload.optString("playReason", ""));

                // The schedule is parsed only when "adschedule" exists. Otherwise the event gets a
                // null schedule.
                return payload.has("adschedule")
                        ? new AdPlayEvent(getSource(), creativetypePlayAd, newStatePlAd, oldStatePlAd, tagPlayAd, new AdScheduleJsonParser().parseJson(payload.getJSONObject("adschedule")), reason)
                        : new AdPlayEvent(getSource(), creativetypePlayAd, newStatePlAd, oldStatePlAd, tagPlayAd, null, reason);
            case AD_PAUSE:
                String creativetypePauseAd = payload.getString("creativetype");
                // Uses the same Locale.US upper-casing as AD_PLAY, and an unknown state throws
                // IllegalArgumentException.
                PlayerState newStatePauAd = PlayerState.valueOf(payload.getString("newstate").toUpperCase(Locale.US));
                PlayerState oldStatePauAd = PlayerState.valueOf(payload.getString("oldstate").toUpperCase(Locale.US));
                String tagPauseAd = payload.getString("tag");
                AdPauseReason pauseReason = AdPauseReason.fromString(payload.optString("pauseReason", ""));
                return new AdPauseEvent(getSource(), creativetypePauseAd, newStatePauAd, oldStatePauAd, tagPauseAd, pauseReason);
            case AD_CLICK:
                return new AdClickEvent(getSource(), parseClient(payload),
                        payload.getString("tag"),
                        payload.getString("creativetype"));
            case AD_COMPANIONS:
                // "companions" is required. Every element must be a JSON object, and each is
                // parsed in array order. An empty array gives an empty list, not null.
                ArrayList<AdCompanion> companions = new ArrayList<>();
                String tag = payload.getString("tag");
                JSONArray adCompanions = payload.getJSONArray("companions");
                for (int i = 0; i < adCompanions.length(); i++) {
                    companions.add(companionParser.parseAdCompanion(adCompanions.getJSONObject(i)));
                }
                return new AdCompanionsEvent(getSource(), tag, companions);
            case AD_VIEWABLE_IMPRESSION:
                return createAdViewableImpressionEvent(payload);
            case AD_BREAK_START:
                // The three break events differ only in class. Each carries just position and
                // client.
                return new AdBreakStartEvent(getSource(), parseAdPosition(payload), parseClient(payload));
            case AD_BREAK_END:
                return new AdBreakEndEvent(getSource(), parseAdPosition(payload), parseClient(payload));
            case AD_BREAK_IGNORED:
                return new AdBreakIgnoredEvent(getSource(), parseAdPosition(payload), parseClient(payload));
            case BEFORE_PLAY:
                // The before-play and before-complete events carry only the source and read
                // nothing from the payload.
                return new BeforePlayEvent(getSource());
            case BEFORE_COMPLETE:
                return new BeforeCompleteEvent(getSource());
            default:
                return null;
        }
    }

    /**
     * Only tag is read with getString. Every other key is optional. Boolean and Integer values
     * stay null when their key is absent, so the event can tell "absent" from false or 0.
     */
    private AdImpressionEvent createAdImpressionEvent(JSONObject payload) throws JSONException {
        AdPosition adPosition = parseAdPosition(payload);
        String adsystem = payload.optString("adsystem", null);
        String adTitle = payload.optString("adtitle", null);
        String adId = payload.optString("adId", null);
        String clickThroughUrl = payload.optString("clickThroughUrl", null);
        AdClient client = parseClient(payload);
        String creativeType = payload.optString("creativetype", null);
        String linear = payload.optString("linear", null);
        JSONObject mediaFileObj = payload.optJSONObject("mediafile");
        MediaFile mediafile = null;
        // With no mediafile object, the event still gets a non-null MediaFile, built with a null
        // file. When the object lacks "file", optString returns "".
        if (mediaFileObj == null) {
            mediafile = new MediaFile(null);
        } else {
            mediafile = new MediaFile(mediaFileObj.optString("file"));
        }
        String tag = payload.getString("tag");
        String vastVersion = payload.optString("vastversion", null);
        String wrapper = payload.optString("wrapper", null);
        String creativeId = payload.optString("creativeId", null);
        String creativeAdId = payload.optString("creativeAdId", null);
        // The "podcount" key fills the pod count, and -1 means absent.
        int pod = payload.optInt("podcount", -1);
        int sequence = payload.optInt("sequence", -1);
        VmapInfo vmapInfo = null;
        // Parsed only when present. A "vmap" value that is not an object throws JSONException.
        if (payload.has("vmap")) {
            vmapInfo = vmapInfoParser.parseJson(payload.getJSONObject("vmap"));
        }
        String universalAdIdRegistry = payload.optString("universalAdIdRegistry", null);
        String universalAdIdValue = payload.optString("universalAdIdValue", null);
        // has() guards getBoolean, so the value is null rather than false when missing.
        Boolean conditionalAdOptOut = payload.has("conditionalAdOptOut") ? payload.getBoolean("conditionalAdOptOut") : null;
        JSONArray categoriesArray = payload.optJSONArray("categories");
        String[] categories = null;
        // Stays null when absent. Otherwise the array has the same length and order as the JSON
        // array, and an empty JSON array gives a zero-length array.
        if (categoriesArray != null) {
            categories = new String[categoriesArray.length()];
            for (int i = 0; i < categoriesArray.length(); i++) {
                categories[i] = categoriesArray.getString(i);
            }
        }
        Boolean mediaFileCompliance = payload.has("mediaFileCompliance") ? payload.getBoolean("mediaFileCompliance") : null;
        JSONArray nonComplianceReasonsArray = payload.optJSONArray("nonComplianceReasons");
        String[] nonComplianceReasons = null;
        if (nonComplianceReasonsArray != null) {
            nonComplianceReasons = new String[nonComplianceReasonsArray.length()];
            for (int i = 0; i < nonComplianceReasonsArray.length(); i++) {
                nonComplianceReasons[i] = nonComplianceReasonsArray.getString(i);
            }
        }
        // Integer null when absent. This differs from the meta event's -1 and the viewable event's
        // 0.
        Integer skipOffset = payload.has("skipoffset") ? payload.getInt("skipoffset") : null;
        JSONArray adVerificationsArray = payload.optJSONArray("adVerifications");
        List<VerificationVendor> adVerifications = null;
        if (adVerificationsArray != null) {
            adVerifications = new ArrayList<>();
            AdVerificationParser parser = new AdVerificationParser();
            for (int i = 0; i < adVerificationsArray.length(); i++) {
                // Each element is cast to JSONObject, so a non-object entry throws
                // ClassCastException. Null vendors are dropped, so three entries with one
                // unparsable vendor give a list of two. An empty array gives an empty list, not
                // null.
                VerificationVendor vendor = parser.parseVendor((JSONObject) adVerificationsArray.get(i));
                if (vendor != null) {
                    adVerifications.add(vendor);
                }
            }
        }

        return new AdImpressionEvent(
                getSource(),
                adPosition, adsystem, adTitle, adId, clickThroughUrl,
                client,
                creativeType,
                linear,
                mediafile,
                tag,
                vastVersion,
                wrapper,
                vmapInfo,
                universalAdIdRegistry,
                universalAdIdValue,
                conditionalAdOptOut,
                categories,
                mediaFileCompliance,
                nonComplianceReasons,
                creativeId,
                creativeAdId,
                pod,
                sequence,
                adVerifications,
                skipOffset
        );
    }

    /**
     * adBreakId, adPlayId, viewable and type are required and throw JSONException when missing.
     * The remaining fields default to null, "" or -1.
     */
    private AdMetaEvent createAdMetaEvent(JSONObject payload) throws JSONException {
        AdClient adclient = parseClient(payload);
        String adBreakId = payload.getString("adBreakId");
        String adPlayId = payload.getString("adPlayId");
        String offset = payload.optString("offset", "");
        String id = payload.optString("id", null);
        String tag = payload.optString("tag", null);
        AdPosition adposition = parseAdPosition(payload);
        int sequence = payload.optInt("sequence", -1);
        int witem = payload.optInt("witem", -1);
        int wcount = payload.optInt("wcount", -1);
        String adsystem = payload.optString("adsystem", null);
        // Plain ints use -1 as "absent", here and for sequence, witem, wcount and vastversion.
        int skipoffset = payload.optInt("skipoffset", -1);
        JSONObject adScheduleObj = payload.optJSONObject("adSchedule");
        AdScheduleFromEvent adSchedule = null;
        // The schedule object is serialised and re-parsed by parseAdScheduleFrom. Malformed
        // contents there yield a null schedule instead of failing the whole event.
        if (adScheduleObj != null) {
            adSchedule = parseAdScheduleFrom(adScheduleObj.toString());
        }
        String adtitle = payload.optString("adtitle", null);
        String description = payload.optString("description", null);
        String adId = payload.optString("adId", null);
        String creativeId = payload.optString("creativeId", null);
        String creativeAdId = payload.optString("creativeAdId", null);
        Boolean conditionalAdOptOut = payload.has("conditionalAdOptOut") ? payload.getBoolean("conditionalAdOptOut") : null;
        int vastVersion = payload.optInt("vastversion", -1);
        String clickThroughUrl = payload.optString("clickThroughUrl", null);
        String linear = payload.optString("linear", null);
        Boolean mediaFileCompliance = payload.has("mediaFileCompliance") ? payload.getBoolean("mediaFileCompliance") : null;
        // Null when the key is absent, matching the impression event's handling of the same key.
        String[] nonComplianceReasons = parseStringArray(payload.optJSONArray("nonComplianceReasons"));
        MediaFile mediafile = null;
        JSONObject mediaFileObj = payload.optJSONObject("mediafile");
        // Same fallback as the impression event, so mediafile is never null.
        if (mediaFileObj == null) {
            mediafile = new MediaFile(null);
        } else {
            mediafile = new MediaFile(mediaFileObj.optString("file"));
        }
        // Any positive number counts as viewable: 1 gives true, and 0 or -1 gives false. The key
        // is required.
        boolean viewable = payload.getInt("viewable") > 0;
        String creativetype = payload.optString("creativetype", null);
        String adMessage = payload.optString("adMessage", null);
        JSONArray companionsArray = payload.optJSONArray("companions");
        ArrayList<AdCompanion> companions = null;
        // Unlike AD_COMPANIONS, a missing array leaves companions null rather than throwing.
        if (companionsArray != null) {
            AdCompanionParser adCompanionParser = new AdCompanionParser();
            companions = new ArrayList<>();
            for (int i = 0; i < companionsArray.length(); i++) {
                companions.add(adCompanionParser.parseAdCompanion(companionsArray.getJSONObject(i)));
            }
        }
        String skipmessage = payload.optString("skipMessage", null);
        String skiptext = payload.optString("skipText", null);
        String type = payload.getString("type");
        String universalAdIdRegistry = payload.optString("universalAdIdRegistry", null);
        String universalAdIdValue = payload.optString("universalAdIdValue", null);
        String[] categories = parseStringArray(payload.optJSONArray("categories"));

        return new AdMetaEvent(
                getSource(),
                adclient,
                adBreakId,
                adPlayId,
                offset,
                id,
                tag,
                adposition,
                sequence,
                witem,
                wcount,
                adsystem,
                skipoffset,
                adSchedule,
                adtitle,
                description,
                adId,
                creativeId,
                creativeAdId,
                conditionalAdOptOut,
                vastVersion,
                clickThroughUrl,
                linear,
                mediaFileCompliance,
                nonComplianceReasons,
                mediafile,
                viewable,
                creativetype,
                categories,
                adMessage,
                companions,
                skipmessage,
                skiptext,
                type,
                universalAdIdRegistry,
                universalAdIdValue
        );
    }

    /**
     * Copies a JSON array into a String array of equal length and order. Null input returns null,
     * and an empty array returns a zero-length array.
     */
    private static String[] parseStringArray(JSONArray stringArrayJson) throws JSONException {
        if (stringArrayJson != null) {
            String[] array = new String[stringArrayJson.length()];
            for (int i = 0; i < stringArrayJson.length(); i++) {
                array[i] = stringArrayJson.getString(i);
            }
            return array;
        }
        return null;
    }

    /**
     * Accepts either the schedule object itself or a wrapper with an "adSchedule" key, unwrapping
     * one level, so {"adSchedule":{"item":2,...}} and {"item":2,...} both give item 2.
     */
    private static AdScheduleFromEvent parseAdScheduleFrom(String adSchedule) {
        try {
            JSONObject jsonObject = new JSONObject(adSchedule);
            if (jsonObject.has("adSchedule")) {
                jsonObject = jsonObject.getJSONObject("adSchedule");
            }
            // item, breakid, offset and tags are all required. Any missing or mistyped key is
            // caught below and turns the whole schedule into null.
            int item = jsonObject.getInt("item");
            String breakid = jsonObject.getString("breakid");
            String offset = jsonObject.getString("offset");
            ArrayList<String> tags = new ArrayList<>();
            JSONArray tagsArray = jsonObject.getJSONArray("tags");
            for (int i = 0; i < tagsArray.length(); i++) {
                tags.add(tagsArray.getString(i));
            }
            return new AdScheduleFromEvent(item, breakid, tags, offset);
        } catch (JSONException e) {
            // The exception is not rethrown. The caller receives null and the meta event is still
            // built.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Every key is optional here. The raw "adschedule" object and the shared adScheduleParser are
     * passed to the event instead of being parsed in this method.
     */
    private AdViewableImpressionEvent createAdViewableImpressionEvent(JSONObject payload) throws JSONException {
        JSONObject adSchedule = payload.has("adschedule") ? payload.getJSONObject("adschedule") : null;
        // Defaults differ from the other helpers: skipoffset, witem and wcount default to 0, and
        // viewable defaults to 1.
        int skipoffset = payload.has("skipoffset") ? payload.getInt("skipoffset") : 0;

        String id = payload.optString("id", null);
        String tag = payload.optString("tag", null);
        AdClient client = parseClient(payload);
        AdPosition adPosition = parseAdPosition(payload);
        String offset = payload.optString("offset", null);
        int witem = payload.optInt("witem", 0);
        int wcount = payload.optInt("wcount", 0);
        String adBreakId = payload.optString("adBreakId", null);
        String adPlayId = payload.optString("adPlayId", null);
        int viewable = payload.optInt("viewable", 1);
        String creativeType = payload.optString("creativetype", null);
        String type = payload.optString("type", null);

        return new AdViewableImpressionEvent(getSource(), skipoffset, adSchedule, id, tag, client, adPosition, offset, witem, wcount, adBreakId, adPlayId, viewable, creativeType, type, adScheduleParser);
    }
}
