/*
 * Converts caption tracks to and from JSON. toJson writes each track, listToJson calls it for
 * every item in a list, and the string parseJson turns its text into an object before calling the
 * object parseJson. The kind crosses as the lowercase enum name and is read back by upper-casing
 * it.
 */
package com.jwplayer.api.serialization.playlist;

import com.jwplayer.pub.api.media.captions.Caption;
import com.jwplayer.pub.api.media.captions.CaptionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text tracks as the page writes them: file (required), label, kind ("captions" when absent) and
 * default.
 */
public class CaptionSerializer {
    public static final String PARAM_FILE = "file";
    public static final String PARAM_LABEL = "label";
    public static final String PARAM_KIND = "kind";
    public static final String PARAM_DEFAULT = "default";

    public JSONObject toJson(Caption caption) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(PARAM_FILE, caption.getFile());
            json.putOpt(PARAM_LABEL, caption.getLabel());
            // The enum name is lowercased, so CAPTIONS is written as "captions", the form
            // parseJson turns back into an enum. Locale.US keeps case mapping the same whatever
            // the device language.
            json.putOpt(PARAM_KIND, caption.getKind() == null ? null : caption.getKind().name().toLowerCase(Locale.US));
            // Always written, even when false, so the page never has to assume a default.
            json.put(PARAM_DEFAULT, caption.isDefault());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public JSONArray listToJson(List<Caption> captions) {
        JSONArray array = new JSONArray();
        for (Caption caption : captions) {
            array.put(toJson(caption));
        }
        return array;
    }

    public Caption parseJson(String json) throws JSONException {
        return parseJson(new JSONObject(json));
    }

    public Caption parseJson(JSONObject json) throws JSONException {
        // "file" is required and throws JSONException when missing. A missing kind becomes
        // "captions" and then CAPTIONS. A kind that is not an enum name makes valueOf throw
        // IllegalArgumentException, not JSONException.
        return new Caption.Builder()
                .file(json.getString(PARAM_FILE))
                .label(json.optString(PARAM_LABEL, null))
                .kind(CaptionType.valueOf(json.optString(PARAM_KIND, "captions").toUpperCase(Locale.US)))
                .isDefault(json.optBoolean(PARAM_DEFAULT, false))
                .build();
    }

    /**
     * One bad entry throws and loses the whole list.
     */
    public List<Caption> listFromJson(JSONArray array) throws JSONException {
        List<Caption> captions = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            captions.add(parseJson(array.getJSONObject(i)));
        }
        return captions;
    }
}
