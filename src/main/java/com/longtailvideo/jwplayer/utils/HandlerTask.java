/*
 * Runs a supplied task on a Handler's thread and blocks the calling thread until it returns, then
 * hands back its value. getResult posts the task, waits on a one-count latch, then drops its task
 * and handler references, so each instance serves one call.
 */
package com.longtailvideo.jwplayer.utils;

import android.os.Handler;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Used to run a function on a handler thread and wait on the caller thread until it's executed
 */
public final class HandlerTask<T> {
    private ResultTask<T> task;
    private Handler handler;

    public HandlerTask(Handler handler, ResultTask<T> task) {
        this.handler = handler;
        this.task = task;
    }

    public final T getResult() {
        final List<T> resultList = new LinkedList<>();
        final CountDownLatch doneSignal = new CountDownLatch(1);
        this.handler.post(() -> {
            T result = this.task.execute();
            resultList.add(result);
            doneSignal.countDown();
        });
        try {
            doneSignal.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.task = null;
        this.handler = null;

        // If the wait is interrupted before the task has run, the list is still empty and get(0)
        // throws.
        return resultList.get(0);
    }

    public interface ResultTask<T> {
        T execute();
    }
}
