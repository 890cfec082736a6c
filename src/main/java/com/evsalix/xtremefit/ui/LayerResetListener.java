/*
 * Animation listener that puts a view back on LAYER_TYPE_NONE when the animation ends, dropping
 * any layer the view used while animating. Start and repeat do nothing.
 */
package com.evsalix.xtremefit.ui;

import android.view.View;
import android.view.animation.Animation;

final class LayerResetListener implements Animation.AnimationListener {
    
    final View view;
    
    LayerResetListener(final View view) {
        this.view = view;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        // bring the view back to its normal layer type
        view.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        
    }

} // class LayerResetListener
