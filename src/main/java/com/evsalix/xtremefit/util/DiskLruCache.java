package com.evsalix.xtremefit.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A cache of files in one directory, limited to maxSize bytes by dropping the least recently
 * used keys. Each key has valueCount files, "key.0", "key.1"... (see {@link CacheEntry}); keys
 * must be valid file names without spaces.
 *
 * <p>
 * The file "journal" records every operation, one line each, after a header of five lines
 * (MAGIC, VERSION, app version, valueCount, empty line):
 * {@code DIRTY key} an edit started; {@code CLEAN key length...} it was committed;
 * {@code REMOVE key} the key was dropped; {@code READ key} the key was read. Replaying it on
 * open restores the entries in LRU order. A DIRTY line without a later CLEAN or REMOVE is an
 * edit that never finished: its files are deleted on open.
 * </p>
 */
final class DiskLruCache {
    private static final String MAGIC = "com.evsalix.xtremefit.util.DiskLruCache";
    private static final String VERSION = "1";
    private static final String CLEAN = "CLEAN";
    private static final String DIRTY = "DIRTY";
    private static final String REMOVE = "REMOVE";
    private static final String READ = "READ";

    final File directory;
    final int valueCount;
    private final File journalFile;
    private final File journalFileTmp;
    private final int appVersion;
    private final long maxSize;
    private long size;
    Writer journalWriter;
    /**
     * Journal lines written since the last rebuild, which a rebuilt journal would not need.
     */
    int redundantOpCount;
    /**
     * In access order: the first entry is the least recently used.
     */
    private final LinkedHashMap<String, CacheEntry> lruEntries =
            new LinkedHashMap<String, CacheEntry>(0, 0.75f, true);
    /**
     * One background thread, ended when idle, runs {@link JournalCleanup}.
     */
    private final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private final JournalCleanup cleanup = new JournalCleanup(this);

    private DiskLruCache(final File directory, final int appVersion, final int valueCount,
                         final long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
        journalFile = new File(directory, "journal");
        journalFileTmp = new File(directory, "journal.tmp");
    }

    /**
     * Opens the cache in directory, creating it if needed. A journal that cannot be read, or was
     * written by another appVersion or valueCount, empties the directory.
     */
    static DiskLruCache open(final File directory, final int appVersion, final int valueCount,
                             final long maxSize) throws IOException {
        DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        if (cache.journalFile.exists()) {
            try {
                cache.readJournal();
                cache.journalWriter = new BufferedWriter(new FileWriter(cache.journalFile, true));
                return cache;
            } catch (final Exception e) {
                for (final File file : directory.listFiles()) {
                    file.delete();
                }
                cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
            }
        }
        directory.mkdirs();
        cache.rebuildJournal();
        return cache;
    }

    private void readJournal() throws IOException {
        final BufferedReader reader = new BufferedReader(new FileReader(journalFile));
        int lineCount = 0;
        try {
            if (!MAGIC.equals(reader.readLine()) || !VERSION.equals(reader.readLine())
                    || !String.valueOf(appVersion).equals(reader.readLine())
                    || !String.valueOf(valueCount).equals(reader.readLine())
                    || !"".equals(reader.readLine())) {
                throw new IOException("unexpected journal header");
            }
            String line;
            while ((line = reader.readLine()) != null) {
                readJournalLine(line);
                lineCount++;
            }
        } finally {
            reader.close();
        }
        redundantOpCount = lineCount - lruEntries.size();

        for (final Iterator<CacheEntry> i = lruEntries.values().iterator(); i.hasNext(); ) {
            final CacheEntry entry = i.next();
            if (entry.currentEditor == null) {
                for (final long length : entry.lengths) {
                    size += length;
                }
            } else {
                for (int t = 0; t < valueCount; t++) {
                    entry.getCleanFile(t).delete();
                    entry.getDirtyFile(t).delete();
                }
                i.remove();
            }
        }
    }

    private void readJournalLine(final String line) throws IOException {
        final String[] parts = line.split(" ");
        final String op = parts[0];
        final String key = parts[1];
        // get() also moves the entry to the recent end, which is all a READ line does.
        CacheEntry entry = lruEntries.get(key);
        if (entry == null && (CLEAN.equals(op) || DIRTY.equals(op))) {
            entry = new CacheEntry(this, key);
            lruEntries.put(key, entry);
        }
        if (CLEAN.equals(op)) {
            for (int i = 0; i < valueCount; i++) {
                entry.lengths[i] = Long.parseLong(parts[2 + i]);
            }
            entry.readable = true;
            entry.currentEditor = null;
        } else if (DIRTY.equals(op)) {
            entry.currentEditor = new Editor(entry);
        } else if (REMOVE.equals(op)) {
            lruEntries.remove(key);
        } else if (!READ.equals(op)) {
            throw new IOException("unexpected journal line: " + line);
        }
    }

    /**
     * Writes a journal holding one line per entry and replaces the current one with it.
     */
    void rebuildJournal() throws IOException {
        if (journalWriter != null) {
            journalWriter.close();
        }
        final Writer writer = new BufferedWriter(new FileWriter(journalFileTmp));
        try {
            writer.write(MAGIC + "\n" + VERSION + "\n" + appVersion + "\n" + valueCount + "\n\n");
            for (final CacheEntry entry : lruEntries.values()) {
                writer.write(entry.currentEditor != null ? DIRTY + ' ' + entry.key + '\n'
                        : CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
            }
        } finally {
            writer.close();
        }
        if (!journalFileTmp.renameTo(journalFile)) {
            throw new IOException("cannot replace " + journalFile);
        }
        journalWriter = new BufferedWriter(new FileWriter(journalFile, true));
    }

    boolean journalRebuildRequired() {
        return redundantOpCount >= 1000 && redundantOpCount >= lruEntries.size();
    }

    /**
     * Drops least recently used entries until the size fits; entries being edited are skipped.
     */
    void trimToSize() throws IOException {
        final Iterator<String> keys = new ArrayList<String>(lruEntries.keySet()).iterator();
        while (size > maxSize && keys.hasNext()) {
            remove(keys.next());
        }
    }

    private void journalLine(final String line) throws IOException {
        journalWriter.write(line + '\n');
        redundantOpCount++;
        if (journalRebuildRequired()) {
            executor.submit(cleanup);
        }
    }

    /**
     * @return a stream of value index of key, or null if the key has no committed value
     */
    synchronized InputStream get(final String key, final int index) throws IOException {
        final CacheEntry entry = lruEntries.get(key);
        if (entry == null || !entry.readable) {
            return null;
        }
        final InputStream in = new FileInputStream(entry.getCleanFile(index));
        journalLine(READ + ' ' + key);
        return in;
    }

    /**
     * @return an editor for key, or null if another edit of key is in progress
     */
    synchronized Editor edit(final String key) throws IOException {
        CacheEntry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new CacheEntry(this, key);
            lruEntries.put(key, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }
        entry.currentEditor = new Editor(entry);
        // Flushed first, so that files of an edit cut short are found and deleted on open.
        journalLine(DIRTY + ' ' + key);
        journalWriter.flush();
        return entry.currentEditor;
    }

    private synchronized void completeEdit(final Editor editor, boolean success) throws IOException {
        final CacheEntry entry = editor.entry;
        for (int i = 0; i < valueCount; i++) {
            // The first edit of a key must write all of its values.
            if (!entry.readable && !entry.getDirtyFile(i).exists()) {
                success = false;
            }
        }
        for (int i = 0; i < valueCount; i++) {
            final File dirty = entry.getDirtyFile(i);
            if (success && dirty.exists()) {
                final File clean = entry.getCleanFile(i);
                dirty.renameTo(clean);
                size += clean.length() - entry.lengths[i];
                entry.lengths[i] = clean.length();
            } else {
                dirty.delete();
            }
        }
        entry.currentEditor = null;
        if (entry.readable || success) {
            entry.readable = true;
            journalLine(CLEAN + ' ' + entry.key + entry.getLengths());
        } else {
            lruEntries.remove(entry.key);
            journalLine(REMOVE + ' ' + entry.key);
        }
        journalWriter.flush();
        if (size > maxSize) {
            executor.submit(cleanup);
        }
    }

    /**
     * Deletes the files of key. Returns false if there is no such key or it is being edited.
     */
    synchronized boolean remove(final String key) throws IOException {
        final CacheEntry entry = lruEntries.get(key);
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        for (int i = 0; i < valueCount; i++) {
            entry.getCleanFile(i).delete();
            size -= entry.lengths[i];
        }
        lruEntries.remove(key);
        journalLine(REMOVE + ' ' + key);
        return true;
    }

    synchronized void flush() throws IOException {
        trimToSize();
        journalWriter.flush();
    }

    /**
     * Closes the journal; the cache cannot be used afterwards.
     */
    synchronized void close() throws IOException {
        if (journalWriter != null) {
            trimToSize();
            journalWriter.close();
            journalWriter = null;
        }
    }

    /**
     * Writes the values of one entry. Nothing is visible to {@link #get} until {@link #commit}.
     */
    final class Editor {
        final CacheEntry entry;
        /**
         * Set by {@link EditorOutputStream} when a write failed; commit then drops the entry.
         */
        boolean hasErrors;

        Editor(final CacheEntry entry) {
            this.entry = entry;
        }

        /**
         * The stream never throws on write or close: errors set {@link #hasErrors}.
         */
        OutputStream newOutputStream(final int index) throws FileNotFoundException {
            return new EditorOutputStream(this, new FileOutputStream(entry.getDirtyFile(index)));
        }

        void commit() throws IOException {
            if (hasErrors) {
                completeEdit(this, false);
                remove(entry.key);
            } else {
                completeEdit(this, true);
            }
        }

        void abort() throws IOException {
            completeEdit(this, false);
        }
    }
}
