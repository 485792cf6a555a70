package com.jwplayer.ima.loader;

/**
 * Where the IMA SDK comes from; the loader and its entitlement check hold it, nothing reads it.
 */
public final class SdkSource {
}
