/*
 * A Lifecycle that a test moves by hand through fire: each added observer, wrapped by Lifecycling,
 * gets every fired event in the order observers were added.
 */
package com.longtailvideo.jwplayer.testing;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Lifecycling;

import java.util.ArrayList;
import java.util.List;

/** A lifecycle the test moves by hand; observers get each event it is given. */
public final class TestLifecycle extends Lifecycle implements LifecycleOwner {
    private final List<LifecycleEventObserver> observers = new ArrayList<>();
    /**
     * Resumed until the first event is fired.
     */
    private State state = State.RESUMED;

    @Override
    public void addObserver(LifecycleObserver observer) {
        observers.add(Lifecycling.lifecycleEventObserver(observer));
    }

    /**
     * Empty, so an observer once added keeps getting events.
     */
    @Override
    public void removeObserver(LifecycleObserver observer) {
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    @Override
    public Lifecycle getLifecycle() {
        return this;
    }

    public void fire(Event event) {
        // Set before the observers run, so any that read getCurrentState during the callback
        // already see the new state.
        state = event.getTargetState();
        for (LifecycleEventObserver observer : observers) {
            observer.onStateChanged(this, event);
        }
    }
}
