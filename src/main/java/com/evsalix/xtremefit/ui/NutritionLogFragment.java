package com.evsalix.xtremefit.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.widget.PopupMenu;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evsalix.xtremefit.Constants;
import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.provider.Adapters;
import com.evsalix.xtremefit.provider.XtremeDietDatabase;
import com.evsalix.xtremefit.provider.XtremeFitDatabase;
import com.evsalix.xtremefit.provider.XtremeFitDatabase.UserStatsColumns;
import com.evsalix.xtremefit.provider.XtremeFitProvider;
import com.evsalix.xtremefit.provider.model.FoodInfo;
import com.evsalix.xtremefit.provider.model.GsonCreator;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.provider.model.UserStats;
import com.evsalix.xtremefit.util.HtmlTagHandler;
import com.evsalix.xtremefit.util.LogUtils;
import com.evsalix.xtremefit.util.UIUtils;
import com.google.gson.Gson;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Diet Control Panel
 */
public class NutritionLogFragment extends Fragment implements LoaderCallbacks<Cursor>, OnClickListener,
    OnItemClickListener, ISearchFilter, ISupportBackPressed
{

  static final int HANDLER_RELOAD = 1;
  static final int HANDLER_LIMIT = 99;
  static final int HANDLER_ERROR = 100;
  private static final int MODE_LOG = 0;
  private static final int MODE_FOOD = 1;
  private static final double AMOUNT_DEFAULT = 100.0;
  private static final int MAX_NUTRIENTS = 30;
  private static final String PROP_TRACKER = "_tracker";
  private static final String PROP_VIEWMODE = "_viewmode";
  private static final String PROP_VIEWDATE = "_viewdate";
  private static final String PROP_VIEWFOOD = "_viewfood";
  private static final String PROP_SCROLL = "lscroll";
  private static final String PROP_FILTER = "filter";
  private static final String CURSOR_FRAGMENT = "nutrientsCursor";
  private static final String NUTRITION_DIALOG_TAG = "nutrition_dialog";

  /** Optional argument passed as 'param' */
  long mViewArg = 0;
  /** The selected day in milliseconds; zero (0) means today */
  long mViewDate = 0;
  int mViewMode = MODE_LOG;
  int mCategoryFilter = -1;
  String mTextFilter = null;
  Parcelable mListState = null;
  UserProfile mProfile = null;
  FoodInfo mTotalInfo = null;
  Map<String, FoodInfo> mHashFoodInfo = null;
  BaseAdapter mAdapter = null;
  ViewSwitcher mCtlSwitcher;
  TextView mEmptyTextView;
  TextView mCtlSummary;
  TextView mCtlStartdate;
  TextView mCtlCategory;
  ListView mListView; 
  DataBackupFragment mBackupFragment = null;
  @SuppressLint("HandlerLeak") Handler mHandler = new NutritionLogHandler(this);


  // *********************************************************************************************
  // **
  // ** Misc Helpers
  // **
  // *********************************************************************************************

  /**
   * Calculate the daily consumed values.
   * @param foods List of FoodInfo containing ndb_no + amount
   * @param foodsNutrients Hash Map from NDB_NO-->FoodInfo (loaded from {@link XtremeFitProvider#DIET_NUTRIENTS_CONTENT_URI}
   * @return A FoodInfo object containing all the calculated totals.
   */
  static FoodInfo calculateDailyTotal(List<FoodInfo> foods, Map<String, FoodInfo> foodsNutrients)
  {
    FoodInfo total = new FoodInfo();

    /**
     * Each food holds only the {@link FoodInfo#ndb_no} and {@link FoodInfo#amount}, so the
     * nutritional values are calculated from the nutrients per standard amount.
     */
    for(FoodInfo food : foods) {

      // Every ndb_no in foods must have an entry in foodsNutrients. The computed values are
      // written back into each food, so the list items show per-entry values and the total is
      // their sum.
      FoodInfo fill = foodsNutrients.get(food.ndb_no);
      food.title = fill.title;
      // Nutrient values in the map are per AMOUNT_DEFAULT grams, so they are scaled by amount/100.
      // For example, 250 g of a food with 52 calories per 100 g gives a factor of 2.5 and
      // round(130.0) = 130.
      double factor = (food.amount / AMOUNT_DEFAULT);      
      food.calories = Math.round(fill.calories * factor);
      food.fat = Math.round(fill.fat * factor);
      food.carb = Math.round(fill.carb * factor);
      food.cholesterol = Math.round(fill.cholesterol * factor);
      food.sodium = Math.round(fill.sodium * factor);
      food.protein = Math.round(fill.protein * factor);

      // Store the daily-total in our local foodinfo object
      total.calories += food.calories;
      total.fat += food.fat;
      total.carb += food.carb;
      total.cholesterol += food.cholesterol;
      total.sodium += food.sodium;
      total.protein += food.protein;

    }

    return total;
  }


  // *********************************************************************************************
  // **
  // ** View Helpers
  // **
  // *********************************************************************************************
  
  void showLoadingProgress(boolean loading)
  {
    // Child 0 is shown when idle and child 1 while loading. A switch happens only when the state
    // differs, so repeated calls change nothing.
    if (mCtlSwitcher.getDisplayedChild() == 0) {
      if (loading) {
        mCtlSwitcher.showNext();
      }
    } else {
      if (!loading) {
        mCtlSwitcher.showPrevious();
      }
    }
  }

  void showListViewEmptyText(CharSequence resText)
  {
    if (mEmptyTextView != null) {
      mEmptyTextView.setText(resText);
    }
  }

  void showListView(boolean showList)
  {
    if (mListView != null)
    {
      updateViewSummary();
      // mEmptyTextView is set together with mListView in onCreateView, so it is not null here.
      mEmptyTextView.setVisibility(showList ? View.GONE : View.VISIBLE);
      mListView.setVisibility(!showList ? View.GONE : View.VISIBLE);
    }
  }


  void showCategoryFilterSelection()
  {
    if (mCtlCategory != null) {
      if (mCategoryFilter >= 0) {
        String[] resArray = getResources().getStringArray(R.array.food_categories_en);
        mCtlCategory.setText(resArray[mCategoryFilter]);        
      } else {
        mCtlCategory.setText(R.string.msg_choose_none);
      }
    }
  }

  /**
   * Show/Hide the calendar selector (for log-mode) and category selector (for food-mode).
   */
  void showViewModeControls(boolean showLog)
  {
    if (mCtlStartdate != null)
    {
      mCtlStartdate.setVisibility(showLog ? View.VISIBLE: View.GONE);
      mCtlCategory.setVisibility(!showLog ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Update the view summary which is at the top of the List (in both modes).
   */
  void updateViewSummary()
  {
    if (mListView != null)
    {
      BaseAdapter adapter = (BaseAdapter)mListView.getAdapter();
      boolean emptyList = (adapter == null || adapter.getCount() == 0);

      // Adjust the top-text depending on the mode we're in (option-menu)
      if (mViewMode == MODE_LOG)
      {
        // The same pixel size is passed to the format string and to the tag handler.
        int imgSize = getResources().getDimensionPixelSize(R.dimen.tpl_font_size_small);
        String text = getString(R.string.gmsg_daily_consumed,
            imgSize, 
            (int)mTotalInfo.calories, 
            (int)mTotalInfo.fat, 
            (int)mTotalInfo.carb,
            (int)mTotalInfo.protein);
        mCtlSummary.setText(Html.fromHtml(text, null, new HtmlTagHandler(imgSize, 0)));
      } else
      {
        int totalCount = (emptyList? 0 : adapter.getCount());
        String descr = MessageFormat.format(getString(R.string.gmsg_diet_foods_groups_found), totalCount);
        mCtlSummary.setText(descr);
      }

      // Show either the list or a empty-text. Use this concept instead of ListView.setEmptyView
      mListView.setVisibility(emptyList? View.GONE : View.VISIBLE);
      mEmptyTextView.setVisibility(emptyList ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Show an {@link AlertDialog} for selecting the category filter.
   */
  void selectCategoryFilter(int titleId, int resArray)
  {
    try {

      // Get the various title and description values
      int selindex = 0;
      FragmentActivity ctx = getActivity();
      List<CharSequence> catgs = new ArrayList<CharSequence>();
      catgs.addAll(Arrays.asList( ctx.getResources().getStringArray(resArray) ));
      // Inserting "none" first shifts every category by one position in the dialog.
      catgs.add(0, getString(R.string.msg_choose_none));
      ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(
          ctx, android.R.layout.simple_list_item_single_choice, catgs);

      // Build the new dialog box in order to show the possible options.
      AlertDialog.Builder adbuild = new AlertDialog.Builder(ctx);
      switch(resArray) {
        case R.array.food_categories_en:
          // The dialog list has "none" inserted at index 0, so filter -1 maps to item 0 and
          // category n maps to item n+1.
          selindex = (mCategoryFilter + 1);
          break;
      }

      adbuild.setIcon(0);
      adbuild.setTitle(titleId);
      adbuild.setNegativeButton(R.string.btn_generic_ks, null).
      setSingleChoiceItems(adapter, selindex, new NutritionLogFilterListener(this, resArray));
      adbuild.show();

    } catch(Exception e) {
      LogUtils.LOGE("viewFragment", "Failed to setup dialog:"+e.getMessage());
    }
  }

  /**
   * Activate the adapter and the respective header (depending on the mode).
   * This method will set/reset the content.
   */
  void activateViewMode(int newMode)
  {
    releaseAdapter(true);
    mViewMode = newMode;
    showViewModeControls(mViewMode == MODE_LOG);
    getActivity().supportInvalidateOptionsMenu();
    if (mViewMode == MODE_FOOD)
    {
      resyncView();
    } else 
    {
      reloadNutrition();
    }
  }

  /**
   * Display the tracker-editor dialog. The result is delivered to
   * {@link #onActivityResult(int, int, Intent)}.
   */
  void startTrackerDialog(String ndb_no, double amount, Bundle extra)
  {
    Bundle args = new Bundle();
    FoodTrackerDialog dialog = new FoodTrackerDialog();
    args.putString("ndb_no", ndb_no);
    args.putDouble("amount", amount);
    if (extra != null) {
      args.putBundle("extra", extra);
    }
    dialog.setArguments(args);

    // Request code 264 must match the case in onActivityResult that applies the result.
    dialog.setTargetFragment(this, Constants.NUTRITION_DIALOG_REQUESTCODE);
    UIUtils.showDialogFragment(getActivity(), dialog, NUTRITION_DIALOG_TAG);
  }

  void suspendNotifyTracker()
  {
    FoodTrackerDialog dialog = (FoodTrackerDialog)getFragmentManager().findFragmentByTag(
        NUTRITION_DIALOG_TAG);
    if (dialog != null) {
      // Clearing the target stops the open dialog from delivering a result to this fragment after
      // its view is gone.
      dialog.setTargetFragment(null, 0);
    }
  }

  // *********************************************************************************************
  // **
  // ** Updates of Adapters and Selection
  // **
  // *********************************************************************************************

  void reloadListView()
  {
    // No reload is posted while the fragment is being removed.
    if (!isRemoving()) {
      mHandler.post(new NutritionLogReloadRunnable(this));
    }
  }


  /**
   * Load or reload the Nutrition Log using the {@link SyncUserTrackerTask}.
   * @see #onResume()
   */
  void reloadNutrition()
  {
    UserProfile profile = XtremeApplication.getInstance().getProfile();
    if (profile != null) {
      new SyncUserTrackerTask(this).execute(profile, Boolean.TRUE);
    }
  }

  /**
   * Release any resources to save memory.
   * @param full Also release the cursor, including the backup fragment data.
   */
  void releaseAdapter(boolean full)
  {
    if (mAdapter != null)
    {
      // The adapter is detached from the list before its cursor is closed.
      mListView.setAdapter(null);
      if (full) {
        if (mAdapter instanceof SimpleCursorAdapter) {
          ((SimpleCursorAdapter)mAdapter).changeCursor(null);          
        }
        // mBackupFragment is assigned in onActivityCreated and must exist before any full release.
        mBackupFragment.putData(null);
      }
      mAdapter = null;
      updateViewSummary();
    }
  }
  

  /**
   * Reset the adapter with the given cursor.
   */
  void resetAdapter(FragmentActivity ctx, Cursor cursor)
  {
    mAdapter = Adapters.loadCursorAdapter(ctx, R.layout.layout_list_item_food_search, cursor);
    mListView.setAdapter(mAdapter);

    // Respect any previous selection state
    int totalFound = (cursor != null ? cursor.getCount() : 0);
    if (mListState != null) {
      mListView.onRestoreInstanceState(mListState);
      mListState = null;
    }

    showListView(totalFound > 0);
  }

  
  /**
   * Update the Nutrition Log when there's a profile.
   * Inside this profile there's a 'foods' entry that contains only the 'amount' and 'ndb_no' values
   * for each food that was tracked.
   */
  void updateNutritionLog(UserProfile profile)
  {
    mProfile = profile;
    List<FoodInfo> foods = new ArrayList<FoodInfo>();
    // Only the first loaded record of the day is shown.
    if ( profile.dietStats != null && profile.dietStats.size() > 0) {
      foods = profile.dietStats.get(0).foods;
    }

    int totalCount = foods.size();
    mAdapter = new FoodInfoAdapter(getActivity(), foods);

    // Since the table has been reloaded, respect the previous selection.
    mListView.setAdapter(mAdapter);
    if (mListState != null) {
      mListView.onRestoreInstanceState(mListState);
      mListState = null;
    }
    showListView(totalCount > 0);
  }

  void executeMenuCommand(MenuItem item, int position, long itemid)
  {
    if (mListView != null)
    {
      mListState = mListView.onSaveInstanceState();
      FragmentActivity ctx = getActivity();
      switch (item.getItemId())
      {
        case R.id.menu_diet_track: {
          if (mAdapter != null && mViewMode == MODE_LOG) {

            FoodInfo food = (FoodInfo)mAdapter.getItem(position); 
            Bundle extra = new Bundle();
            // The presence of PROP_TRACKER marks an edit rather than an add. Its value is the row
            // index into dietStats.get(0).foods.
            extra.putInt(PROP_TRACKER, position);
            startTrackerDialog(food.ndb_no, food.amount, extra);
          }
          break;
        }

        case R.id.menu_diet_delete: {
          if (mAdapter != null && mViewMode == MODE_LOG) {
            removeDailyConsumed(position, itemid, mViewDate);
          }
          break;
        }

        case R.id.menu_diet_add: {
          if (mAdapter != null) {
            try {

              // Retrieve the source values
              Cursor cursor = (Cursor)mAdapter.getItem(position);
              String ndb_no = cursor.getString(cursor.getColumnIndex("ndb_no"));
              // The food's gram weight, rounded to whole grams, is the default amount offered in
              // the dialog.
              double amount = Math.round(
                  cursor.getFloat(cursor.getColumnIndex("gm_weight")));
              startTrackerDialog(ndb_no, amount, null);

            } catch(Exception e) {
              LogUtils.LOGE("Error", "Error accessing DB:"+e.getMessage());
            }

          }
          break;
        }

        case R.id.menu_diet_log:
        case R.id.menu_diet_info: {
          activateViewMode( (mViewMode == MODE_LOG? MODE_FOOD : MODE_LOG) );
          break;
        }
      }
    }
  }

  void resyncView()
  {
    FragmentActivity ctx = getActivity();

    /**
     * The {@link DataBackupFragment} keeps the last loaded cursor.
     */
    Cursor cursor = (Cursor)mBackupFragment.getData();
    if (cursor != null && !cursor.isClosed()) {
      showLoadingProgress(false);
      resetAdapter(ctx, cursor);
    }

    // Reload the list when the adapter is still null.
    boolean reload = (mAdapter == null);
    if (reload) {
      reloadListView();
    } 
    
    // When not loading, adjust the category and show the list.
    if (!reload) {
      showCategoryFilterSelection();
      showListView(true);
    }
    
  }

  void changeDateSelection(String selector, long selDate, boolean openPicker, boolean reload)
  {
    FragmentActivity ctx = getActivity();
    Calendar calendar = Calendar.getInstance();
    // A zero date means today at local midnight.
    if (selDate == 0) {
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);
    } else {
      calendar.setTimeInMillis(selDate);
    }

    // Show the date, using an abbreviated format with the year.
    if (selector.equals(PROP_VIEWDATE))
    {
      mCtlStartdate.setText(DateUtils.formatDateTime(ctx,
          calendar.getTimeInMillis(), 
          DateUtils.FORMAT_ABBREV_ALL|DateUtils.FORMAT_SHOW_YEAR)); 
    }
    if (openPicker)
    {
      UINavigationUtils.showDatePickerDialog(ctx, 
          calendar.getTimeInMillis(), 
          new NutritionLogDatePickerListener(this, calendar, selector));
    } else 
    {
      if (selector.equals(PROP_VIEWDATE)) {
        // With the picker open, the date is applied later by the picker listener, not here.
        mViewDate = calendar.getTimeInMillis();
      }
      if (reload) {
        reloadNutrition();
      }
    }
  }

  /**
   * Show/Display a context menu where the options to Edit/Modify are available.
   * This menu shows depending on the selected view mode (MODE_LOG adds all the modification options).
   */
  void showContextMenu(int position, long itemid, View anchorView)
  {
    FragmentActivity ctx = getActivity();
    PopupMenu popup = new PopupMenu(ctx, anchorView);
    if (mViewMode == MODE_LOG) {
      popup.inflate(R.menu.menu_item_dailylog);
    } else {
      popup.inflate(R.menu.menu_item_foods);
    }
    popup.setOnMenuItemClickListener(new NutritionLogMenuClickListener(this, position, itemid));
    popup.show();
  }
  

  // *********************************************************************************************
  // **
  // ** Updates on the Local Profile (keep tracking individual changes made to the Diet)
  // **
  // *********************************************************************************************

  /**
   * Add a new food entry to the consumed foods.
   * @param ndb_no Nutrient Data Base number, the food identification
   * @param amount Amount of foodstuff to keep track in grams.
   * @param dateMillis The current date when adding this entry (usually {@link #mViewDate}).
   */
  void addDailyConsumed(String ndb_no, double amount, long dateMillis)
  {
    Calendar calendar = Calendar.getInstance();
    if (dateMillis == 0) {
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);
    } else {
      calendar.setTimeInMillis(dateMillis);
    }

    // Only the ndb_no and amount of the food are stored, the nutritional values are
    // calculated when the log is reloaded.
    if (mProfile != null)
    {
      // An empty list may just be unloaded (onStop clears it, a reload may still run), so the
      // day's stored record is loaded first and not stored a second time.
      if (mProfile.dietStats == null || mProfile.dietStats.size() == 0) {
        syncUserTrackerProfile(mProfile, dateMillis, true);
      }

      List<UserStats> stats = mProfile.dietStats;
      FoodInfo food = new FoodInfo();
      food.ndb_no = ndb_no;
      food.amount = amount;

      // Create a new entry for this date, or use the existing one.
      UserStats currstats = (stats.size() == 0 ? new UserStats() : stats.get(0));
      if (stats.size() == 0)
      {
        // created is stored in seconds. The day start in milliseconds is divided by 1000, e.g.
        // 1,000,000,000,000 ms becomes 1,000,000,000 s.
        currstats.created = calendar.getTimeInMillis() / 1000; //DB conversion:->secs
        currstats.userid = mProfile.userid;
        stats.add(currstats);
      }

      if (currstats.foods == null) {
        currstats.foods = new ArrayList<FoodInfo>();
      }

      // Limit the number of foods per day
      if (currstats.foods.size() >= MAX_NUTRIENTS)
      {
        mHandler.sendEmptyMessage(HANDLER_LIMIT);
      } else
      {
        currstats.foods.add(food);
        // The log is reloaded only when the store succeeds. Otherwise the food stays in the local
        // list until the next reload.
        if (XtremeApplication.getInstance().updateUserStats(mProfile, 
            UserStatsColumns.TYPE_NUTRITION, currstats, false))
        {
          reloadNutrition();
        }
      }

    }

  }

  /**
   * Modify an existing entry. The difference to the above method, is that the UserStats list
   * already has an entry containing this {@link FoodInfo}. So we don't need to assign it to
   * the user-stats list.
   * @param index The position to edit in the list of foods
   * @param ndb_no The food description identification key.
   * @param amount Edited amount.(Most important field to edit).
   * @param dateMillis The current date (same as for {@link #addDailyConsumed(String, double, long)}.
   */
  void editDailyConsumed(int index, String ndb_no, double amount, long dateMillis)
  {
    Calendar calendar = Calendar.getInstance();
    if (dateMillis == 0) {
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
      calendar.set(Calendar.MILLISECOND, 0);
    } else {
      calendar.setTimeInMillis(dateMillis);
    }

    if (mProfile != null && mProfile.dietStats != null)
    {
      UserStats currstats = mProfile.dietStats.get(0);
      List<FoodInfo> foods = currstats.foods;

      if (foods != null && foods.size() > index)
      {
        FoodInfo food = foods.get(index);
        // Only the amount changes; the entry keeps its existing ndb_no, so its lookup in
        // mHashFoodInfo stays valid for the recalculation.
        food.amount = amount;
        XtremeApplication.getInstance().updateUserStats(mProfile, UserStatsColumns.TYPE_NUTRITION, currstats, false);

        // Do a quick re-calculation of the totals, and reflect the changes on the UI (force a layout pass).
        mTotalInfo = calculateDailyTotal(currstats.foods, mHashFoodInfo);
        mAdapter.notifyDataSetChanged();
        mListView.postInvalidate();
        updateViewSummary();
      }
    }
  }

  /**
   * Delete a given record from the UserStats table.
   * @see #addDailyConsumed(String, double, long)
   * @see #editDailyConsumed(int, String, double, long)
   */
  void removeDailyConsumed(int index, long itemid, long dateMillis)
  {
    Calendar cal = Calendar.getInstance();
    if (dateMillis == 0) 
    {
      cal.set(Calendar.HOUR_OF_DAY, 0);
      cal.set(Calendar.MINUTE, 0);
      cal.set(Calendar.SECOND, 0);
      cal.set(Calendar.MILLISECOND, 0);
    } else
    {
      cal.setTimeInMillis(dateMillis);
    }

    if (mProfile != null && mProfile.dietStats != null)
    {
      UserStats currstats = mProfile.dietStats.get(0);
      List<FoodInfo> foods = currstats.foods;
      if (foods != null && foods.size() > index)
      {
        FoodInfo oldfood = foods.get(index);
        // Removal is by list position (remove(int)), matching the row index taken from the
        // adapter.
        foods.remove(index);
        XtremeApplication.getInstance().updateUserStats(mProfile, UserStatsColumns.TYPE_NUTRITION, currstats, false);

        // Do a quick re-calculation of the totals, and reflect the changes on the UI (force a layout pass).
        mTotalInfo = calculateDailyTotal(currstats.foods, mHashFoodInfo);
        mAdapter.notifyDataSetChanged();
        mListView.postInvalidate();
        updateViewSummary();
      }
    }
  }

  /**
   * Clear the contents of the UserProfile in order to save memory. If needed, this profile can be
   * re-loaded at any time.
   */
  void clearUserDailyLog()
  {
    if (mProfile != null && mProfile.dietStats != null) {
      // Only the day's records are dropped. mProfile is refilled by reloadNutrition on resume.
      mProfile.dietStats.clear();
    }
  }

  /**
   * Synchronize the profile with the diet tracker.
   * Either reload all entries of the given day into the local profile, or store the local
   * entries of the profile.
   * @param profile The user profile.
   * @param dateMillis The day to load; zero (0) means today.
   * @param reset True to reload the entries of the day, false to store the local ones.
   */
  void syncUserTrackerProfile(UserProfile profile, long dateMillis, boolean reset)
  {
    Calendar cal = Calendar.getInstance();
    if (dateMillis == 0) 
    {
      cal.set(Calendar.HOUR_OF_DAY, 0);
      cal.set(Calendar.MINUTE, 0);
      cal.set(Calendar.SECOND, 0);
      cal.set(Calendar.MILLISECOND, 0);
    } else
    {
      cal.setTimeInMillis(dateMillis);
    }

    // ---
    // Reset = reload all data for this day
    // ---
    if (reset)
    {
      Cursor cursor = null;
      if (profile != null)
      {
        // Fresh containers replace the previous ones, so a reload never mixes entries from another
        // day.
        profile.dietStats = new ArrayList<UserStats>();
        mHashFoodInfo = new HashMap<String, FoodInfo>();
        mTotalInfo = new FoodInfo();
        
        // Retrieve the main user info. IMPORTANT: Include only daily tracking info.
        try
        {
          long dtstart = cal.getTimeInMillis();
          // The window runs from the day start to 24*3600*1000-1000 = 86,399,000 ms later. From
          // midnight that is 23:59:59.000 of the same day.
          cursor = XtremeApplication.getInstance().loadUserStats(profile, UserStatsColumns.TYPE_NUTRITION, dtstart, (dtstart+24*3600*1000-1000));
          Gson gson = GsonCreator.create();
          if (cursor != null && cursor.moveToFirst())
          {
            do
            {
              UserStats obj = UserStats.fromCursor(gson, cursor, false);
              if (obj.foods == null) {
                obj.foods = new ArrayList<FoodInfo>();
              }
              profile.dietStats.add(obj);
            } while(cursor.moveToNext());

          }

        } catch(Exception e)
        {
          LogUtils.LOGE("viewFragment", "Error loading profile:"+e.getMessage());
        } finally
        {
          XtremeFitDatabase.closeCursor(cursor);
        }
        
        // Calculate the daily totals
        if (profile.dietStats.size() > 0)
        {
          cursor = null;
          try
          {
            // Get the detailed list of nutrients-factors (amount-vs-standard)
            UserStats stats = profile.dietStats.get(0);

            StringBuffer wherenew = new StringBuffer();
            StringBuffer ndbList = new StringBuffer();
            for(FoodInfo food : stats.foods) {
              // This builds an SQL IN list such as ('A','B'). Each ndb_no is placed inside single
              // quotes.
              ndbList.append(TextUtils.isEmpty(ndbList) ? '(' : ',');
              ndbList.append('\'').append(food.ndb_no).append('\'');
            }
            // If there are no foods there is nothing to query. mHashFoodInfo stays empty and
            // mTotalInfo stays the zeroed FoodInfo set above.
            if (TextUtils.isEmpty(ndbList)) {
              return;
            }
            ndbList.append(')');
            wherenew.append("Nutrients.ndb_no").append(" IN ").append(ndbList);
            cursor = XtremeApplication.getInstance().getContentResolver().query(XtremeFitProvider.DIET_NUTRIENTS_CONTENT_URI, null, wherenew.toString(), null, BaseColumns._ID);
            if (cursor != null && cursor.moveToFirst())
            {
              do
              {
                FoodInfo food = FoodInfo.fromCursor(null, cursor, false);
                mHashFoodInfo.put(food.ndb_no, food);
              } while(cursor.moveToNext());
            }

            // Calculate the totals from the loaded nutrients.
            mTotalInfo = calculateDailyTotal(stats.foods, mHashFoodInfo);

          } catch(Exception e) 
          {
            LogUtils.LOGE("viewFragment", "Error loading profile:"+e.getMessage());
          } finally
          {
            XtremeDietDatabase.closeCursor(cursor);
          }
        }
      }

    } else
    // ---
    // Store the local entries of the profile
    // ---
    {
      if (profile != null && profile.dietStats != null)
      {
        // Storing uses only dietStats index 0, so the list must hold at least one record here.
        UserStats stats = profile.dietStats.get(0);
        XtremeApplication.getInstance().updateUserStats(profile, UserStatsColumns.TYPE_NUTRITION, stats, false);
      }  else // no user-profile or stats
      {
        mHandler.sendEmptyMessage( HANDLER_ERROR );
      }
    }

  }


  // *********************************************************************************************
  // **
  // ** IMPLEMENTATIONS
  // **
  // *********************************************************************************************

  /**
   * {@inheritDoc}
   */  
  @Override
  public void onCreate(Bundle savedState)
  {
    super.onCreate(savedState);
    setHasOptionsMenu(true);

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onActivityCreated(Bundle savedState)
  {
    super.onActivityCreated(savedState);

    // ---
    // Main table only comes from the passed arguments
    // ---
    Bundle args = getArguments();
    if (args != null) {
      mViewArg = args.getLong("param");
      mViewMode = args.getInt(PROP_VIEWMODE);
    }

    // ---
    // Other UI properties
    // ---
    if (savedState != null)
    {
      // Saved state overrides the values taken from the arguments.
      mViewMode = savedState.getInt(PROP_VIEWMODE);
      mViewDate = savedState.getLong(PROP_VIEWDATE);
      mCategoryFilter = savedState.getInt(PROP_VIEWFOOD);
      mTextFilter = savedState.getString(PROP_FILTER);
      mListState = savedState.getParcelable(PROP_SCROLL);
    }

    mAdapter = null;
    mTotalInfo = new FoodInfo();
    mHashFoodInfo = new HashMap<String, FoodInfo>();

    /**
     *  Find or create the backup-fragment that holds the loaded cursor.
     */
    FragmentManager fm = getFragmentManager();
    mBackupFragment = (DataBackupFragment)fm.findFragmentByTag(CURSOR_FRAGMENT);
    if (mBackupFragment == null) {
      mBackupFragment = new DataBackupFragment();
      // Found by tag, the backup fragment survives recreation of this fragment and keeps its
      // cursor.
      fm.beginTransaction().add(mBackupFragment, CURSOR_FRAGMENT).commit();
    } else if (getLoaderManager().getLoader(8) != null) {
      getLoaderManager().initLoader(8, null, this);
    }

    // Load and update the view modifiers
    changeDateSelection(PROP_VIEWDATE, mViewDate, false, false);
    showViewModeControls(mViewMode == MODE_LOG);
    showCategoryFilterSelection();
  }

  /**
   * {@inheritDoc}
   */  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
  {
    int vspace = getResources().getDimensionPixelSize(R.dimen.grp_viewspace_tiny);
    int hspace = getResources().getDimensionPixelSize(R.dimen.grp_viewspace_normal);
    View vw = inflater.inflate(R.layout.layout_fragment_foodlog, container, false);
    mCtlStartdate = (TextView)vw.findViewById(R.id.data_foodlog_selectdate);
    mCtlStartdate.setOnClickListener(NutritionLogFragment.this);
    mCtlSummary = (TextView)vw.findViewById(R.id.data_foodlog_summary);
    mCtlCategory = (TextView)vw.findViewById(R.id.data_foodlog_category);
    mCtlCategory.setOnClickListener(NutritionLogFragment.this);
    mCtlSwitcher = (ViewSwitcher)vw.findViewById(R.id.box_list_layout);
    mEmptyTextView = (TextView)vw.findViewById(android.R.id.empty);

    // List view properties
    mListView = (ListView)vw.findViewById(android.R.id.list);
    mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    mListView.setDivider(null);
    mListView.setDividerHeight(vspace);

    // Apply a small spacing between the list and border
    ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
    if (layoutParams instanceof FrameLayout.LayoutParams) 
    {
      ((FrameLayout.LayoutParams)layoutParams).setMargins(hspace, vspace, hspace, vspace);
      mListView.setLayoutParams(layoutParams);
    } else if (layoutParams instanceof RelativeLayout.LayoutParams) 
    {
      ((RelativeLayout.LayoutParams)layoutParams).setMargins(hspace, vspace, hspace, vspace);
      mListView.setLayoutParams(layoutParams);
    }
    mListView.setOnItemClickListener(this);
    return vw;
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public void onResume() 
  {
    super.onResume();

    // Food mode reuses the backed-up cursor, log mode reloads the nutrition log
    if (mViewMode == MODE_FOOD) {
      resyncView();
    } else {
      reloadNutrition();
    }
  }

  /**
   * {@inheritDoc}
   */  
  @Override
  public void onStop() 
  {
    super.onStop();
    // Log mode releases everything. Food mode keeps the cursor in the backup fragment so onResume
    // can reuse it.
    releaseAdapter( (mViewMode == MODE_LOG) );
    clearUserDailyLog();
  }


  /**
   * {@inheritDoc}
   */  
  @Override
  public void onDestroyView() 
  {
    suspendNotifyTracker();
    releaseAdapter(true);
    // Pending reloads or messages must not run once the views are gone.
    mHandler.removeCallbacksAndMessages(null);
    super.onDestroyView();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onSaveInstanceState(Bundle state)
  {
    super.onSaveInstanceState(state);
    if (mListView != null)
    {
      state.putLong("param", mViewArg);
      state.putInt(PROP_VIEWMODE, mViewMode);
      state.putLong(PROP_VIEWDATE, mViewDate);
      state.putInt(PROP_VIEWFOOD, mCategoryFilter);
      // A null filter is saved as "". On restore, TextUtils.isEmpty treats "" the same as null.
      state.putString(PROP_FILTER, TextUtils.isEmpty(mTextFilter) ? "" : mTextFilter);
      state.putParcelable(PROP_SCROLL, mListView.onSaveInstanceState());
    }
  }


  /**
   * {@inheritDoc}
   */  
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    inflater.inflate(R.menu.menu_generic_diet, menu);
    // Only the command that switches to the other mode stays in the menu.
    menu.removeItem(mViewMode == MODE_LOG ? R.id.menu_diet_log : R.id.menu_diet_info);

  }

  /**
   * {@inheritDoc}
   */        
  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch(item.getItemId())
    {
      case R.id.menu_diet_info:
      case R.id.menu_diet_log:
        // These commands do not use position or item id, so zeros are passed.
        executeMenuCommand(item, 0, 0);
        return true;

      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * UI Handler mechanism when clicking the date or category selectors.
   * @see #onItemClick(AdapterView, View, int, long)
   */
  @Override
  public void onClick(View control)
  {
    mListState = mListView.onSaveInstanceState();
    switch(control.getId())
    {
      // Open the date selector
      case R.id.data_foodlog_selectdate:
        changeDateSelection(PROP_VIEWDATE, mViewDate, true, false);
        break;

      case R.id.data_foodlog_category:
        selectCategoryFilter(R.string.lbl_sel_foodgroup, R.array.food_categories_en);
        break;
    }
  }

  /**
   * {@inheritDoc}
   */   
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long itemid)
  {
    mListState = mListView.onSaveInstanceState();
    // A tagged child view, if set, is the popup anchor for this click only; the tag is cleared
    // after use.
    Object taggedView = view.getTag(mViewMode == MODE_LOG ? R.id.tag_item_pressed : R.id.tag_view);
    if (view instanceof Checkable) {
      ((Checkable)view).setChecked(true);
    }
    view.setTag(mViewMode == MODE_LOG ? R.id.tag_item_pressed : R.id.tag_view, null);
    View actor = (View)taggedView;
    showContextMenu(position, itemid, actor != null ? actor : view);
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public Loader<Cursor> onCreateLoader(int idcursor, Bundle args)
  {
    StringBuffer wherenew = new StringBuffer("");

    // Encapsulate the level categories if necessary
    String[] wherearg = null;
    if (mCategoryFilter >= 0) {
      // The group id comes from food_categories_end at the same index as the label in
      // food_categories_en. Both arrays must be kept in the same order and length.
      wherenew = new StringBuffer("FdDetail.fd_groupid").append("=?");
      wherearg = new String[] { getResources().getStringArray(R.array.food_categories_end)[mCategoryFilter] };
    }

    // Include the offline-search keywords after the above filter condition
    if (!TextUtils.isEmpty(mTextFilter)) {
      if (!TextUtils.isEmpty(wherenew)) {
        wherenew.append(" AND ");
      }
      wherenew.append("FdDetail.fd_desc").append( " MATCH ?");
      // The argument order must follow the placeholder order: the category first, then the text
      // match.
      wherearg = (wherearg == null ? new String[] { mTextFilter } : new String[] { wherearg[0], mTextFilter });
    }

    // Create the loader and return
    showLoadingProgress(true);
    // With no filter the selection is an empty string and all foods are loaded.
    return new CursorLoader(getActivity(), XtremeFitProvider.DIET_NUTRIENTS_CONTENT_URI,
        null, wherenew.toString(), wherearg, BaseColumns._ID);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data)
  {
    FragmentActivity ctx = getActivity();

    // Store the data through the use of our backup-fragment 
    if (mBackupFragment != null) {
      // The cursor is kept even when paused, so resyncView can reuse it on resume without a new
      // query.
      mBackupFragment.putData(data);
    }

    // Only update the views while the fragment is resumed.
    if (isResumed()) {
      showLoadingProgress(false);
      showCategoryFilterSelection();
      resetAdapter(ctx, data);

    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onLoaderReset(Loader<Cursor> loader)
  {
    releaseAdapter(true);
  }

  /**
   * {@inheritDoc}
   */  
  @Override
  public boolean onSearchSubmit(String newQueryText)
  {
    // React only when the query actually changes, with null and "" treated as equal. For example,
    // null to "" is ignored, while "apple" to "" clears the filter.
    if ( (!TextUtils.isEmpty(newQueryText) || !TextUtils.isEmpty(mTextFilter)) &&
        (TextUtils.isEmpty(mTextFilter) || !mTextFilter.equals(newQueryText)) )
    {
      mTextFilter = newQueryText;
      if (TextUtils.isEmpty(mTextFilter)) {
        mTextFilter = null;
      }

      if (mViewMode == MODE_FOOD)
      {
        if (isResumed())
        {
          // Invalidate the state and operations
          mListState = null;
          // Only food mode reloads at once. In log mode the new filter waits until food mode is
          // activated.
          mHandler.sendEmptyMessage(HANDLER_RELOAD);
        }
      }

    }

    return true;
  }

  //* END OF IMPLEMENTATIONS **********************************************************************

  /**
   * {@inheritDoc}
   */
  @Override
  public String getFilterText()
  {
    return mTextFilter;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean onBackPressed()
  {
    boolean handled = false;
    if (mViewMode == MODE_FOOD) {
      // Back in food mode returns to the log and consumes the event. In log mode it is left to the
      // activity.
      activateViewMode(MODE_LOG);
      handled = true;
    }
    return handled;
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK)
    {
      FragmentActivity ctx = getActivity();
      switch (requestCode)
      {
        case Constants.NUTRITION_DIALOG_REQUESTCODE:
        {
          String ndb_no = data.getStringExtra("ndb_no");
          double amount = data.getDoubleExtra("amount", 0);
          Bundle extra = data.getBundleExtra("extra");

          // Tracker position in the extra data means it's an edited entry
          if (extra != null && extra.containsKey(PROP_TRACKER))
          {
            // A missing or negative position is dropped rather than treated as a new entry.
            int position = extra.getInt(PROP_TRACKER, -1);
            if (position >= 0) {
              editDailyConsumed(position, ndb_no, amount, mViewDate);
            }
          } else // No tracker position --> new food
          {
            addDailyConsumed(ndb_no, amount, mViewDate);
          }
          break;
        }
      }
    }

    // Always unsubscribe
    suspendNotifyTracker();
  }

}
