package com.evsalix.xtremefit.ui;

import android.view.View;

import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.util.AnalyticsUtils;

class HelpDialogClickListener implements View.OnClickListener {

    final HelpDialogFragment fragment;
    
    HelpDialogClickListener(final HelpDialogFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        
        switch (v.getId()) {
        case R.id.btn_previous:
            fragment.viewHelp(false, false);
            break;
        case R.id.btn_next:
            // On the last page the next button ends the tutorial: the event is tracked, the
            // tutorial is flagged as seen and the dialog closes. On earlier pages it moves on
            // through viewHelp.
            if (fragment.mCurrentView == fragment.TutorialMaxIndex) {
                AnalyticsUtils.getInstance(null).trackEvent(
                        "Activity",
                        "Viewed",
                        "Tutorial", 0);
                HelpDialogFragment.setSeenTutorial(v.getContext());
                fragment.dismiss();
            } else {
                fragment.viewHelp(false, true);
            }
            break;
        default:
            break;
        }
    }

}
