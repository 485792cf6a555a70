/*
 * Converts media sources between MediaSource objects and JSON, one at a time or as lists.
 * Serializing writes the type as a lower-case name and the headers as a nested object, and it only
 * logs errors. Parsing requires the file key, resolves the upper-cased type name, and falls back
 * to detecting the type from the file name. When parsing a list, one bad element makes the whole
 * call throw.
 */
package com.jwplayer.api.serialization.playlist;

import com.jwplayer.pub.api.media.playlists.MediaSource;
import com.jwplayer.pub.api.media.playlists.MediaType;
import com.longtailvideo.jwplayer.utils.MediaTypeResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaSourceJsonParser {
    public static final String PARAM_FILE = "file";
    public static final String PARAM_LABEL = "label";
    public static final String PARAM_HTTP_HEADERS = "httpheaders";
    public static final String PARAM_DEFAULT = "default";
    public static final String PARAM_TYPE = "type";

    public JSONObject toJson(MediaSource mediaSource) {
        JSONObject json = new JSONObject();
        try {
            json.putOpt(PARAM_FILE, mediaSource.getFile());
            json.putOpt(PARAM_LABEL, mediaSource.getLabel());
            // The default flag uses put, so it is written even when false, while file and label
            // use putOpt and disappear when null.
            json.put(PARAM_DEFAULT, mediaSource.getDefault());
            json.putOpt(PARAM_TYPE, getTypeStr(mediaSource.getType()));
            if (mediaSource.getHttpHeaders() != null) {
                // Headers become a nested object with one key per map entry.
                json.put(PARAM_HTTP_HEADERS, new JSONObject(mediaSource.getHttpHeaders()));
            } else {
                // In org.json, putting null removes the key, so null headers produce no
                // httpheaders entry at all.
                json.put(PARAM_HTTP_HEADERS, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * A null list gives null, not an empty array. Each element must be non-null because toJson
     * reads it directly.
     */
    public JSONArray toJsonArray(List<MediaSource> list) {
        if (list == null) {
            return null;
        }

        JSONArray arr = new JSONArray();
        for (MediaSource ms : list) {
            arr.put(toJson(ms));
        }
        return arr;
    }

    public String getTypeStr(MediaType mediaType) {
        if (mediaType != null) {
            // Locale.US keeps the case change independent of the device language. Parsing
            // upper-cases with the same locale, so a type printed as HLS is written as hls and
            // read back as HLS.
            return mediaType.toString().toLowerCase(Locale.US);
        }
        return null;
    }

    public MediaSource parseJson(String s) throws JSONException {
        return parseJson(new JSONObject(s));
    }

    public MediaSource parseJson(JSONObject jsonObject) throws JSONException {
        // File is required and throws when absent. Label defaults to null, and the default flag
        // defaults to false.
        String file = jsonObject.getString(PARAM_FILE);
        String label = jsonObject.optString(PARAM_LABEL, null);
        boolean isDefault = jsonObject.optBoolean(PARAM_DEFAULT, false);

        MediaType type = null;
        if (jsonObject.has(PARAM_TYPE)) {
            type = MediaTypeResolver.mediaTypeFromName(jsonObject.getString(PARAM_TYPE).toUpperCase(Locale.US));
        }
        //Couldn't get type, so try to guess it from the filename
        if (type == null) {
            // Also covers a type string that mediaTypeFromName does not recognize.
            type = MediaTypeResolver.detectMediaType(file);
        }

        Map<String, String> httpHeaders = null;
        // An absent key leaves the headers null rather than an empty map, which matches the
        // serializer omitting the key for null headers. A present value that is not an object
        // throws.
        if (jsonObject.has(PARAM_HTTP_HEADERS)) {
            httpHeaders = new HashMap<>();
            JSONObject headerJson = jsonObject.getJSONObject(PARAM_HTTP_HEADERS);

            Iterator<String> iter = headerJson.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = headerJson.getString(key);
                httpHeaders.put(key, value);
            }
        }

        return new MediaSource.Builder()
                .file(file)
                .label(label)
                .isDefault(isDefault)
                .type(type)
                .httpHeaders(httpHeaders)
                .build();
    }

    public List<MediaSource> listFromJson(String jsonArrayStr) throws JSONException {
        if (jsonArrayStr == null) {
            return null;
        }
        return listFromJson(new JSONArray(jsonArrayStr));
    }

    /**
     * Elements are parsed in array order, and the first one that fails aborts the call with no
     * partial list.
     */
    public List<MediaSource> listFromJson(JSONArray mediaSourcesData) throws JSONException {
        if (mediaSourcesData == null) {
            return null;
        }
        List<MediaSource> retVal = new ArrayList<>();
        for (int i = 0; i < mediaSourcesData.length(); i++) {
            retVal.add(parseJson(mediaSourcesData.getJSONObject(i)));
        }
        return retVal;
    }
}
