/*
 * Drives the show and hide animations of the articles panel in ArticlesViewerFragment, where the
 * visible flag picks which direction this listener handles.
 */
package com.evsalix.xtremefit.ui;

import android.view.View;
import android.view.animation.Animation;

class ArticlesAnimationListener implements Animation.AnimationListener {

    final ArticlesViewerFragment fragment;
    final boolean visible;
    
    ArticlesAnimationListener(final ArticlesViewerFragment fragment, final boolean visible) {
        this.fragment = fragment;
        this.visible = visible;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        if (!visible) {
            fragment.closePopupWindow();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // When showing, the panel turns visible as the animation starts so it is on screen while
        // it animates in. When hiding, the popup is closed only after the animation ends, so the
        // exit animation can be seen.
        if (visible) {
            fragment.mCtlArticles.setVisibility(View.VISIBLE);
        }
    }

} // class: ArticlesAnimationListener
