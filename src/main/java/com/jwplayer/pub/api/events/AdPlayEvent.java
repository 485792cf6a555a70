/*
 * Reports an ad starting or resuming, with creative type, the state change, tag, schedule entry
 * and reason, each stored final by the constructor.
 */
package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.PlayerState;

/**
 * Sent when an ad starts or resumes playing. adSchedule is null when the page sends none.
 */
public class AdPlayEvent extends Event {
    private final String creativeType;
    private final PlayerState newState;
    private final PlayerState oldState;
    private final String tag;
    private final AdScheduleFromEvent adSchedule;
    private final AdPlayReason playReason;

    /**
     * Same newState-then-oldState order as AdPauseEvent; swapping the two PlayerState arguments
     * compiles and reverses the reported transition.
     */
    public AdPlayEvent(
            JWPlayer player, String creativeType, PlayerState newState, PlayerState oldState,
            String tag, AdScheduleFromEvent adSchedule, AdPlayReason playReason) {
        super(player);
        this.creativeType = creativeType;
        this.newState = newState;
        this.oldState = oldState;
        this.tag = tag;
        this.adSchedule = adSchedule;
        this.playReason = playReason;
    }

    public String getCreativeType() {
        return creativeType;
    }

    public PlayerState getNewState() {
        return newState;
    }

    public PlayerState getOldState() {
        return oldState;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Returns null when no schedule was sent, so listeners must check before reading its item,
     * break id, tags or offset.
     */
    public AdScheduleFromEvent getAdSchedule() {
        return adSchedule;
    }

    public AdPlayReason getPlayReason() {
        return playReason;
    }
}
