/*
 * Runs a two-step wizard in which step 0 lists programs in select mode and step 1 shows a workout
 * builder for the chosen program. activateView places the step's child fragment in the body
 * container under one tag, sets the instruction text and updates both buttons. The children report
 * back through onActivityResult with this fragment as their target. RESULT_OK carries a selection
 * or a completion, and RESULT_FIRST_USER carries a validity reason that enables or disables Next.
 * The step index and program id are kept in the arguments and saved state.
 */
package com.evsalix.xtremefit.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evsalix.xtremefit.Constants;
import com.evsalix.xtremefit.R;

public class SetupProgramFragment
	extends Fragment {

	private static final int HANDLER_RELOAD = 1;
	private static final String FRAGMENT_NAME = "SetupProgram";
	private static final String WORKOUT_FRAGMENT = "workoutFragment";
	private static final String PROP_MODE = "mode";
	private static final String PROP_PROG = "prog";

	/**
	 * Step indices, used both for mCurrentView and as positions in InstructionStrings.
	 */
	private static final int VIEW_PROGRAMS = 0;
	private static final int VIEW_BUILDER = 1;

	/**
	 * Last step index; steps are clamped to 0 through 1.
	 */
	private static final int SetupProgramMaxIndex = 1;

	/**
	 * One string id per step; 0 means the step has no instructions and the body text is hidden.
	 */
	private static final int[] InstructionStrings = {
		R.string.instructions_setupProgram, 0 };

	TextView mBodyView;
	Button mBtnPrevious;
	Button mBtnNext;

	Fragment mActiveFragment = null;
	/**
	 * Held as a long to match putLong and getLong, and cast to int for the switch and array index.
	 */
	long mCurrentView = 0;
	long mProgramId = 0;
	/**
	 * Both wizard buttons share this listener.
	 */
	View.OnClickListener mViewCommand = new SetupClickListener(this);
	@SuppressLint("HandlerLeak")
	Handler mHandler = new SetupHandler(this);

	public static SetupProgramFragment newInstance() {
		return new SetupProgramFragment();
	}

	void activateView(boolean firstRun, boolean moveNext) {
		FragmentManager fragMgr = getFragmentManager();

		if (!firstRun) {
			// From step 0, next gives min(1, 1) = 1; at step 1, next stays 1; at step 0, previous
			// gives max(0, -1) = 0.
			mCurrentView =
				(moveNext) ? Math.min(mCurrentView + 1, SetupProgramMaxIndex) : Math.max(0, mCurrentView - 1);
		}

		switch ((int)mCurrentView) {
			case VIEW_PROGRAMS :
				// The instanceof check keeps an existing programs fragment, such as one found by
				// tag after recreation, instead of adding a second one.
				if (!(mActiveFragment instanceof ProgramsFragment)) {
					mActiveFragment = new ProgramsFragment();
					// The target lets ProgramsFragment.selectWorkout call onActivityResult here
					// with the setup request code.
					mActiveFragment.setTargetFragment(this, Constants.SETUP_PROGRAM_REQUESTCODE);
					Bundle args = new Bundle();
					args.putInt(PROP_MODE, Constants.MODE_SELECT);
					mActiveFragment.setArguments(args);
					fragMgr.beginTransaction()
						.replace(R.id.container_body, mActiveFragment, FRAGMENT_NAME)
						.commit();
				}
				// Next is always enabled on the programs step; on the builder step it keeps
				// whatever RESULT_FIRST_USER last set.
				mBtnNext.setEnabled(true);
				break;

			case VIEW_BUILDER :
				if (!(mActiveFragment instanceof WorkoutBuilderFragment)) {
					mActiveFragment = new WorkoutBuilderFragment();
					mActiveFragment.setTargetFragment(this, Constants.BUILDER_PROGRAM_REQUESTCODE);
					Bundle args = new Bundle();
					// The builder gets the program chosen in step 0, or 0 if none was chosen.
					args.putLong(PROP_PROG, mProgramId);
					mActiveFragment.setArguments(args);
					fragMgr.beginTransaction()
						.replace(R.id.container_body, mActiveFragment, FRAGMENT_NAME)
						.commit();
				}
				break;

			default :
				break;
		}

		int stringId = InstructionStrings[(int)mCurrentView];

		if (stringId == 0) {
			mBodyView.setVisibility(View.GONE);
		} else {
			mBodyView.setText(Html.fromHtml(getString(stringId)));
			mBodyView.setVisibility(View.VISIBLE);
		}

		// Previous is disabled on the first step, and Next reads as done on the last.
		mBtnPrevious.setEnabled(mCurrentView > 0);
		mBtnNext.setText((mCurrentView == SetupProgramMaxIndex) ? R.string.msg_done : R.string.next);
	}

	void closeWizard() {
		FragmentActivity activity = getActivity();
		FragmentManager fragMgr = activity.getSupportFragmentManager();
		// Closes the wizard by popping the top entry of the activity's fragment manager back
		// stack.
		fragMgr.popBackStack();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();

		if (args != null) {
			// "param" gives the starting step; saved state read below overrides it.
			mCurrentView = args.getLong("param");
			mProgramId = args.getLong(PROP_PROG, 0);
		}

		FragmentActivity activity = getActivity();
		View ctlView = getView();
		mBodyView = (TextView)ctlView.findViewById(R.id.bodyText);
		mBtnPrevious = (Button)ctlView.findViewById(R.id.btn_commandLayoutPrevious);
		mBtnPrevious.setOnClickListener(mViewCommand);
		mBtnNext = (Button)ctlView.findViewById(R.id.btn_commandLayoutNext);
		mBtnNext.setOnClickListener(mViewCommand);
		FragmentManager fragMgr = getFragmentManager();
		mActiveFragment = null;

		if (savedInstanceState != null) {
			mCurrentView = savedInstanceState.getLong("param");
			mProgramId = savedInstanceState.getLong(PROP_PROG, 0);
			// After recreation the child is found by tag, so activateView keeps it instead of
			// creating a new one.
			mActiveFragment = fragMgr.findFragmentByTag(FRAGMENT_NAME);
		}

		// firstRun leaves the step index unchanged.
		activateView(true, false);
		UINavigationUtils.setSubTitle(activity, getText(R.string.title_setupProgramWizard));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			FragmentActivity activity = getActivity();

			switch (requestCode) {
				case Constants.SETUP_PROGRAM_REQUESTCODE :
					// The id comes from the "data" extra set by ProgramsFragment.selectWorkout;
					// the follow-up runs later through the handler and is dropped if the view is
					// destroyed first.
					mProgramId = data.getLongExtra("data", 0);
					mHandler.post(new ProgramSelectedRunnable(this, activity, mProgramId));
					break;

				case Constants.BUILDER_PROGRAM_REQUESTCODE :
					mHandler.post(new ProgramCreatedRunnable(this, activity));
					break;

				default :
					break;
			}
		} else if (resultCode == Activity.RESULT_FIRST_USER) {
			switch (requestCode) {
				case Constants.SETUP_PROGRAM_REQUESTCODE :
				case Constants.BUILDER_PROGRAM_REQUESTCODE :
					// Next is enabled only when the reason equals UPDATE_VALID; a missing reason
					// reads as 0.
					if (data != null) {
						int reason = data.getIntExtra("reason", 0);
						mBtnNext.setEnabled(reason == Constants.UPDATE_VALID);
					}
					break;

				default :
					break;
			}

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_setupprogram, container, false);
	}

	@Override
	public void onDestroyView() {
		UINavigationUtils.setSubTitle(getActivity(), null);

		if (mActiveFragment != null) {
			// Clears the child's target so it no longer holds a reference to this fragment.
			mActiveFragment.setTargetFragment(null, 0);
		}

		suspendNotifyBuilder();
		// Drops runnables posted from onActivityResult that have not run yet.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same "param" key as the arguments, so restore reads either one the same way.
		outState.putLong("param", mCurrentView);
		outState.putLong(PROP_PROG, mProgramId);
	}

	void suspendNotifyBuilder() {
		// The background fragment is looked up by tag in this fragment's manager, and its target
		// reference to this fragment is cleared.
		WorkoutBackgroundFragment backFrag =
			(WorkoutBackgroundFragment)getFragmentManager().findFragmentByTag(WORKOUT_FRAGMENT);

		if (backFrag != null) {
			backFrag.setTargetFragment(null, 0);
		}
	}
}
