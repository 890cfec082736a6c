package com.evsalix.xtremefit.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A {@link ThreadFactory} that sets a new thread's name based on an internal index.
 * Using names and indices makes logs easier to read.
 */
final class NamedThreadFactory implements ThreadFactory {

    /**
     * The count starts at 1, so threads are named "AsyncTask #1", "#2" and so on. It is atomic, so
     * concurrent calls never share a number.
     */
    private final AtomicInteger counter = new AtomicInteger(1);

    @Override
    public Thread newThread(final Runnable r) {
        return new Thread(r, "AsyncTask #" + counter.getAndIncrement());
    }
}
