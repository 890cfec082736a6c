/*
 * Abstract dialog fragment that reads dialog, title and theme options from its arguments or saved
 * state and applies them with setStyle in onCreate, before the dialog exists. onSaveInstanceState
 * writes the same three keys back, so the choices survive recreation.
 */
package com.evsalix.xtremefit.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evsalix.xtremefit.R;

public abstract class StyleDialogFragment extends DialogFragment {
    public static final String PROP_IS_DIALOG = "is_dialog";
    public static final String PROP_NO_TITLE = "notitle";
    public static final String PROP_THEME = "_theme";

    /**
     * Only restored and saved in this class, which reads it nowhere else.
     */
    protected boolean mIsDialog = false;
    protected boolean mNoTitle = false;
    protected int mTheme = R.style.Theme_AppTheme;

    public StyleDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NORMAL;

        Bundle args = getArguments();
        if (args != null) {
            mIsDialog = args.getBoolean(PROP_IS_DIALOG, false);
            mNoTitle = args.getBoolean(PROP_NO_TITLE, false);
            mTheme = args.getInt(PROP_THEME, R.style.Theme_AppTheme);
        }

        // Read after the arguments, so values saved by an earlier instance win over the original
        // arguments.
        if (savedInstanceState != null) {
            mIsDialog = savedInstanceState.getBoolean(PROP_IS_DIALOG, false);
            mNoTitle = savedInstanceState.getBoolean(PROP_NO_TITLE, false);
            mTheme = savedInstanceState.getInt(PROP_THEME);
        }

        // Any theme is used with STYLE_NORMAL unless no title was asked for.
        if (mNoTitle) {
            style = DialogFragment.STYLE_NO_TITLE;
        }

        setStyle(style, mTheme);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(PROP_IS_DIALOG, mIsDialog);
        outState.putBoolean(PROP_NO_TITLE, mNoTitle);
        outState.putInt(PROP_THEME, mTheme);
    }
}
