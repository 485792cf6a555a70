package com.longtailvideo.jwplayer.core;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The page-side state that native code mirrors (for example "fullscreen"), and the secret and IV
 * with which the license key is encoded for the page (PlayerPageLoader, Encryptor).
 */
public final class StateHolder {
    // Shared with the page, which reads jwplayer.key back with them; neither is a license key.
    private static final String SECRET = "player-page";
    private static final byte[] IV = "page-key-iv-0001".getBytes(StandardCharsets.US_ASCII);

    /** Set by PlaybackController: the page that each value put into the state is set on. */
    public PlayerContext page;
    /** Mirrored to the page as it is put: put("fullscreen", true) runs playerInstance.setFullscreen(true). */
    private final Map<String, Object> state = new HashMap<String, Object>() {
        @Override
        public Object put(String key, Object value) {
            // The setter name comes from the key: "fullscreen" gives setFullscreen. A zero-length
            // key throws StringIndexOutOfBoundsException. page must be set before the first put,
            // or this throws NullPointerException.
            page.invoke("set" + Character.toUpperCase(key.charAt(0)) + key.substring(1), String.valueOf(value), false, null);
            // The page is called before the map stores the value, so an invoke that throws leaves
            // the map unchanged.
            return super.put(key, value);
        }
    };

    public Map<String, Object> getState() {
        return state;
    }

    public String getKey() {
        return SECRET;
    }

    public byte[] getIv() {
        // This is a copy, so a caller cannot change the shared array.
        return IV.clone();
    }
}
