package com.evsalix.xtremefit.ui;

/**
 * Interface for components that want to handle the hardware BACK press.
 */
public interface ISupportBackPressed {
	/**
	 * Perform your back handling.
	 */
	public abstract boolean onBackPressed();
}
