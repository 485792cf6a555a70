package com.jwplayer.pub.api.media.ads;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * One ad break of a schedule: its tags (tried in order), its offset ("pre", "post", seconds, a
 * percentage or a timecode) and the custom parameters added to its tags.
 */
public class AdBreak {
    /**
     * Tags in the order they are tried; null if Builder.tag was never called.
     */
    private final List<String> tag;
    private final String offset;
    private final Map<String, String> customParams;

    /**
     * Values are taken at build time, so later builder calls do not change a built break.
     */
    private AdBreak(Builder builder) {
        this.tag = builder.tag;
        this.offset = builder.offset;
        this.customParams = builder.customParams;
    }

    public List<String> getTag() {
        return tag;
    }

    public String getOffset() {
        return offset;
    }

    public Map<String, String> getCustomParams() {
        return customParams;
    }

    public static class Builder {
        private List<String> tag;
        // A break without an offset is a preroll.
        private String offset = "pre";
        private Map<String, String> customParams;

        public Builder tag(String... tag) {
            // The list is fixed-size: add or remove on getTag() throws
            // UnsupportedOperationException.
            this.tag = Arrays.asList(tag);
            return this;
        }

        public Builder offset(String offset) {
            // A null offset replaces the "pre" default.
            this.offset = offset;
            return this;
        }

        public Builder customParams(Map<String, String> customParams) {
            // Stored without copying; it stays null if never set.
            this.customParams = customParams;
            return this;
        }

        public AdBreak build() {
            return new AdBreak(this);
        }
    }
}
