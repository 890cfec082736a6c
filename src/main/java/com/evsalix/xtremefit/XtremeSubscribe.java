package com.evsalix.xtremefit;

import com.evsalix.xtremefit.iap.SubscribeInfo;
import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The stored purchases, subscribe.dat, as read and written by AppStorage. Only {@link Expose}d
 * fields are read and written, because GsonCreator.create() skips all others.
 */
public class XtremeSubscribe {

    /** The file format version, "1.0". */
    @Expose
    public String version;
    /** The package the purchases belong to. */
    @Expose
    public String application;
    /** One entry per purchased item. */
    @Expose
    public List<SubscribeInfo> subs;
}
