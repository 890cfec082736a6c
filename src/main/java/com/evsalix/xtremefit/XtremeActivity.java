package com.evsalix.xtremefit;

import android.support.v7.app.ActionBarActivity;

/**
 * The launcher activity. This first form only gives the class that the service and the
 * notifications target; the screens it hosts come into the build one by one.
 */
public class XtremeActivity extends ActionBarActivity {
}
