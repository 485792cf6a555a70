package com.jwplayer.bridge.helpers;

/**
 * Handed by the player factory to the VAST ad manager, which holds it; nothing reads it.
 */
public final class PlayerEventHelper {
}
