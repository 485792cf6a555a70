package com.jwplayer.pub.api.media.captions;

/**
 * The kind of a text track; the names are the page's "kind" strings upper-cased.
 */
public enum CaptionType {
    /**
     * Renaming a constant changes the page string it stands for.
     */
    CAPTIONS, CHAPTERS, THUMBNAILS, METADATA
}
