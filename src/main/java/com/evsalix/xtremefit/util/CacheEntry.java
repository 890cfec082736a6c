/*
 * Per-key record for a DiskLruCache: it holds one length for each of the cache's valueCount files,
 * parses those lengths from journal fields, formats them back as text, and names the entry's
 * committed and temporary files in the cache directory. readable, currentEditor and sequenceNumber
 * are plain state for the cache to manage.
 */
package com.evsalix.xtremefit.util;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Entrada de cache.
 *
 * <p>
 * Cada clave de cache ({@code key}) mantiene una {@linkplain CacheEntry}
 *  con las longitudes de sus archivos dentro del directorio del
 *  {@link DiskLruCache}.
 * </p>
 */
final class CacheEntry {
    final DiskLruCache cache;
    final String key;
    /**
     * Lengths of this entry's files.
     */
    final long[] lengths;

    boolean readable;

    DiskLruCache.Editor currentEditor;

    long sequenceNumber;

    CacheEntry(final DiskLruCache cache, final String key) {
        this.cache = cache;
        this.key = key;
        this.lengths = new long[cache.valueCount];
    }

    private void setLengths(final String[] strings) throws IOException {
        // A field count other than valueCount is rejected before any length is overwritten.
        if (strings.length != cache.valueCount) {
            throw invalidLengths(strings);
        }

        try {
            for (int i = 0; i < strings.length; i++) {
                lengths[i] = Long.parseLong(strings[i]);
            }
        } catch (final NumberFormatException e) {
            throw invalidLengths(strings);
        }
    }

    /**
     * invalidLengths throws the IOException itself instead of returning it, so both throw sites
     * propagate the exception built here.
     */
    private IOException invalidLengths(final String[] strings)
            throws IOException {
        throw new IOException("unexpected journal line: "
                + Arrays.toString(strings));
    }

    public File getCleanFile(final int i) {
        return new File(cache.directory, key + "." + i);
    }

    /**
     * Each length is preceded by a space; for example, lengths {12, 0} give " 12 0", and an empty
     * array gives "".
     */
    public String getLengths() {
        final StringBuilder result = new StringBuilder();
        for (final long size : lengths) {
            result.append(' ').append(size);
        }
        return result.toString();
    }

    /**
     * The dirty name adds ".tmp" to the clean name; for example, key "a" and index 1 give
     * "a.1.tmp" versus "a.1".
     */
    public File getDirtyFile(final int i) {
        return new File(cache.directory, key + "." + i + ".tmp");
    }
}
