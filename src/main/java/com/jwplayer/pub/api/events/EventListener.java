package com.jwplayer.pub.api.events;

/**
 * Supertype of every listener interface that can be registered with
 * {@link com.jwplayer.pub.api.JWPlayer#addListener(EventType, EventListener)}.
 */
public interface EventListener {
}
