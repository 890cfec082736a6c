/*
 * Shows the stored user profiles in a list and lets the user use, rename, share or delete each one
 * through a popup menu. onStart calls reloadProfiles, which starts an UpdateProfileTask.
 * resetAdapter fills the ListView from a profile list and picks the help text. Tapping a row saves
 * the scroll state into mListState and opens the popup. executeMenuCommand then dispatches the
 * chosen item. The currently selected profile is kept in two places that must stay in step: the
 * "last_userid" preference and XtremeApplication's profile.
 */
package com.evsalix.xtremefit.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ShareCompat;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evsalix.xtremefit.ContainerActivity;
import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.provider.XtremeFitProvider;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.util.AnalyticsUtils;
import com.evsalix.xtremefit.util.LogUtils;
import com.evsalix.xtremefit.util.MaskedInputFilter;
import com.evsalix.xtremefit.util.UIUtils;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Fragment for managing the stored user profiles.
 */
public class ManageProfileFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Bundle key for the ListView's saved state. onSaveInstanceState writes it and
     * onActivityCreated reads it back into mListState.
     */
    private static final String PROP_SCROLL = "lscroll";
    /**
     * Whole-string match of letters, digits, '@' and '.' only. Because of the '*', an empty name
     * also matches. It is handed to MaskedInputFilter for the username field.
     */
    private static final Pattern sNameFilter = Pattern.compile("^[a-zA-Z0-9@\\.]*$", Pattern.CASE_INSENSITIVE);

    TextView mCtlReference;
    View mLayoutCommands;
    ProgressBar mCtlProgress;
    Button mBtnAbort;
    ListView mListView;

    /**
     * Scroll and choice state of the list. It is reapplied in resetAdapter each time a new adapter
     * is set, so a reload keeps the user's place.
     */
    Parcelable mListState = null;
    BaseAdapter mAdapter = null;
    /**
     * Non-null while a reload task is referenced. reloadProfiles starts no new task until this is
     * cleared.
     */
    UpdateProfileTask mQueryTask = null;

    /**
     * Delay in milliseconds (2 * 1000 = 2000) before mCheckCompletion runs after a share is
     * started.
     */
    private static int CHECK_INTERVAL = 2 * 1000;
    Runnable mCheckCompletion = new HideProgressRunnable(this);

    /**
     * Get the default share intent matching the given mime type.
     *
     * @param aMimeType The mime type to share.
     * @param aFileUri  The file to be shared.
     * @return The intent request.
     */

    public static Intent buildDefaultShareIntent(String aMimeType, Uri aFileUri) {
        // Builds an ACTION_SEND intent carrying the URI as EXTRA_STREAM.
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI without its
        // own provider permission.
        Intent shareIntent = new Intent();

        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, aFileUri);
        shareIntent.setType(aMimeType);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return shareIntent;
    }

    private void selectUserProfile(UserProfile selectedProfile) {
        // A null or unregistered profile is ignored. Otherwise the id is written synchronously
        // with commit() under the same key that deleteUserProfile checks, then made the
        // application's active profile.
        if (selectedProfile != null && selectedProfile.isRegistered()) {
            FragmentActivity tActivity = getActivity();
            SharedPreferences defaultPrefs = tActivity.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
            defaultPrefs.edit().putLong("last_userid", selectedProfile.userid).commit();

            XtremeApplication app = XtremeApplication.getInstance();
            app.setProfile(selectedProfile);
        }
    }

    @SuppressLint("InflateParams")
    private void setupUserProfile(UserProfile selectedProfile) {
        FragmentActivity tActivity = getActivity();
        LayoutInflater inflater = tActivity.getLayoutInflater();
        // Inflated with no parent because the view becomes dialog content, which is why the lint
        // warning is suppressed.
        View viewRoot = inflater.inflate(R.layout.dialog_changename, null, false);

        EditText ctlUserName = (EditText) viewRoot.findViewById(R.id.ctl_username);
        ctlUserName.setFilters(new InputFilter[]{new MaskedInputFilter(sNameFilter)});
        Spinner ctlGender = (Spinner) viewRoot.findViewById(R.id.ctl_gender);

        // An existing profile prefills its name and hides the gender spinner. A null profile shows
        // the spinner, so gender can be chosen only when no profile is passed.
        if (selectedProfile != null) {
            if (!TextUtils.isEmpty(selectedProfile.username)) {
                ctlUserName.setText(selectedProfile.username);
            }
            ctlGender.setVisibility(View.GONE);
        }

        // Saving is handled by UsernameEditListener, which receives the name field, the profile
        // (possibly null) and the activity. Cancel has no listener.
        UIUtils.showViewDialog(tActivity, R.string.menu_settings, 0, viewRoot, R.string.menu_save, new UsernameEditListener(this, ctlUserName, selectedProfile, tActivity), R.string.dialog_cancel, null);
    }


    final void updateScreenProfile(UserProfile selectedProfile) {
        reloadProfiles(selectedProfile);
    }

    /**
     * Posts HideProgressRunnable on the activity's handler after 2000 ms. This happens only when
     * the activity implements IActivityHandler, so otherwise nothing is posted.
     */
    void checkForCompletion() {
        FragmentActivity tActivity = getActivity();
        if (tActivity instanceof IActivityHandler) {
            IActivityHandler handler = (IActivityHandler) tActivity;
            Handler tHandler = handler.getHandler();
            tHandler.postDelayed(mCheckCompletion, CHECK_INTERVAL);
        }

    }

    /**
     * Asks the hosting activity to close this screen. If the activity is not an IActivityHandler
     * or has no handler, the call does nothing.
     */
    void closeView() {
        FragmentActivity activity = getActivity();
        if (activity instanceof IActivityHandler) {
            IActivityHandler handler = (IActivityHandler) activity;
            Handler tHandler = handler.getHandler();
            if (tHandler != null) {
                // HANDLER_CLOSE is left to the activity's handler to act on.
                Message newMsg = tHandler.obtainMessage(ContainerActivity.HANDLER_CLOSE);
                tHandler.sendMessage(newMsg);
            }
        }
    }


    void deleteUserProfile(UserProfile aProfile) {
        SharedPreferences defaultPrefs = getActivity().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        // A missing key reads as 0. For example, with last_userid 5, deleting profile 5 clears
        // both the preference and the app profile, while deleting profile 7 leaves them intact.
        long lastUserId = defaultPrefs.getLong("last_userid", 0L);
        if (aProfile.userid == lastUserId) {
            defaultPrefs.edit().remove("last_userid").commit();

            XtremeApplication app = XtremeApplication.getInstance();
            app.setProfile(null);
        }

        // The stored selection is cleared before the task starts, so no selection points at a
        // profile being removed.
        DeleteProfileTask task = new DeleteProfileTask(this);
        task.execute(aProfile);
    }

    void executeMenuCommand(MenuItem item, int index, long id) {
        // index is the adapter position of the tapped row. The profile is looked up from mAdapter,
        // so it must match the list currently shown.
        if (mListView != null) {
            FragmentActivity tActivity = getActivity();
            UserProfile profile = (UserProfile) mAdapter.getItem(index);

            switch (item.getItemId()) {
                case R.id.submenu_use_profile:
                    selectUserProfile(profile);
                    break;
                case R.id.submenu_edit_profile:
                    setupUserProfile(profile);
                    break;
                case R.id.submenu_share_profile:
                    AnalyticsUtils.getInstance(null).trackEvent("Activity", "Shared", "Export", 17L);
                    // The progress bar is shown before the chooser opens. checkForCompletion then
                    // schedules its hiding, since sendAttachment returns no result.
                    showProgress(true);
                    sendAttachment(profile.userid);
                    checkForCompletion();
                    break;
                case R.id.submenu_delete_profile:
                    // Nothing is deleted here. Deletion happens only through ProfileDeleteListener
                    // when the positive button is pressed, and the negative button just dismisses
                    // the dialog.
                    String message = String.format(getString(R.string.message_delete_user), profile.username);
                    AlertDialog.Builder builder = new AlertDialog.Builder(tActivity);
                    builder.setIcon(0);
                    builder.setMessage(message)
                            .setNegativeButton(R.string.menu_cancel, null)
                            .setPositiveButton(R.string.menu_delete, new ProfileDeleteListener(this, profile));
                    builder.show();
                    break;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Clears the adapter so the reload in onStart builds a fresh one, and recovers the list
        // state saved before recreation.
        mAdapter = null;
        if (savedInstanceState != null) {
            mListState = savedInstanceState.getParcelable(PROP_SCROLL);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // Only the abort button is wired to this listener.
        switch (viewId) {
            case R.id.btn_abort:
                closeView();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The medium gap serves as both the gap between rows and the vertical margins, and the
        // huge gap as the side margins.
        int padHeight = getResources().getDimensionPixelSize(R.dimen.list_mediumgap);
        int padWidth = getResources().getDimensionPixelSize(R.dimen.list_hugegap);

        View root = inflater.inflate(R.layout.fragment_memberlist, container, false);
        mCtlReference = (TextView) root.findViewById(R.id.list_reference);

        mListView = (ListView) root.findViewById(R.id.idListView);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // With the divider drawable removed, setting its height leaves empty space of padHeight
        // between rows.
        mListView.setDivider(null);
        mListView.setDividerHeight(padHeight);
        ViewGroup.LayoutParams vParams = mListView.getLayoutParams();
        // Margins are applied only for FrameLayout or RelativeLayout parents. Any other parent
        // layout keeps the margins from the XML.
        if (vParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) vParams;
            params.setMargins(padWidth, padHeight, padWidth, padHeight);
            mListView.setLayoutParams(params);
        } else if (vParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vParams;
            params.setMargins(padWidth, padHeight, padWidth, padHeight);
            mListView.setLayoutParams(params);
        }
        mListView.setOnItemClickListener(this);

        mLayoutCommands = root.findViewById(R.id.view_commands);
        mCtlProgress = (ProgressBar) root.findViewById(R.id.progress_view);
        mBtnAbort = (Button) root.findViewById(R.id.btn_abort);
        mBtnAbort.setOnClickListener(this);

        // Default help text. resetAdapter replaces it once the profile count is known.
        mCtlReference.setText(Html.fromHtml(getString(R.string.help_viewmetadata)));
        return root;
    }

    @Override
    public void onDestroyView() {
        if (mQueryTask != null) {
            // cancel(false) does not interrupt work already running. Nulling the field lets the
            // next reloadProfiles start a new task.
            mQueryTask.cancel(false);
            mQueryTask = null;
        }

        releaseAdapter(false);
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // Saves the position before the popup opens, so any reload triggered by the menu action
        // returns to this row.
        mListState = mListView.onSaveInstanceState();
        view.getTag(R.id.id_tasks);
        // Marks the tapped row as checked when its view supports it, matching the single-choice
        // mode.
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(true);
        }
        view.setTag(R.id.id_tasks, null);

        showContextMenu(position, id, view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mListView != null) {
            Parcelable stateInfo = mListView.onSaveInstanceState();
            outState.putParcelable(PROP_SCROLL, stateInfo);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A reload with no selected profile runs every time the fragment becomes visible.
        reloadProfiles(null);
    }

    @Override
    public void onStop() {
        // Detaches the adapter while stopped; onStart reloads the list.
        releaseAdapter(false);
        super.onStop();
    }

    void releaseAdapter(boolean refresh) {
        if (mAdapter != null) {
            mListView.setAdapter(null);
            mAdapter = null;
        }
    }

    void reloadProfiles(UserProfile selectedProfile) {
        // A call made while mQueryTask is set is dropped, not queued. For example, two quick calls
        // start only one task.
        if (mQueryTask == null) {
            mQueryTask = new UpdateProfileTask(this);
            mQueryTask.execute(selectedProfile);
        }
    }

    void resetAdapter(FragmentActivity activity, List<UserProfile> profileList) {
        UserProfileAdapter adapter = new UserProfileAdapter(activity, null);
        // A null list gives an empty adapter, which leads to the empty-list help text below.
        if (profileList != null) {
            for (UserProfile profile : profileList) {
                adapter.add(profile);
            }
        }
        mAdapter = adapter;
        mListView.setAdapter(adapter);

        // Zero profiles shows the help for creating profiles; otherwise it shows the help for
        // viewing them.
        if (mAdapter.getCount() == 0) {
            mCtlReference.setText(Html.fromHtml(getString(R.string.help_userprofiles)));
        } else {
            mCtlReference.setText(Html.fromHtml(getString(R.string.help_viewmetadata)));
        }

        // Restored after setAdapter, because restoring before the adapter exists would have no
        // rows to apply to.
        if (mListState != null) {
            mListView.onRestoreInstanceState(mListState);
        }
    }

    void sendAttachment(long aUserId) {
        FragmentActivity tActivity = getActivity();

        String usrId = String.valueOf(aUserId);
        // Builds the provider URI for the export file, with the user id as a query parameter. For
        // example, user id 42 gives .../userdata.xfit?user=42.
        Uri fileURI = XtremeFitProvider.FILESHARE_CONTENT_URI.buildUpon()
                .appendPath("userdata.xfit")
                .appendQueryParameter("user", usrId).build();

        try {
            ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(tActivity);
            intentBuilder.setChooserTitle(getText(R.string.title_share_title)).setStream(fileURI).setType("application/octet-stream");
            Intent shareIntent = intentBuilder.getIntent();
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentBuilder.startChooser();
        } catch (Exception e) {
            LogUtils.LOGE("viewFragment", "Failed to share content: " + e.getMessage());
        }
    }

    void showContextMenu(int index, long id, View anchor) {
        FragmentActivity tActivity = getActivity();
        PopupMenu popup = new PopupMenu(tActivity, anchor);
        popup.inflate(R.menu.menu_userprofile);

        UserProfile profile = (UserProfile) mAdapter.getItem(index);

        XtremeApplication app = XtremeApplication.getInstance();
        UserProfile userProfile = app.getProfile();
        // Removes the "use" entry when this row is already the active profile, since selecting it
        // again would change nothing.
        if (userProfile != null && userProfile.userid == profile.userid) {
            Menu popMenu = popup.getMenu();
            popMenu.removeItem(R.id.submenu_use_profile);
        }

        // The listener receives the adapter index, which executeMenuCommand later uses to find the
        // profile.
        popup.setOnMenuItemClickListener(new ManageProfileMenuListener(this, index, id));
        popup.show();
    }

    void showProgress(boolean isWorking) {
        // The commands area with the progress bar and abort button is visible only while work is
        // in progress.
        mCtlProgress.setIndeterminate(isWorking);
        mLayoutCommands.setVisibility(isWorking ? View.VISIBLE : View.GONE);
    }
}
