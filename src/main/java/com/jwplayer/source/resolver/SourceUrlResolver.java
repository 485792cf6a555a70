package com.jwplayer.source.resolver;

/**
 * Turns the URLs the page gives into URLs the native player can load: a file of the app's assets,
 * which the page sees on the asset loader's host, is read from the assets, and a URL without a
 * scheme is loaded over https.
 */
public final class SourceUrlResolver {
    private static final String PAGE_ASSETS = "https://intercept.jw/assets/";

    public String resolve(String url) {
        // Null in gives null out.
        if (url == null) {
            return null;
        }
        if (url.startsWith(PAGE_ASSETS)) {
            return "asset:///" + url.substring(PAGE_ASSETS.length());
        }
        if (url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }
}
