/*
 * Builds the quality events, parsing each quality level through parseLevel. The levels event keeps
 * the page's level order, so currentQuality indexes the same list that was built.
 */
package com.longtailvideo.jwplayer.core.adevents;

import com.jwplayer.pub.api.events.Event;
import com.jwplayer.pub.api.events.LevelsChangedEvent;
import com.jwplayer.pub.api.events.LevelsEvent;
import com.jwplayer.pub.api.events.VisualQualityEvent;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.core.events.types.QualityEventType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Quality events from the page: visualQuality {level, mode: auto|manual, reason:
 * initial|auto|api}, levels {levels, currentQuality}, levelsChanged {currentQuality}. A level is
 * {trackIndex, label, bitrate, width, height}.
 */
public final class QualityEventSource extends AbstractEventFactory {

    @Override
    public Event createEvent(Enum eventType, JSONObject payload) throws JSONException {
        switch ((QualityEventType) eventType) {
            case VISUAL_QUALITY:
                // mode and reason are upper-cased with Locale.US, which keeps locale-specific
                // casing rules out, and then looked up by name, so "manual" gives MANUAL. An
                // unknown value makes valueOf throw IllegalArgumentException, not JSONException.
                return new VisualQualityEvent(getSource(), parseLevel(payload.getJSONObject("level")),
                        VisualQualityEvent.Mode.valueOf(payload.getString("mode").toUpperCase(Locale.US)),
                        VisualQualityEvent.Reason.valueOf(payload.getString("reason").toUpperCase(Locale.US)));
            case LEVELS:
                // Levels are parsed in array order, so list index i matches JSON index i. An empty
                // array gives an empty list, and one malformed level throws and loses the whole
                // event.
                JSONArray levelsJson = payload.getJSONArray("levels");
                List<QualityLevel> levels = new ArrayList<>();
                for (int i = 0; i < levelsJson.length(); i++) {
                    levels.add(parseLevel(levelsJson.getJSONObject(i)));
                }
                // currentQuality is required and is not checked against the list size.
                return new LevelsEvent(getSource(), levels, payload.getInt("currentQuality"));
            case LEVELS_CHANGED:
                return new LevelsChangedEvent(getSource(), payload.getInt("currentQuality"));
            default:
                return null;
        }
    }

    /**
     * trackIndex is the only required key. label falls back to null and the numbers fall back to
     * 0, so {trackIndex: 2} gives level 2 with no label and zero bitrate and size.
     */
    private static QualityLevel parseLevel(JSONObject level) throws JSONException {
        return new QualityLevel(level.getInt("trackIndex"), level.optString("label", null),
                level.optInt("bitrate"), level.optInt("width"), level.optInt("height"));
    }
}
