package com.jwplayer.pub.api.media.ads;

import java.util.Locale;

/**
 * Who plays the ads. Each client has the name the page and the native ad code report it by.
 */
public enum AdClient {
    VAST("vast"), IMA("googima"), IMA_DAI("ima_dai");

    private final String clientName;

    AdClient(String clientName) {
        this.clientName = clientName;
    }

    /**
     * The name the page's advertising config knows this client by.
     */
    public String getClientName() {
        return clientName;
    }

    /**
     * Matches the constant's name or its client name, ignoring case; a longer reported name such
     * as "GOOGIMA_SDKS" matches by its start. An unknown name throws IllegalArgumentException.
     */
    public static AdClient valueByName(String name) {
        for (AdClient client : values()) {
            // Clients are tried in declaration order and the first match wins. For example,
            // "GOOGIMA_SDKS" lower-cased starts with "googima" and gives IMA. Locale.US keeps
            // lower-casing the same on every device. A null name throws NullPointerException.
            if (name.equalsIgnoreCase(client.name()) || name.toLowerCase(Locale.US).startsWith(client.clientName)) {
                return client;
            }
        }
        throw new IllegalArgumentException("Unknown ad client: " + name);
    }
}
