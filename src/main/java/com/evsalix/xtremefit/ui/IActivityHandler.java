package com.evsalix.xtremefit.ui;

import android.os.Handler;

/**
 * Declares one accessor through which an implementer exposes its Handler.
 */
public interface IActivityHandler {
    public Handler getHandler();
}
