/*
 * Returns an animation, either the one passed in or one loaded from a resource id, after switching
 * the target view to a hardware layer and attaching a LayerResetListener for that view.
 */
package com.evsalix.xtremefit.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Simple helper class to set hardware acceleration callbacks
 * 
 */
public class HwLayerAnimation {
	private HwLayerAnimation() {
	}

	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	public static Animation setHardwareAcceleration(final Context context,
			final int animationID, final Animation animation,
			final View targetView) {
		Animation anim = animation;
		// Given a null animation and an id of 0, it returns null and leaves the view's layer type
		// as it is.
		if (anim == null && animationID != 0)
			anim = AnimationUtils.loadAnimation(context, animationID);
		if (anim != null) {
			targetView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			anim.setAnimationListener(new LayerResetListener(
					targetView));
		}
		return anim;
	}
}
