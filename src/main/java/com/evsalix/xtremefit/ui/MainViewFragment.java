/*
 * Home screen fragment with six buttons that open other views through
 * UINavigationUtils.switchToView. It also hosts a UserProfileFragment in its fragment_content
 * container. That child is added once in onActivityCreated with this fragment as its target and
 * SETUP_PROFILE_REQUESTCODE, found again by tag after re-creation, and unlinked from this fragment
 * in onDestroyView. The profile button opens the workout view only when the application holds a
 * profile, and otherwise shows a profile-completion dialog.
 */
package com.evsalix.xtremefit.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsalix.xtremefit.Constants;
import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.util.UIUtils;

public class MainViewFragment extends Fragment implements View.OnClickListener {
	/**
	 * Tag used to find the restored child fragment after re-creation.
	 */
	public static final String PROFILE_FRAGMENT = "profileFragment";
	UserProfileFragment mProfileFragment = null;
	View mFragmentContainer = null;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final FragmentManager fm = getFragmentManager();
		// A re-created instance keeps the profile fragment restored into the container; a new
		// one is added only on first creation or when none was restored.
		if (savedInstanceState != null) {
			mProfileFragment = (UserProfileFragment) fm.findFragmentByTag(PROFILE_FRAGMENT);
		}
		if ((savedInstanceState == null) || (mProfileFragment == null)) {
			mProfileFragment = new UserProfileFragment();
			mProfileFragment.setTargetFragment(this, Constants.SETUP_PROFILE_REQUESTCODE);
			// Add the main fragment to the container
			FragmentTransaction ft = fm.beginTransaction();
			// Note the dynamic loading fragment container view ID here
			ft.replace(R.id.fragment_content, mProfileFragment, PROFILE_FRAGMENT);
			ft.commit();
		}
	}
	
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		FragmentActivity activity = getActivity();
		switch (vid) {
			case R.id.main_profile:
				// Without a stored profile, the user is sent to the completion dialog instead of
				// the workout view.
				if (XtremeApplication.getInstance().getProfile() != null) {
					UINavigationUtils.switchToView(activity, Constants.VIEW_MYWORKOUT, 0, null);
				} else {
					reportUserProfile();
				}
				break;
			case R.id.main_notes:
				UINavigationUtils.switchToView(activity, Constants.VIEW_NUTRITION, 0, null);
				break;
			case R.id.main_exer:
				UINavigationUtils.switchToView(activity, Constants.VIEW_PROGRAMS, 0, null);
				break;
			case R.id.main_prog:
				UINavigationUtils.switchToView(activity, Constants.VIEW_EXERCISES, 0, null);
				break;
			case R.id.main_report:
				UINavigationUtils.switchToView(activity, Constants.VIEW_ARTICLES, 0, null);
				break;
			case R.id.main_settings:
				UINavigationUtils.switchToView(activity, Constants.VIEW_MOTIVATION, 0, null);
				break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.layout_mainview, container, false);
		mFragmentContainer = root.findViewById(R.id.fragment_content);
		// Find the buttons individually and connect button events to listener
		root.findViewById(R.id.main_profile).setOnClickListener(this);
		root.findViewById(R.id.main_notes).setOnClickListener(this);
		root.findViewById(R.id.main_exer).setOnClickListener(this);
		root.findViewById(R.id.main_prog).setOnClickListener(this);
		root.findViewById(R.id.main_report).setOnClickListener(this);
		root.findViewById(R.id.main_settings).setOnClickListener(this);
		return root;
	}
	
	@Override
	public void onDestroyView() {
		if (mProfileFragment != null) {
			// Clears the child's target, so it no longer points at this fragment once the view is
			// gone.
			mProfileFragment.setTargetFragment(null, 0);
		}
		super.onDestroyView();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Nothing extra is saved. The child is found again by its tag after re-creation.
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Post user alert messages to the screen, reporting errors on user profile.
	 *
	 */
	void reportUserProfile() {
		// The dialog's save button has no listener and there is no second button (0 and null), so
		// it only shows the message.
		UIUtils.showViewDialog(getActivity(), R.string.brojack_title, R.string.msg_profile_completion, null, R.string.act_save, null, 0, null);
	}
}
