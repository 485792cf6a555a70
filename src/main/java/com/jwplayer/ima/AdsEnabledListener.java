/*
 * Callback that receives the result of an ads entitlement check.
 */
package com.jwplayer.ima;

public interface AdsEnabledListener {
    void onEnabledChanged(boolean canPlayAds);
}
