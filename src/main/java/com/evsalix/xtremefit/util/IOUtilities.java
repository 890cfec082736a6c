/*
 * Static helpers for file and stream I/O, HTTP downloads that can resume, cache-key hashing and
 * connectivity checks. When the class loads, the static initializer calls
 * disableConnectionReuseIfNecessary once, so keep-alive is already off on old platforms before any
 * download. downloadFile sends a GET through HttpManager, optionally with a Range header, and
 * skips bytes itself when the server ignores the range. It caps the body by Content-Length or
 * MAX_RESOURCE_SIZE and reports progress to an OnProgressStatus that can stop the transfer.
 * loadFileContent reads through readStreamContent.
 */
package com.evsalix.xtremefit.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public final class IOUtilities {

    private static final String LOG_TAG = "IOUtilities";

    /**
     * 3 * 8 * 1024 * 1024 = 25,165,824 bytes (24 MiB), the body limit in downloadFile when no
     * Content-Length is readable; a larger declared length is rejected outright.
     */
    private static final int MAX_RESOURCE_SIZE = 3 * 8 * 1024 * 1024;

    private static final int IO_BUFFER_SIZE = 4 * 1024;

    public interface OnProgressStatus {

        /**
         * Receives bytes so far and expected total, both offset by the resume start; returning
         * false aborts downloadFile with an InterruptedIOException.
         */
        boolean onUpdate(String url, long total, long contentLength);

    }

    /**
     * Null is ignored and close failures are only logged, so this can run in finally blocks
     * without masking the original exception.
     */
    public static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                LogUtils.LOGE(LOG_TAG, "Could not close stream " + e.getMessage());
            }
        }
    }

    /**
     * Copies until end of stream in 4 KiB chunks; neither stream is flushed or closed here.
     */
    public static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[IO_BUFFER_SIZE];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Missing parent folders and the destination are created first; opening a FileOutputStream
     * then truncates any existing content.
     */
    public static void copyFile(File src, File dst) throws IOException {
        if (!dst.exists()) {
            File dstFolder = dst.getParentFile();
            if (!dstFolder.exists())
                dstFolder.mkdirs();
            dst.createNewFile();
        }
        FileChannel inChannel = null, outChannel = null;

        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();

            long size = inChannel.size();
            long position = 0;
            while (true) {
                // The count stays the full size each pass; transferFrom stops at the end of the
                // source, and a result of 0 ends the loop.
                long transfered =
                        outChannel.transferFrom(inChannel, position, size);
                if (transfered <= 0)
                    return;
                position += transfered;
            }
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }

    /**
     * Children are deleted depth-first and the first failure returns false at once; with
     * deleteFolder false the directory is only emptied and the result is false even when every
     * child was removed.
     */
    public static boolean deleteFileOrDirectory(File fileOrDirectory, boolean deleteFolder) {
        boolean result = false;
        if (fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles()) {
                    if (child.isDirectory() ? !deleteFileOrDirectory(child, true) : !child.delete()) {
                        return result;
                    }
                }
            }

            result = deleteFolder && fileOrDirectory.delete();
        }
        return result;
    }

    public static void disableConnectionReuseIfNecessary() {
        // Keep-alive is turned off process-wide only below FROYO.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    public static void downloadFile(String srcUrl, long bytesStart, long bytesEnd,
                                    OutputStream outputStream, OnProgressStatus listener) {
        try {
            if (outputStream == null)
                throw new IOException("Pointer is null");

            if (TextUtils.isEmpty(srcUrl))
                return;

            InputStream inputStream = null;
            int status = HttpStatus.SC_OK;
            HttpResponse response;
            HttpRequestBase request = null;
            try {
                try {
                    request = new HttpGet(srcUrl);
                    long skipBytes = 0;
                    int expectedStatus = HttpStatus.SC_OK;

                    // No Range header when bytesStart is 0, so a plain 200 is expected.
                    if (bytesStart > 0) {
                        String requestRange = "bytes=" + bytesStart + "-";
                        // bytesEnd is exclusive: start 1000, end 2000 gives "bytes=1000-1999"; a
                        // missing or non-greater end leaves the range open ("bytes=1000-").
                        if (bytesEnd > 0 && bytesEnd > bytesStart)
                            requestRange += bytesEnd - 1;
                        LogUtils.LOGD(LOG_TAG, "requesting byte range " + requestRange);
                        request.addHeader("Range", requestRange);
                        expectedStatus = HttpStatus.SC_PARTIAL_CONTENT;
                    }

                    response = HttpManager.execute(request);
                    status = response.getStatusLine().getStatusCode();

                    if (status != expectedStatus) {
                        // A server that answers 200 to a range request sends the whole body, so
                        // the first bytesStart bytes are discarded locally instead of failing.
                        if (status == HttpStatus.SC_OK && expectedStatus == HttpStatus.SC_PARTIAL_CONTENT) {
                            LogUtils.LOGD(LOG_TAG, "Byte range request ignored");
                            skipBytes = bytesStart;
                        } else if (expectedStatus == HttpStatus.SC_PARTIAL_CONTENT) {
                            throw new IOException("Unexpected Http status code " + status
                                    + " expected " + expectedStatus);
                        }
                    }

                    HttpEntity entity = response.getEntity();
                    inputStream = entity.getContent();

                    // Any status of 400 or above is reported as a missing resource, regardless of
                    // the body.
                    if (inputStream == null || status >= 400)
                        throw new FileNotFoundException("Resource not found: "
                                + srcUrl);

                    while (skipBytes > 0) {
                        // skip may pass fewer bytes than asked; when it passes none, a read tells
                        // whether the body ended before the resume offset
                        long skipped = inputStream.skip(skipBytes);
                        if (skipped <= 0 && inputStream.read() == -1)
                            throw new EOFException(srcUrl);
                        // Counts at least one byte per pass, because when skip moved nothing the
                        // fallback read consumed one.
                        skipBytes -= Math.max(skipped, 1);
                    }

                    // An unparsable Content-Length keeps the 24 MiB cap; a 206 reply's length
                    // covers only the requested range.
                    int inputEnd = MAX_RESOURCE_SIZE;
                    Header header = response.getFirstHeader("Content-Length");
                    if (header != null) {
                        try {
                            inputEnd = Integer.parseInt(header.getValue());
                        } catch (Exception ignored) {
                        }

                        if (inputEnd > MAX_RESOURCE_SIZE)
                            throw new EOFException(srcUrl);
                    }

                    int totalBytesRead = 0;

                    byte[] buffer = new byte[2048];
                    int n;

                    while ((n = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, n);
                        totalBytesRead += n;
                        // The check runs after the write, so up to one extra 2 KiB chunk may
                        // already be in outputStream when the limit trips.
                        if (totalBytesRead > inputEnd)
                            throw new EOFException(srcUrl);

                        // Example: resuming at 1000 with Content-Length 1000, after 500 bytes this
                        // reports (url, 1500, 2000).
                        if (listener != null && !listener.onUpdate(srcUrl, totalBytesRead + bytesStart,
                                inputEnd + bytesStart)) {
                            throw new InterruptedIOException("Stopped Request: " + srcUrl);
                        }
                    }

                } catch (IOException e) {
                    // The input stream is closed by the finally block, but outputStream stays open
                    // and owned by the caller.
                    LogUtils.LOGE(LOG_TAG, "downloadFile failed: " + e.getMessage());
                    throw e;
                }
            } finally {
                closeStream(inputStream);
            }
        } catch (Throwable t) {
            // Every failure, checked or not, leaves through rethrowUnchecked, so callers can get
            // IOExceptions that this method never declares.
            throw rethrowUnchecked(t);
        }
    }

    public static boolean fileExists(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            return file.exists();
        }
        return false;
    }

    /**
     * Returns the text after the last slash; null when there is no slash or it is at index 0, and
     * an empty string when the URL ends in a slash.
     */
    public static String getFileName(String url) {
        String filename = null;
        if (!TextUtils.isEmpty(url)) {
            final int index = url.lastIndexOf('/');
            if (index > 0) {
                filename = url.substring(index + 1);
            }
        }
        return filename;
    }

    /**
     * key must be non-null; its default-charset bytes are MD5-hashed and hex-encoded by
     * StringUtils.toHex, falling back to the decimal String.hashCode if MD5 is unavailable.
     */
    public static String hashKeyForDisk(String key) {
        String cacheKey;
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(key.getBytes());
            cacheKey = StringUtils.toHex(digest.digest(), 0, -1).toString();
        } catch (NoSuchAlgorithmException e) {
            cacheKey = String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    public static boolean isNetworkConnected(Context context) {
        final ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // True only when an active network exists and is connected or connecting.
        return !(networkInfo == null || !networkInfo.isConnectedOrConnecting());
    }

    /**
     * Loads the whole file into memory; the preallocated buffer is replaced by readStreamContent's
     * result, and the file is closed even when reading fails.
     */
    public static ByteArrayOutputStream loadFileContent(String filePath) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream(IO_BUFFER_SIZE);
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(filePath), IO_BUFFER_SIZE);
            data = readStreamContent(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }

        return data;
    }

    public static FileInputStream openInput(String filePath) throws FileNotFoundException {
        File file = new File(filePath);
        return new FileInputStream(file);
    }

    /**
     * Parent folders are created as needed and an IOException is raised if they still do not
     * exist; append false truncates the file.
     */
    public static FileOutputStream openOutput(String filePath, boolean append) throws IOException {
        File file = new File(filePath);
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        if (!parentFile.exists()) {
            throw new IOException("Could not create directory " + parentFile.toString());
        }
        return new FileOutputStream(file, append);
    }

    public static ByteArrayOutputStream readStreamContent(InputStream is) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream(IO_BUFFER_SIZE);

        int n;
        byte[] buffer = new byte[512];

        // Stops on -1, and also on 0, which a blocking read returns only for an empty buffer; the
        // caller keeps ownership of the stream.
        while ((n = is.read(buffer)) > 0) {
            data.write(buffer, 0, n);
        }
        return data;
    }

    public static void safeDeleteFile(File file) {
        try {
            if (file != null && file.exists()) {
                // The result of delete is ignored; only exceptions such as a SecurityException are
                // logged.
                file.delete();
            }
        } catch (Exception e) {
            LogUtils.LOGE(LOG_TAG, "Could not delete file " + e.getMessage());
        }
    }

    public static void safeDeleteFile(String filePath) {
        // Null or empty paths do nothing.
        if (!TextUtils.isEmpty(filePath)) {
            safeDeleteFile(new File(filePath));
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site and the cast is erased, so the
        // original throwable propagates unchanged; the declared return lets callers write "throw
        // rethrowUnchecked(t)" and never actually occurs.
        throw (T) thrown;
    }

    static {
        disableConnectionReuseIfNecessary();
    }

}
