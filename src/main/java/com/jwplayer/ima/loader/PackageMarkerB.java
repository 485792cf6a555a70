/*
 * An empty final class; it declares no members and keeps no state.
 */
package com.jwplayer.ima.loader;

public final class PackageMarkerB {
}
