package com.evsalix.xtremefit.util;

import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Trims and prunes from the journal as part of the maintenance routines
 * executed on a background thread.
 */
class JournalCleanup implements Callable<Void> {
    final DiskLruCache cache;

    JournalCleanup(final DiskLruCache cache) {
        this.cache = cache;
    }

    @Override
    public Void call() throws IOException {
        // Holds the cache lock, so trimming and rebuilding cannot interleave with other
        // synchronized cache operations.
        synchronized (cache) {
            if (cache.journalWriter == null) {
                return null; // Closed.
            }
            cache.trimToSize();
            if (cache.journalRebuildRequired()) {
                cache.rebuildJournal();
                // The counter is reset only after a rebuild, so it counts redundant operations
                // since the last one.
                cache.redundantOpCount = 0;
            }
        }
        return null;
    }
}
