/*
 * Routes the setup wizard's Previous and Next buttons. Previous steps back with
 * activateView(false, false). Next steps forward with activateView(false, true), except when the
 * current view is 1.
 */
package com.evsalix.xtremefit.ui;

import android.view.View;

import com.evsalix.xtremefit.R;

class SetupClickListener implements View.OnClickListener {

    private final SetupProgramFragment fragment;

    SetupClickListener(SetupProgramFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commandLayoutPrevious:
                this.fragment.activateView(false, false);
                break;

            case R.id.btn_commandLayoutNext:
                // On view 1, Next either makes the active page build its workout, when that page
                // is a WorkoutBuilderFragment, or closes the wizard.
                if (this.fragment.mCurrentView == 1L) {
                    if (this.fragment.mActiveFragment instanceof WorkoutBuilderFragment) {
                        ((WorkoutBuilderFragment) this.fragment.mActiveFragment).buildWorkout();
                    } else {
                        this.fragment.closeWizard();
                    }
                } else {
                    this.fragment.activateView(false, true);
                }
                break;
        }
    }
}
