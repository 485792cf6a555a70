package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;

/**
 * Sent when the quality level shown changes.
 */
public class VisualQualityEvent extends Event {
    /** Whether the level is chosen by adaptive streaming or was set by hand. */
    public enum Mode { AUTO, MANUAL }

    /** Why the level changed: the first choice, an adaptive switch, or a call through the API. */
    public enum Reason { INITIAL, AUTO, API }

    private final QualityLevel qualityLevel;
    /**
     * mode says how levels are chosen, reason what caused this one change; they are stored
     * independently.
     */
    private final Mode mode;
    private final Reason reason;

    /**
     * Nothing here rejects null, so qualityLevel, mode or reason may each be null.
     */
    public VisualQualityEvent(JWPlayer player, QualityLevel qualityLevel, Mode mode, Reason reason) {
        super(player);
        this.qualityLevel = qualityLevel;
        this.mode = mode;
        this.reason = reason;
    }

    public QualityLevel getQualityLevel() {
        return qualityLevel;
    }

    public Mode getMode() {
        return mode;
    }

    public Reason getReason() {
        return reason;
    }
}
