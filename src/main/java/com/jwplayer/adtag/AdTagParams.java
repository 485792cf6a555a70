package com.jwplayer.adtag;

import com.google.ads.interactivemedia.v3.api.AdsRequest;

import java.util.Map;

public final class AdTagParams {
    /**
     * Adds the custom parameters to the ad tag URL of the request as a "cust_params=" value.
     *
     * If the URL already contains "cust_params=", the parameters are inserted right after it;
     * otherwise a new "cust_params=" parameter is appended to the URL.
     */
    public static void applyCustomParams(AdsRequest request, Map<String, String> customParams) {
        // Nothing is added for a null request or an empty or null parameter map; the URL is left
        // unchanged.
        if (request == null || customParams == null || customParams.isEmpty()) {
            return;
        }
        final String marker = "cust_params=";
        String adTagUrl = request.getAdTagUrl();
        if (adTagUrl.contains(marker)) {
            // Insert after the first "cust_params="
            int paramStart = adTagUrl.indexOf(marker) + marker.length();
            StringBuilder sb = new StringBuilder(adTagUrl);
            for (Map.Entry<String, String> param : customParams.entrySet()) {
                String dualEncodedString = encodeParam(param);
                // Every entry is inserted at the same offset, so entries end up in reverse
                // iteration order, and the last "%26" separates them from the existing value, e.g.
                // {a=1} into "cust_params=x%3Dy" gives "cust_params=a%3D1%26x%3Dy".
                sb.insert(paramStart, dualEncodedString);
            }
            request.setAdTagUrl(sb.toString());
        }
        else {
            // Append a new cust_params= string to the end
            StringBuilder sb = new StringBuilder();
            // A URL without a query string yet gets one.
            sb.append(adTagUrl.contains("?") ? "&" : "?").append(marker);
            for (Map.Entry<String, String> param : customParams.entrySet()) {
                String dualEncodedString = encodeParam(param);
                sb.append(dualEncodedString);
            }
            // Remove the trailing End-Of-Parameter tag and add to the URL
            sb.delete(sb.length() - 3, sb.length());
            // Example: {a=1, b=2} appends "&cust_params=a%3D1%26b%3D2" to a URL with a query
            // string.
            adTagUrl += sb.toString();
            request.setAdTagUrl(adTagUrl);
        }
    }

    private static String encodeParam(Map.Entry<String, String> param) {
        // Key and value are joined with an encoded "=", and are concatenated as given without
        // further encoding.
        String paramString = param.getKey() + "%3D" + param.getValue();
        paramString += "%26"; // this is the End-of-Parameter tag %26
        return paramString;
    }
}
