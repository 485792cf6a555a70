package com.jwplayer.pub.api.events;

import com.jwplayer.pub.api.JWPlayer;
import com.jwplayer.pub.api.media.adaptive.QualityLevel;

/**
 * Sent when the quality level shown changes; mode is "auto" or "manual", reason why it changed.
 */
public class VisualQualityEvent extends Event {
    /** Why the quality level changed. */
    public enum Reason {
        /** The player chose it itself. */
        AUTO
    }

    private final QualityLevel qualityLevel;
    private final String mode;
    private final String reason;

    public VisualQualityEvent(
            JWPlayer player, QualityLevel qualityLevel, String mode, String reason) {
        super(player);
        this.qualityLevel = qualityLevel;
        this.mode = mode;
        this.reason = reason;
    }

    public QualityLevel getQualityLevel() {
        return qualityLevel;
    }

    public String getMode() {
        return mode;
    }

    public String getReason() {
        return reason;
    }
}
