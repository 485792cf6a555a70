package com.jwplayer.api.serialization.playlist;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a model object from the JSON the page sends.
 */
public interface Serializer<T> {
    /**
     * Text that is not a JSON object throws JSONException.
     */
    T parseJson(String json) throws JSONException;

    T parseJson(JSONObject json) throws JSONException;
}
