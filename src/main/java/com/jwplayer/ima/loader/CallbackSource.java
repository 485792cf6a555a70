package com.jwplayer.ima.loader;

/**
 * Source of the SDK loader's callbacks; held by the loader, nothing reads it.
 */
public final class CallbackSource {
}
