package com.jwplayer.setup;

/**
 * Handed by the player factory to the parts that load from the network (the VAST trackers among
 * them); none of them reads it.
 */
public final class ListenerRegistry {
}
