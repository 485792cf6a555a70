package com.longtailvideo.jwplayer.vast.verification;

import java.util.ArrayList;
import java.util.List;

/**
 * Verification events that came before the session could take them, in the order they came.
 */
public final class PendingActionQueue {
    public final List<Runnable> actions = new ArrayList<>();

    /**
     * Runs the queued actions once, in order. An action that queues itself again while running
     * stays queued for a later run.
     */
    public void runAll() {
        List<Runnable> queued = new ArrayList<>(actions);
        actions.clear();
        for (Runnable action : queued) {
            action.run();
        }
    }
}
