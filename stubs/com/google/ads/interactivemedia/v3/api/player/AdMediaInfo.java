// Stand-in for the Google IMA ads SDK's AdMediaInfo: the media of one ad, handed to the ad player.
// Only the members this SDK calls; the ad service fills it.
package com.google.ads.interactivemedia.v3.api.player;

public interface AdMediaInfo {
    String getUrl();
}
