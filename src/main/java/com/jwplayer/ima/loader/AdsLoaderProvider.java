package com.jwplayer.ima.loader;

/**
 * Handed to the IMA bridge with the ads loader settings; the loaders themselves come from
 * AdsLoaderFactory, so nothing reads it.
 */
public final class AdsLoaderProvider {
}
