/*
 * Stream wrapper that forwards each write, flush and close to the wrapped stream. When one of them
 * throws IOException, it sets the editor's hasErrors flag instead of propagating, so callers learn
 * of a failure only through that flag.
 */
package com.evsalix.xtremefit.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Wraps an {@link OutputStream} and flags the editor with errors instead of throwing.
 */
class EditorOutputStream extends FilterOutputStream {
    final DiskLruCache.Editor editor;

    EditorOutputStream(final DiskLruCache.Editor editor, final OutputStream out) {
        super(out);
        this.editor = editor;
    }

    @Override
    public void close() {
        try {
            out.close();
        } catch (final IOException e) {
            editor.hasErrors =
                    true;
        }
    }

    @Override
    public void flush() {
        try {
            out.flush();
        } catch (final IOException e) {
            editor.hasErrors =
                    true;
        }
    }

    @Override
    public void write(final byte[] buffer, final int offset, final int length) {
        try {
            out.write(buffer, offset, length);
        } catch (final IOException e) {
            editor.hasErrors =
                    true;
        }
    }

    @Override
    public void write(final int oneByte) {
        try {
            out.write(oneByte);
        } catch (final IOException e) {
            editor.hasErrors =
                    true;
        }
    }
}
