/*
 * Runs submitted runnables one at a time, in submission order, on AsyncTask.THREAD_POOL_EXECUTOR.
 * Each runnable is wrapped in a SerialRunnable that calls scheduleNext when it ends, which hands
 * off to the next queued item.
 */
package com.evsalix.xtremefit.util;

import android.annotation.TargetApi;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Cola FIFO para ejecutar los hilos.
 */
@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
class SerialExecutor implements Executor {
    final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
    Runnable active;

    /**
     * When the queue is empty, active becomes null, so the next execute call starts a new chain.
     */
    protected synchronized void scheduleNext() {
        if ((active = tasks.poll()) != null) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(active);
        }
    }

    @Override
    public synchronized void execute(final Runnable r) {
        tasks.offer(new SerialRunnable(this, r));
        if (active == null) {
            scheduleNext();
        }
    }
}
