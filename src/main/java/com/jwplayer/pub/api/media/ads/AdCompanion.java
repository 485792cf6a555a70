/*
 * Immutable companion ad: where a click leads, its size, the resource to show and its kind, and
 * the URLs to report when the creative is viewed. Values are kept as passed.
 */
package com.jwplayer.pub.api.media.ads;

import java.util.List;

/**
 * A companion ad shown next to the playing ad.
 */
public class AdCompanion {
    private final String clickUrl;
    private final int height;
    private final int width;
    private final String resourceUrl;
    private final AdCompanionType type;
    /**
     * Held by reference, so later changes to the caller's list show through the getter.
     */
    private final List<String> creativeViewTracking;

    /**
     * Height comes before width in this parameter list, unlike the usual width-by-height order.
     */
    public AdCompanion(String clickUrl, int height, int width, String resourceUrl, AdCompanionType type,
                       List<String> creativeViewTracking) {
        this.clickUrl = clickUrl;
        this.height = height;
        this.width = width;
        this.resourceUrl = resourceUrl;
        this.type = type;
        this.creativeViewTracking = creativeViewTracking;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public AdCompanionType getType() {
        return type;
    }

    public List<String> getCreativeViewTracking() {
        return creativeViewTracking;
    }
}
