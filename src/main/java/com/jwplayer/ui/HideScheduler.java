package com.jwplayer.ui;

/**
 * Schedules and cancels the hiding of the controls after a period without interaction.
 */
public interface HideScheduler {
    /**
     * ControlViewModel calls this to stop auto-hide, and scheduleHide to start it.
     */
    void cancelHide();

    void scheduleHide();
}
