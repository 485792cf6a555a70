package com.jwplayer.pub.api.media.ads;

/**
 * The resource kind of a companion ad; the names are the page's "type" strings upper-cased.
 */
public enum AdCompanionType {
    /**
     * Renaming a constant changes the page string it stands for.
     */
    HTML, STATIC, IFRAME
}
