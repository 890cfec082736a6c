package com.evsalix.xtremefit;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The library manifest, xtreme_manifest.json, as read by AppStorage.readLibraryConfig. Only
 * {@link Expose}d fields are filled, because GsonCreator.create() skips all others.
 */
public class XtremeConfig {

    /** The manifest format version, "1.0". */
    @Expose
    public String version;
    /** The library packages. An entry of type "Upgrade" offers a new library. */
    @Expose
    public List<Entry> library;

    /**
     * One library package: its version, the app version it requires, its type and the URL of
     * its zip.
     */
    public static class Entry {
        @Expose
        public String version;
        @Expose
        public String type;
        @Expose
        public String required;
        @Expose
        public String url;
    }
}
