/*
 * Runs one task and then, in a finally block, asks its SerialExecutor to schedule the next one, so
 * a throwing task does not stall the queue.
 */
package com.evsalix.xtremefit.util;

/**
 * Ejecuta un hilo de forma secuencial.
 */
class SerialRunnable implements Runnable {
    final Runnable runnable;
    final SerialExecutor executor;

    SerialRunnable(final SerialExecutor executor, final Runnable r) {
        this.executor = executor;
        this.runnable = r;
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } finally {
            executor.scheduleNext();
        }
    }
}
