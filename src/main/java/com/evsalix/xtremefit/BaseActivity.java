package com.evsalix.xtremefit;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.evsalix.xtremefit.util.LUtils;

/**
 * Base for activities. It colors the status bar on L and uses the layout's toolbar as the action
 * bar.
 */
public abstract class BaseActivity extends ActionBarActivity {
	protected LUtils mLUtils;

    private Toolbar mActionBarToolbar;

    protected Toolbar getActionBarToolbar() {
        // A missing toolbar is looked up again on the next call, for example once a layout has
        // been set.
        if (mActionBarToolbar == null) {
            mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
            if (mActionBarToolbar != null) {
                setSupportActionBar(mActionBarToolbar);
            }
        }
        return mActionBarToolbar;
    }   
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	mLUtils = LUtils.getInstance(this);

        // Let the window draw and color the status bar background.
        if (LUtils.hasL()) {
            // Needed for the status bar color below to take effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            mLUtils.setStatusBarColor(getResources().getColor(R.color.primary));
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On LG devices we need to handle menu key down.
        if (keyCode == KeyEvent.KEYCODE_MENU && "LGE".equalsIgnoreCase(Build.BRAND)) {
            // Key down is consumed so that key up alone opens the menu.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // On LG devices the menu key opens the options menu.
        if (keyCode == KeyEvent.KEYCODE_MENU && "LGE".equalsIgnoreCase(Build.BRAND)) {
            openOptionsMenu();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

	/**
     * Sets up the {@link android.support.v7.widget.Toolbar} as the
     * {@link ActionBarActivity}'s action bar.
     */
    @Override
    public void setContentView(int layoutResId) {
        // The toolbar can only be found once the layout is inflated.
        super.setContentView(layoutResId);

        // Lookup and set up the Toolbar as the ActionBar for this activity
        getActionBarToolbar();
    }
}
