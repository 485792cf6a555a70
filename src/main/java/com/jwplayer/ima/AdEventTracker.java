/*
 * Turns ad SDK callbacks into JSON strings and hands each one to the matching trigger method of
 * the event handler. Every send method builds its payload with buildEventJson, which puts in the
 * shared client, tag and progress fields, then the per-ad fields when an ad is given, then the
 * per-event state entries. Subclasses supply describePosition for the ad position field. The
 * protected fields are read each time a payload is built, so their values at send time are what
 * gets reported.
 */
package com.jwplayer.ima;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.bridge.AdEventHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdEventTracker {
    public final AdEventHandler eventSink;
    protected String clientName;
    protected String adTag;
    protected VideoProgressUpdate progress;

    public AdEventTracker(AdEventHandler eventHandler) {
        this.eventSink = eventHandler;
    }

    /**
     * Fired when an ad starts.
     */
    public void sendAdStarted(Ad ad) {
        // The impression payload carries only the shared and ad fields, with no state entries.
        eventSink.triggerAdImpression(buildEventJson(ad, null));
    }

    public final void sendAdPlaying(Ad ad) {
        Map<String, String> stateData = new HashMap<>();
        stateData.put("oldstate", "IDLE");
        stateData.put("newstate", "PLAYING");
        // Play and pause report fixed state transitions, IDLE to PLAYING and PLAYING to PAUSED,
        // whatever state the ad was in before.
        eventSink.triggerAdPlay(buildEventJson(ad, stateData));
    }

    public final void sendAdPaused(Ad ad) {
        Map<String, String> stateData = new HashMap<>();
        stateData.put("oldstate", "PLAYING");
        stateData.put("newstate", "PAUSED");
        eventSink.triggerAdPause(buildEventJson(ad, stateData));
    }

    public final void sendProgress(double position, double duration) {
        Map<String, String> stateData = new HashMap<>();
        stateData.put("position", Double.toString(position));
        stateData.put("duration", Double.toString(duration));
        // No ad is passed, so the payload holds the shared fields plus these entries, which
        // overwrite the progress-based numbers; sendProgress(5.0, 30.0) reports position "5.0" and
        // duration "30.0" as strings.
        eventSink.triggerAdTime(buildEventJson((Ad)null, stateData));
    }

    public void sendAdError(AdErrorEvent error) {
        int code, adErrorCode;

        // Maps a few SDK error codes onto player codes and keeps the SDK's own number for every
        // other code; FAILED_TO_REQUEST_ADS becomes 301.
        switch (error.getError().getErrorCode()) {
            case UNKNOWN_AD_RESPONSE: {
                code = 101;
                break;
            }
            case INTERNAL_ERROR:
            case UNKNOWN_ERROR:
            case INVALID_ARGUMENTS:
            case PLAYLIST_NO_CONTENT_TRACKING: {
                code = 900;
                break;
            }
            case ADS_REQUEST_NETWORK_ERROR:
            case FAILED_TO_REQUEST_ADS: {
                code = 301;
                break;
            }
            default: {
                code = error.getError().getErrorCodeNumber();
                break;
            }
        }
        // The ad error code is the player code plus 20000, so 301 gives 20301 and 900 gives 20900.
        adErrorCode = code + 20000;
        String codeString = String.valueOf(code);
        String adErrorCodeString = String.valueOf(adErrorCode);
        String message = "Ad Error: " + error.getError().getMessage();

        Map<String, String> stateData = new HashMap<>();
        stateData.put("id", "-1");
        stateData.put("message", message);
        stateData.put("code", codeString);
        stateData.put("adErrorCode", adErrorCodeString);
        eventSink.triggerAdError(buildEventJson((Ad)null, stateData));
    }

    protected abstract String describePosition(AdPodInfo podInfo);

    /**
     * Any exception while filling the object, such as a null from an ad getter, is printed and
     * swallowed, so the caller still gets the JSON holding whatever was put before the failure.
     */
    public String buildEventJson(Ad ad, Map<String, String> stateParams) {
        JSONObject json = new JSONObject();
        try {
            json.put("client", clientName);
            json.put("tag", adTag);
            // Without a progress update both fields default to -1.0.
            json.put("position", progress != null ? progress.getCurrentTime() : -1.0);
            json.put("duration", progress != null ? progress.getDuration() : -1.0);
            if (ad != null) {
                String adposition = describePosition(ad.getAdPodInfo());
                // Keeps only the part of the content type before the slash, so "video/mp4" becomes
                // "video".
                String creativeType = ad.getContentType().replaceAll("/.*", "");
                String linear = ad.isLinear() ? "linear" : "non-linear";
                json.put("creativetype", creativeType);
                json.put("linear", linear);
                json.put("adtitle", ad.getTitle());
                json.put("adId", ad.getAdId());
                json.put("adposition", adposition);
                json.put("sequence", ad.getAdPodInfo().getAdPosition());
                json.put("podCount", ad.getAdPodInfo().getTotalAds());
                json.put("universalAdIdRegistry", ad.getUniversalAdIdRegistry());
                json.put("universalAdIdValue", ad.getUniversalAdIdValue());
                json.put("adsystem", "Acme Media");
            }
            // State entries go in last, so a key they share with a field above replaces that
            // field's value.
            if (stateParams != null) {
                putMapEntries(json, stateParams);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    private static void putMapEntries(JSONObject json, Map<String, String> map) throws JSONException {
        for (Map.Entry<String, String> field : map.entrySet()) {
            json.put(field.getKey(), field.getValue());
        }
    }
}
