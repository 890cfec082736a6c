package com.evsalix.xtremefit.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Utility class for URL
 *
 */
public class URLUtils {

    private URLUtils() {
    }

    /**
     * Retrieve only file name from a URL source.
     *
     * @param url the source URL
     * @return file part (e.g. paises_regional_mayo.ppz )
     */
    public static String getFilePart(final String url) {

        // The index is -1 when there is no query string. A '?' at index 0 is treated the same way.
        final int sep = TextUtils.indexOf(url, '?');
        // only look for the last separator before the query string
        final int idx = url.lastIndexOf('/', sep > 0 ? sep : url.length());

        if (idx > 0) {
            return url.substring(idx + 1, sep > 0 ? sep : url.length());
        } else {
            return url;
        }
    }

    /**
     * Try to detect if the URL which was set as source for the content renderer
     * is an audio source based on its mimetype (if available) or its file
     * extension.
     *
     * @param src      the source URL (e.g. one ending in cantina.mp3)
     * @param mimetype the mimetype of the source, may be empty
     * @return true if the given source is an audio file
     */
    public static boolean isAudio(final String src, final String mimetype) {
        // A mimetype containing "audio/" decides first. Otherwise the lower-cased file part
        // decides by its extension.
        final String file = URLUtils.getFilePart(src).toLowerCase(Locale.ENGLISH);
        return (!TextUtils.isEmpty(mimetype) && mimetype.contains("audio/"))
                || file.endsWith(".mp3") || file.endsWith(".ogg")
                || file.endsWith(".wav") || file.endsWith(".mp4a")
                || file.endsWith(".wma");
    }

    /**
     * Try to detect if the URL which was set as source for the content renderer
     * is an image source based on its file extension.
     *
     * @param src the source URL (e.g. one ending in semanal_21.jpg)
     * @return true if the given source is an image file
     */
    public static boolean isImage(final String src) {
        final String file = URLUtils.getFilePart(src);
        if (!TextUtils.isEmpty(file)) {
            final String f = file.toLowerCase(Locale.ENGLISH);
            return f.endsWith(".jpg") || f.endsWith(".png")
                    || f.endsWith(".gif") || f.endsWith(".0");
        } else {
            return false;
        }
    }

    /**
     * Try to detect if the URL which was set as source for the content renderer
     * is a video source based on its mimetype (if available) or its file
     * extension.
     *
     * @param src      the source URL (e.g. one ending in video.mp4)
     * @param mimetype the mimetype of the source, may be empty
     * @return true if the given source is a video
     */
    public static boolean isVideo(final String src, final String mimetype) {
        final String file = URLUtils.getFilePart(src);
        // An empty file part returns false even when the mimetype says video.
        if (!TextUtils.isEmpty(file)) {
            final String f = file.toLowerCase(Locale.ENGLISH);
            return (!TextUtils.isEmpty(mimetype) && mimetype.contains("video/"))
                    || f.endsWith(".mp4") || f.endsWith(".mpg")
                    || f.endsWith(".mpv") || f.endsWith(".mp4v")
                    || f.endsWith(".m4v") || f.contains("youtube.com");
        } else {
            return false;
        }
    }

    /**
     * Check if a link points to a web page based on its scheme and extension.
     *
     * @param src the source URL (e.g. one ending in news_list.html)
     * @return true if the given source is a web page
     */
    public static boolean isWebPage(final String src) {
        if (!TextUtils.isEmpty(src)) {
            final String s = src.toLowerCase(Locale.ENGLISH);
            return (s.startsWith("http:") || s.startsWith("https:"))
                    && (s.endsWith(".htm") || s.endsWith(".html")
                    || s.endsWith(".aspx") || s.endsWith(".php"));
        } else {
            return false;
        }
    }
}
