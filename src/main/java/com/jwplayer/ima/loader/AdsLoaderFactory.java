/*
 * Builds an IMA client-side ads loader. A display container wraps the given ad view and video ad
 * player, and the loader is created from the SDK factory, settings and context. The error and
 * loaded listeners are attached before the loader is returned, so callers receive a loader ready
 * for ad requests.
 */
package com.jwplayer.ima.loader;

import android.content.Context;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.jwplayer.ima.ImaVideoAdPlayer;

public final class AdsLoaderFactory {

    public static AdsLoader createAdsLoader(
            ImaSdkFactory sdkFactory,
            ViewGroup adContainer,
            ImaVideoAdPlayer imaVideoAdPlayer,
            Context context,
            ImaSdkSettings sdkSettings,
            AdErrorEvent.AdErrorListener errorListener,
            AdsLoader.AdsLoadedListener loadedListener) {
        AdDisplayContainer displayContainer =
                ImaSdkFactory.createAdDisplayContainer(adContainer, imaVideoAdPlayer);
        AdsLoader loader = sdkFactory.createAdsLoader(context, sdkSettings, displayContainer);
        loader.addAdErrorListener(errorListener);
        loader.addAdsLoadedListener(loadedListener);
        return loader;
    }
}
