/*
 * Holds one source of a playlist item: a file URL, a display label, a default flag, a media type
 * and HTTP headers. Values are gathered on the nested Builder through chained setters and copied
 * into final fields when build() runs. The header map is stored by reference, so changes made to
 * that map after build() show through getHttpHeaders(). Any field the builder never set stays
 * null, and the default flag stays false.
 */
package com.jwplayer.pub.api.media.playlists;

import java.util.Map;

/**
 * One source of a playlist item: a file with its label, type and HTTP headers.
 */
public class MediaSource {
    private final String file;
    private final String label;
    private final boolean isDefault;
    private final MediaType type;
    private final Map<String, String> httpHeaders;

    private MediaSource(Builder builder) {
        this.file = builder.file;
        this.label = builder.label;
        this.isDefault = builder.isDefault;
        this.type = builder.type;
        this.httpHeaders = builder.httpHeaders;
    }

    public String getFile() {
        return file;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the isDefault flag, which is false unless the builder's isDefault(true) was called.
     */
    public boolean getDefault() {
        return isDefault;
    }

    public MediaType getType() {
        return type;
    }

    public Map<String, String> getHttpHeaders() {
        return httpHeaders;
    }

    public static class Builder {
        private String file;
        private String label;
        private boolean isDefault;
        private MediaType type;
        private Map<String, String> httpHeaders;

        public Builder file(String file) {
            this.file = file;
            return this;
        }

        public Builder label(String label) {
            this.label = label;
            return this;
        }

        public Builder isDefault(boolean isDefault) {
            this.isDefault = isDefault;
            return this;
        }

        public Builder type(MediaType type) {
            this.type = type;
            return this;
        }

        public Builder httpHeaders(Map<String, String> httpHeaders) {
            this.httpHeaders = httpHeaders;
            return this;
        }

        /**
         * Each call makes a new MediaSource from the builder's current values, so one builder can
         * produce several sources; setters called later leave sources already built unchanged.
         */
        public MediaSource build() {
            return new MediaSource(this);
        }
    }
}
