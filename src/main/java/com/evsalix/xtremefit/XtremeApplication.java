/*
 * Keeps process-wide state, namely the singleton, the current profile, a cached active
 * subscription and a set of flag bits, and wraps the content-provider calls that read and write
 * profiles, body stats, programs and workouts. Profiles and stats share one table split by the
 * stype column: stats rows point to their profile's _id through ref_id, and workouts point through
 * ref_prog to the program id a profile holds. Callers mostly pass milliseconds while rows store
 * seconds, so queries divide by 1000. Backup, restore and upgrade flows chain these helpers, and
 * getInstance works only between onCreate and onTerminate.
 */
package com.evsalix.xtremefit;

import static com.evsalix.xtremefit.provider.XtremeFitDatabase.closeCursor;
import static com.evsalix.xtremefit.util.LogUtils.LOGD;
import static com.evsalix.xtremefit.util.LogUtils.LOGE;
import static com.evsalix.xtremefit.util.LogUtils.LOGV;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.evsalix.xtremefit.iap.Purchase;
import com.evsalix.xtremefit.iap.SubscribeInfo;
import com.evsalix.xtremefit.provider.XtremeDietDatabase;
import com.evsalix.xtremefit.provider.XtremeFitDatabase;
import com.evsalix.xtremefit.provider.XtremeFitDatabase.UserStatsColumns;
import com.evsalix.xtremefit.provider.XtremeFitProvider;
import com.evsalix.xtremefit.provider.model.ExportData;
import com.evsalix.xtremefit.provider.model.GsonCreator;
import com.evsalix.xtremefit.provider.model.Program;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.provider.model.UserStats;
import com.evsalix.xtremefit.provider.model.Workout;
import com.evsalix.xtremefit.util.AnalyticsUtils;
import com.evsalix.xtremefit.util.EulaHelper;
import com.evsalix.xtremefit.util.IOUtilities;
import com.evsalix.xtremefit.util.LogUtils;
import com.evsalix.xtremefit.util.ZipUtil;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/*
 * Application object that provides access to shared resources.
 */
public class XtremeApplication extends Application {

    private static final String LOG_TAG = "Application";

    /**
     * Options for upgradeSystemDatabase: 0 deletes the file at the packaged database path, 1
     * restores the fit backup database and 2 restores the diet backup database; only the first two
     * replay profiles.json afterwards.
     */
    public static final int UPGRADE_FROM_ASSETS = 0;
    public static final int UPGRADE_FROM_CACHE = 1;
    public static final int UPGRADE_FROM_DIET = 2;

    /**
     * Single-bit values kept in mFlags, so they can be OR-ed together and tested with
     * getApplicationFlags; FLAG_SYSTEM_UPGRADE is also mirrored in the "db_upgrade" preference.
     */
    public static final int FLAG_RESET_CACHE = 0x0001;
    public static final int FLAG_KEEP_DOWNLOADS = 0x0100;
    public static final int FLAG_SYNC_DRIVE = 0x0400;
    public static final int FLAG_SYSTEM_UPGRADE = 0x0800;

    /**
     * Name of the downloaded manifest in the storage directory; it is deleted after the upgrade
     * check, or copied aside and deleted by copyApplicationManifest.
     */
    private static final String UPDATE_MANIFEST = "update_manifest.dat";

    /**
     * Only manifest entries whose type matches TYPE_UPGRADE can trigger a download, and a manifest
     * is used only when its version field equals MANIFEST_VERSION, ignoring case.
     */
    private static final String TYPE_UPGRADE = "Upgrade";
    private static final String MANIFEST_VERSION = "1.0";

    /**
     * Set in onCreate and cleared in onTerminate, both under mLock; getInstance is the checked way
     * to read it.
     */
    static XtremeApplication s_Instance = null;

    /**
     * Throws instead of returning null, so a call before onCreate or after onTerminate fails at
     * once rather than later with a null dereference.
     */
    public static XtremeApplication getInstance() {
        if (s_Instance == null) {
            throw new RuntimeException("Object not valid");
        }
        return s_Instance;
    }

    /**
     * Monitor for the writes of s_Instance and mProfile; the reads in getInstance and getProfile
     * take no lock.
     */
    final Object mLock = new Object();

    /**
     * The profile chosen by setProfile, null until then.
     */
    UserProfile mProfile = null;
    /**
     * Cached active subscription; null means nothing is cached, and getSubscribeTimeRemaining then
     * rescans storage and may fill it. addPurchases, clearSubscription and removeSubscription
     * reset or replace it.
     */
    SubscribeInfo mSubscribe = null;

    /**
     * Bit set of FLAG_ values held only in memory; reloadConfig rebuilds part of it from
     * preferences on each start.
     */
    int mFlags = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is published before any setup runs, so code reached from setupApplication
        // or reloadConfig that calls getInstance already finds it.
        synchronized (mLock) {
            s_Instance = this;
        }

        LOGD(LOG_TAG, "Application started");

        // first start: track the install and set up storage
        if (!EulaHelper.hasAcceptedEula(this)) {
            AnalyticsUtils.getInstance(this).trackEvent("Application",
                    "Installed", "Version", Constants.SOFTWARE_VERSION);
            // setupApplication runs before reloadConfig, so the "db_upgrade" preference it removes
            // is already gone when reloadConfig looks for it.
            setupApplication();
        }
        reloadConfig();
        
        AnalyticsUtils.getInstance(this).trackEvent("Application",
                "Started", "Version", Constants.SOFTWARE_VERSION);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LOGD(LOG_TAG, "Application terminated");

        // After this, getInstance throws.
        synchronized (mLock) {
            s_Instance = null;
        }
    }

    /**
     * Rebuilds the preference-driven flags from "Prefs": FLAG_KEEP_DOWNLOADS is set unless
     * "keep_download" is false, and FLAG_SYSTEM_UPGRADE is set when "db_upgrade" is true. Only
     * FLAG_RESET_CACHE and FLAG_KEEP_DOWNLOADS are cleared first, so a FLAG_SYSTEM_UPGRADE or
     * FLAG_SYNC_DRIVE already set stays set. Analytics opt-out is the inverse of "tracker_optin",
     * which defaults to on.
     */
    public void reloadConfig() {
        SharedPreferences pref;
        
        pref = getSharedPreferences("Prefs", MODE_PRIVATE);

        // reset application flags
        clearApplicationFlags(FLAG_RESET_CACHE | FLAG_KEEP_DOWNLOADS);
        if (pref.getBoolean("keep_download", true)) {
            setApplicationFlags(FLAG_KEEP_DOWNLOADS);
        }
        if (pref.getBoolean("db_upgrade", false)) {
            setApplicationFlags(FLAG_SYSTEM_UPGRADE);
        }
        AnalyticsUtils.getInstance(this).setOptOut(!pref.getBoolean("tracker_optin", true));
        
        // Called only for its side effect of filling mSubscribe from storage; the day count it
        // returns is dropped.
        getSubscribeTimeRemaining();
    }
    
    /**
     * Copies a pending update_manifest.dat to xtreme_manifest.json in the application folder; does
     * nothing when no manifest was downloaded.
     */
    private void copyApplicationManifest() {
        File manifest = new File(AppStorage.getApplicationStorageDirectory(this), UPDATE_MANIFEST);

        if (!manifest.exists()) {
            return;
        }

        try {
            // copy the downloaded manifest into the application folder
            File dest = AppStorage.getApplicationFile(this,
                    "xtreme_manifest.json");
            IOUtilities.copyFile(manifest, dest);
        } catch (Exception ex) {
            LogUtils.LOGE(LOG_TAG,
                    "Updating manifest failed:" + ex.getMessage());
        } finally {
            // The downloaded manifest is removed whether or not the copy succeeded, so a failed
            // copy is logged but not attempted again on a later call.
            IOUtilities.safeDeleteFile(manifest);
        }
    }
    
    /**
     * Creates the storage and external cache directories when missing, skipping either one that
     * AppStorage returns as null, and deletes leftover backup databases of both kinds.
     */
    private void setupApplication() {
        File dir;

        // setup directory structure if not already defined
        dir = AppStorage.getApplicationStorageDirectory(this);
        if (dir != null && !dir.exists()) {
            // mkdirs creates any missing parent folders too; its result is not checked.
            dir.mkdirs();
        }
        dir = AppStorage.getExternalCacheDir(this);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // no pending database upgrade on a fresh install
        clearApplicationFlags(FLAG_SYSTEM_UPGRADE);
        
        // delete any backup databases
        IOUtilities.safeDeleteFile(XtremeFitDatabase.getBackupDatabase(this));
        IOUtilities.safeDeleteFile(XtremeDietDatabase.getBackupDatabase(this));
    }

    /**
     * Merges a purchase list into the stored subscription set and writes it back. The ad
     * preference is set true when the list is null or empty and false otherwise, and the cached
     * mSubscribe is dropped in every case. A purchase with state 0 is added and becomes the cache
     * if none is cached yet and it has days left; any other state removes the first stored entry
     * with the same sku, ignoring case. A null list leaves the stored set as read but still writes
     * it back.
     */
    public void addPurchases(List<Purchase> purchases) {
        XtremeSubscribe subs = AppStorage.readSubscription(this, null);
        
        clearSubscription(purchases == null || purchases.size() <= 0);
        if (purchases != null) {
            if (purchases.size() == 0) {
                // remove all subscriptions in storage
                subs.subs.clear();
            }
            // Example: purchases [A in state 0 with 30 days left, B in state 1] store and cache A,
            // and remove a stored B if one exists.
            for (Purchase purchase: purchases) {
                if (purchase.getPurchaseState() == 0) {
                    SubscribeInfo info = SubscribeInfo.fromPurchase(purchase);
                    subs.subs.add(info);
                    if (mSubscribe == null) {
                        if (info.daysRemaining() > 0) {
                            mSubscribe = info;
                        }
                    }
                } else {
                    // subscription cancelled, update storage 
                    for (SubscribeInfo info: subs.subs) {
                        if (purchase.getSku().equalsIgnoreCase(info.sku)) {
                            // remove this subscription
                            subs.subs.remove(info);
                            // Iteration stops right after the removal, so the loop never continues
                            // over the changed collection.
                            break;
                        }
                    }
                }
            }
            
            // An emptied set counts as no subscription, so clearSubscription(true) turns the ad
            // preference back on.
            if (subs.subs.size() == 0) {
                // just to be sure
                clearSubscription(true);
            }
        }
        
        // write subscriptions to storage
        AppStorage.writeSubscription(this, null, subs);
    }
    
    /**
     * Copies the workouts of a template program onto the user's own program for each selected
     * weekday in [startDate, endDate], both in milliseconds. Existing workouts of the user's
     * program dated inside that range are deleted first. Template rows are consumed in runs of
     * equal cdate, one run per selected day, and the template restarts from its first row after
     * the last run. Returns the profile's registration state, false when a provider call throws,
     * and false for a null profile.
     */
    public boolean buildUserSchedule(UserProfile profile, Program program, long startDate, long endDate, List<Integer> days) {
        boolean ret = false;

        if (profile != null) {
            LOGV(LOG_TAG, "Build Schedule for user: " + profile.username);
            Cursor cursor = null;
            try {
                // Both the user's program and the template need nonzero ids; otherwise nothing is
                // deleted or built and only the registration state is returned.
                if (profile.program != 0 && program.progid != 0) {
                    Calendar cal = (Calendar) Calendar.getInstance(Locale.ENGLISH).clone();
                    long lstartdate;
                    
                    cal.setTimeInMillis(startDate);
                    lstartdate = cal.getTimeInMillis() / 1000;
                    
                    // No date filter and a null sort order, so template rows come in the
                    // provider's default order; the run grouping below relies on rows of equal
                    // cdate being adjacent and in ascending order.
                    cursor = getWorkoutDetails(program.progid, 0, 0, null);

                    // remove old workouts for this user
                    StringBuffer where = new StringBuffer("ref_prog").append("=?");
                    where.append(" AND ").append("cdate").append(">=?");
                    where.append(" AND ").append("cdate").append("<=?");
                    // The bounds are converted to seconds to match cdate, and the delete includes
                    // both ends.
                    String[] params = new String[] { String.valueOf(profile.program), String.valueOf(startDate / 1000),
                            String.valueOf(endDate / 1000) };
                    getContentResolver().delete(
                            XtremeFitProvider.WORKOUTS_CONTENT_URI, where.toString(), params);

                    // build new workouts
                    if (cursor != null && cursor.moveToFirst()) {
                        Gson gson = GsonCreator.create();
                        long ltime = 0;

                        // Walks one day at a time from startDate's time of day until past endDate,
                        // so both end days are visited.
                        for (; cal.getTimeInMillis() <= endDate;) {
                            // DAY_OF_WEEK runs from Calendar.SUNDAY (1) to Calendar.SATURDAY (7);
                            // days must hold values from that range.
                            int day = cal.get(Calendar.DAY_OF_WEEK);
                            long ldate = cal.getTimeInMillis() / 1000;
                            
                            // Unselected days leave the cursor where it is, so the template's next
                            // run waits for the next selected day.
                            if (days.contains(day)) {
                                // add a date...            
                                do {
                                    Workout workout = Workout.fromCursor(gson, cursor, false);
                                    
                                    // ltime holds the cdate of the run being copied and carries
                                    // over between days. A later row starts a new run: its cdate
                                    // is recorded and the loop stops with the cursor on it for the
                                    // next selected day. Example: template cdates 100, 100, 200
                                    // with Monday and Wednesday selected: Monday copies both 100
                                    // rows, Wednesday copies the 200 row, reaches the end and
                                    // wraps. After a wrap the first row is earlier than ltime, so
                                    // it is copied and the cycle begins again.
                                    if (ltime != 0 && workout.cdate > ltime) {
                                        // next workout day reached, keep it for the next date
                                        ltime = workout.cdate;
                                        break;
                                    }
                                    // create a "copy" of this workout
                                    ltime = workout.cdate;
                                    // Clearing the id and order and pointing ref_prog and cdate at
                                    // the user's program and the current day detaches the copy
                                    // from the template row before it is written.
                                    workout.workoutid = 0;
                                    workout.iorder = 0;
                                    workout.ref_prog = profile.program;
                                    workout.cdate = ldate;
                                    updateWorkoutDetails(profile, workout);
                                } while (cursor.moveToNext());
    
                                // go back to beginning
                                if (cursor.isAfterLast()) {
                                    // After the final run the cursor sits past the end; moving
                                    // back to the first row repeats the template on later selected
                                    // days.
                                    cursor.moveToFirst();
                                }
                            }
                            // on to the next day
                            cal.add(Calendar.DATE, 1);
                        }
                        closeCursor(cursor);
                        cursor = null;
                    }
                }
                // Reached only when no call threw.
                ret = profile != null && profile.isRegistered();
            } catch (Exception ex) {
                LOGE(LOG_TAG, "DB access error (buildSchedule):" + ex.getMessage());
            } finally {
                closeCursor(cursor);
                cursor = null;
            }
        } else {
            ret = profile != null && profile.isRegistered();
        }
        return ret;
    }

    /**
     * Clears the given bits from mFlags; when FLAG_SYSTEM_UPGRADE is among them the "db_upgrade"
     * preference is removed too, so the next reloadConfig does not set the flag again. Example:
     * mFlags 0x0901 cleared with 0x0801 leaves 0x0100.
     */
    public void clearApplicationFlags(int flags) {
        mFlags &= ~flags;
        if ((flags & FLAG_SYSTEM_UPGRADE) != 0) {
            SharedPreferences pref = getSharedPreferences("Prefs",
                    MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.remove("db_upgrade");
            edit.commit();
        }
    }

    /**
     * Stores option as the "showads_optin" preference with a synchronous commit and drops the
     * cached subscription, so the next getSubscribeTimeRemaining reads storage again.
     */
    public void clearSubscription(boolean option) {
        final SharedPreferences pref = getSharedPreferences(
                "Prefs", MODE_PRIVATE);
        final SharedPreferences.Editor editor = pref.edit();
        
        // store whether ads should be shown
        editor.putBoolean("showads_optin", option);
        editor.commit();
        mSubscribe = null;
    }
    
    /**
     * Opens the provider's file-share URI for sysbackup.xfit with backup=false and package=true
     * and copies the whole stream into out, which the caller still owns and must close. Returns
     * true only when a stream was opened and copied without an exception. The finally block
     * deletes sysbackup.xfit, profiles.json and workouts.json from the storage directory on every
     * outcome.
     */
    public boolean copyBackupToStream(OutputStream out) {
        boolean ret = false;
        File dir;
        InputStream in = null;

        dir = AppStorage.getApplicationStorageDirectory(this);
        // request a system backup from the provider
        try {
            Uri destUri = XtremeFitProvider.FILESHARE_CONTENT_URI.buildUpon()
                    .appendPath("sysbackup.xfit")
                    .appendQueryParameter("backup", String.valueOf(false))
                    .appendQueryParameter("package", String.valueOf(true)).build();

            in = getContentResolver().openInputStream(destUri);
            if (in != null) {
                IOUtilities.copy(in, out);
                ret = true;
            }
        } catch (Exception ex) {
            LOGE(LOG_TAG, "System Backup failed: " + ex.getMessage());
        } finally {
            IOUtilities.closeStream(in);
            IOUtilities.safeDeleteFile(new File(dir, "sysbackup.xfit"));
            IOUtilities.safeDeleteFile(new File(dir, "profiles.json"));
            IOUtilities.safeDeleteFile(new File(dir, "workouts.json"));
        }
        return ret;
    }
    
    /**
     * Deletes a registered profile's data: when it has a program, that program's workouts and its
     * program row, then in one delete the profile row (_id) and every stats row pointing to it
     * (ref_id). The profile object is left unchanged, so success returns true, an exception
     * returns false, and an unregistered or null profile is a no-op returning false.
     */
    public boolean deleteUserProfile(UserProfile profile) {
        boolean ret = false;
        
        if (profile != null && profile.isRegistered()) {
            try {
                if (profile.program > 0) {
                    // delete user workouts
                    StringBuffer where = new StringBuffer("ref_prog").append("=?");
                    String[] params = new String[] { String.valueOf(profile.program) };
                    getContentResolver().delete(XtremeFitProvider.WORKOUTS_CONTENT_URI, where.toString(), params);
                    
                    getContentResolver().delete(XtremeFitProvider.PROGRAMS_CONTENT_URI.buildUpon().appendPath(params[0]).build(), null, null);
                }
                // delete user stats
                StringBuffer where = new StringBuffer("_id").append("=? OR ").append("ref_id").append("=?");
                String[] params = new String[] { String.valueOf(profile.userid), String.valueOf(profile.userid) };
                getContentResolver().delete(XtremeFitProvider.USERSTATS_CONTENT_URI, where.toString(), params);
                LOGV(LOG_TAG, "Remove user profile: " + profile.username);
            } catch (Exception ex) {
                LOGE(LOG_TAG, "DB access error (deleteProfile):" + ex.getMessage());
                return false;
            }
        }
        ret = profile != null && profile.isRegistered();
        return ret;
    }

    /**
     * Deletes workouts of the profile's program: all of them when startDate is 0, otherwise only
     * those whose cdate equals startDate / 1000 exactly. Example: startDate 1,700,000,000,000 ms
     * deletes rows with cdate 1,700,000,000. With program true it also deletes the program row,
     * resets profile.program to 0 only if a row was removed, and saves the profile. A profile
     * without a program deletes nothing.
     */
    public boolean deleteUserWorkout(UserProfile profile, long startDate, boolean program) {
        boolean ret = false;

        if (profile != null) {
            LOGV(LOG_TAG, "Delete user workout: " + profile.username);
            try {
                String[] params;
                StringBuffer where;

                if (profile.program != 0) {
                    where = new StringBuffer("ref_prog").append("=?");
                    params = new String[] { String.valueOf(profile.program),
                            String.valueOf(startDate / 1000) };
                    // The two-value params fit only when the date clause is added; the else branch
                    // swaps in a one-value array for the lone ref_prog placeholder.
                    if (startDate != 0) {
                        where.append(" AND ").append("cdate").append("=?");
                    } else {
                        params = new String[] { String.valueOf(profile.program) };
                    }
                    getContentResolver().delete(XtremeFitProvider.WORKOUTS_CONTENT_URI, where.toString(), params);
                    
                    if (program) {
                        Uri uri = XtremeFitProvider.PROGRAMS_CONTENT_URI.buildUpon().appendPath(
                                String.valueOf(profile.program)).build();
                        if (getContentResolver().delete(uri, null, null) > 0) {
                            profile.program = 0;
                        }
                        // save profile updates
                        saveUserProfile(profile);
                    }
                }
            } catch (Exception ex) {
                LOGE(LOG_TAG, "DB access error (deleteWorkout):" + ex.getMessage());
                return false;
            }
        }
        ret = profile != null && profile.isRegistered();
        return ret;
    }

    /**
     * Returns the cache as it is, without reading storage; may be null.
     */
    public SubscribeInfo getActivePurchase() {
        return mSubscribe;
    }
    
    /**
     * Reads storage on each call and returns the first entry that is a subscription and, when
     * offerId is non-empty, whose sku equals it ignoring case; remaining days are not checked.
     * Null when none matches.
     */
    public SubscribeInfo getActiveSubscription(String offerId) {
        XtremeSubscribe subs = AppStorage.readSubscription(this, null);

        if (subs != null && subs.subs != null && subs.subs.size() != 0) {
            for (SubscribeInfo info: subs.subs) {
                if (info.isSubscription()) {
                    if (!TextUtils.isEmpty(offerId) && !offerId.equalsIgnoreCase(info.sku)) {
                        // not the offer
                        continue;
                    }
                    return info;
                }
            }
        }
        return null;
    }
    
    /**
     * Lists every row whose stype equals statsType, turning each into a profile and attaching its
     * stats: with latest, only the two newest weight and body-fat records; otherwise all weight,
     * body-fat, picture and nutrition records. statsType is an int appended into the selection, so
     * no placeholder is needed. A provider error returns the profiles built so far; rows that
     * yield a null profile are skipped.
     */
    public List<UserProfile> getAllProfiles(int statsType, boolean latest) {
        List<UserProfile> profiles = new ArrayList<UserProfile>();
        Cursor cursor = null;
        UserProfile profile;

        try {
            StringBuffer where = new StringBuffer("stype").append("=").append(statsType);
            cursor = getContentResolver().query(XtremeFitProvider.USERSTATS_CONTENT_URI, null, where.toString(), null, null);

            Gson gson = GsonCreator.create();
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    profile = UserProfile.fromCursor(gson, cursor, false);
                    if (profile != null) {
                        // load stats in the main array
                        loadUserStats(profile, UserStatsColumns.TYPE_WEIGHT, latest);
                        loadUserStats(profile, UserStatsColumns.TYPE_BODYFAT, latest);
                        if (!latest) {
                            loadUserStats(profile, UserStatsColumns.TYPE_PICTURE, latest);
                            loadUserStats(profile, UserStatsColumns.TYPE_NUTRITION, latest);
                        }
                        profiles.add(profile);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            LOGE(LOG_TAG, "DB access error (getAllProfiles):" + ex.getMessage());
        } finally {
            closeCursor(cursor);
            cursor = null;
        }
        return profiles;
    }

    /**
     * True when any bit of mask is set, not all of them; mask FLAG_RESET_CACHE | FLAG_SYNC_DRIVE
     * is true with either flag alone.
     */
    public boolean getApplicationFlags(int mask) {
        return (mFlags & mask) != 0;
    }
    
    public UserProfile getProfile() {
        return mProfile;
    }
 
    /**
     * With a cached subscription, returns its remaining days. Otherwise scans the stored entries,
     * caching each one with a positive day count in turn, and returns the count of the entry
     * examined last; -1 when storage holds none.
     */
    public int getSubscribeTimeRemaining() {
        int ret = -1;
        
        if (mSubscribe == null) {
            XtremeSubscribe subs = AppStorage.readSubscription(this, null);

            if (subs != null && subs.subs != null && subs.subs.size() != 0) {
                for (SubscribeInfo info: subs.subs) {
                    ret = info.daysRemaining();
                    if (ret > 0) {
                        mSubscribe = info;
                    }
                }
            }
        } else {
            ret = mSubscribe.daysRemaining();
        }
        return ret;
    }
    
    /**
     * Returns an open cursor over the workout details of program progId, which the caller must
     * close, or null for progId 0 or a provider error. startDate alone filters on an exact cdate
     * of startDate / 1000; both bounds give an inclusive range written into the selection; endDate
     * alone is ignored. inorder is passed through as the sort order.
     */
    public Cursor getWorkoutDetails(long progId, long startDate, long endDate, String inorder) {
        Cursor cursor = null;
        
        try {
            if (progId != 0) {
                StringBuffer where = new StringBuffer("ref_prog").append("=?");
                String[] params = new String[] { String.valueOf(progId) };
                if (startDate != 0 && endDate == 0) {
                    where.append(" AND ").append("cdate").append("=?");
                    // Only this branch adds a second placeholder; the range branch inlines its
                    // numbers, so params keeps one value.
                    params = new String[] { String.valueOf(progId), String.valueOf(startDate / 1000) };
                } else if (startDate != 0 && endDate != 0) {
                    where.append(" AND ").append("cdate").append(">=").append(String.valueOf(startDate / 1000));
                    where.append(" AND ").append("cdate").append("<=").append(String.valueOf(endDate / 1000));
                }
                cursor = getContentResolver().query(XtremeFitProvider.WORKOUTS_DETAILS_CONTENT_URI, null, where.toString(), params,
                        inorder);
            }
        } catch (Exception ex) {
            LOGE(LOG_TAG, "DB access error (getWorkout):" + ex.getMessage());
            cursor = null;
        }
        return cursor;
    }

    /**
     * Looks up a row by _id and attaches the profile's two newest weight and body-fat records;
     * null when no row matches or the provider throws.
     */
    public UserProfile loadUserProfile(long userid) {
        UserProfile ret = null;
        Cursor cursor = null;

        try {
            StringBuffer where = new StringBuffer("_id").append("=?");
            String[] params = new String[] { String.valueOf(userid) };

            cursor = getContentResolver().query(XtremeFitProvider.USERSTATS_CONTENT_URI, null, where.toString(), params, null);

            Gson gson = GsonCreator.create();
            if (cursor != null && cursor.moveToFirst()) {
                ret = UserProfile.fromCursor(gson, cursor, true);
                loadUserStats(ret, UserStatsColumns.TYPE_WEIGHT, true);
                loadUserStats(ret, UserStatsColumns.TYPE_BODYFAT, true);
            }
        } catch (Exception ex) {
            LOGE(LOG_TAG, "DB access error (loadProfile):" + ex.getMessage());
        } finally {
            closeCursor(cursor);
            cursor = null;
        }
        return ret;
    }

    /**
     * Finds the stype 0 row for username, using the first match, and attaches its two newest
     * weight and body-fat records; null when none matches or the provider throws.
     */
    public UserProfile loadUserProfile(String username) {
        UserProfile ret = null;
        Cursor cursor = null;

        try {
            StringBuffer where = new StringBuffer("name");
            // exact name, in any letter case
            where.append("=? COLLATE NOCASE AND ").append("stype").append("=0");
            String[] params = new String[] { username };

            cursor = getContentResolver().query(XtremeFitProvider.USERSTATS_CONTENT_URI, null, where.toString(), params, null);

            Gson gson = GsonCreator.create();
            if (cursor != null && cursor.moveToFirst()) {
                ret = UserProfile.fromCursor(gson, cursor, true);
                loadUserStats(ret, UserStatsColumns.TYPE_WEIGHT, true);
                loadUserStats(ret, UserStatsColumns.TYPE_BODYFAT, true);
            }
        } catch (Exception ex) {
            LOGE(LOG_TAG, "DB access error (loadProfile):" + ex.getMessage());
        } finally {
            closeCursor(cursor);
            cursor = null;
        }
        return ret;
    }

    /**
     * Loads a program through its item URI and uses the first row; id 0 returns null without a
     * query.
     */
    public Program loadUserProgram(long id) {
        Program ret = null;
        Cursor cursor = null;

        if (id != 0) {
            try {
                Uri uri = XtremeFitProvider.PROGRAMS_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
                cursor = getContentResolver().query(uri, null, null, null, null);
                Gson gson = GsonCreator.create();
                if (cursor != null && cursor.moveToFirst()) {
                    ret = Program.fromCursor(gson, cursor, false);
                }
            } catch (Exception ex) {
                LOGE("viewFragment", "DB cursor error (loadProgram):" + ex.getMessage());
            } finally {
                closeCursor(cursor);
                cursor = null;
            }
        }
        return ret;
    }

    /**
     * Returns an open cursor, ordered by sdate ascending, over one stats type of the profile; the
     * caller must close it. The date range, converted to seconds and inclusive, applies only when
     * both bounds are nonzero. Null for a null profile or a provider error.
     */
    public Cursor loadUserStats(UserProfile profile, int statsType, long startDate, long endDate) {
        Cursor cursor = null;

        if (profile != null) {
            try {
                StringBuffer where = new StringBuffer("ref_id").append("=?");
                where.append(" AND ").append("stype").append("=?");
                String[] params = new String[] { String.valueOf(profile.userid), String.valueOf(statsType) };
                if (startDate != 0 && endDate != 0) {
                    where.append(" AND ").append("sdate").append(">=").append(String.valueOf(startDate / 1000));
                    where.append(" AND ").append("sdate").append("<=").append(String.valueOf(endDate / 1000));
                }
                StringBuffer order = new StringBuffer("sdate");
    
                cursor = getContentResolver().query(XtremeFitProvider.USERSTATS_CONTENT_URI, null, where.toString(), params,
                        order.toString());
            } catch (Exception ex) {
                LOGE(LOG_TAG, "DB access error (loadStats):" + ex.getMessage());
                closeCursor(cursor);
                cursor = null;
            }
        }
        return cursor;
    }
    
    /**
     * Appends stats records of one type to the matching list on the profile, creating the list if
     * needed; existing entries are kept, so a repeated call adds duplicates. latest keeps only the
     * two newest by sdate; without it all records come in ascending sdate order. Types other than
     * weight, body fat, picture and nutrition are read but dropped. Returns the profile's
     * registration state even after an error.
     */
    public boolean loadUserStats(UserProfile profile, int statsType, boolean latest) {
        Cursor cursor = null;
        
        if (profile != null) {
            try {
                // -1 loads all stats except the profile record
                boolean allTypes = statsType == -1;
                StringBuffer where = new StringBuffer("ref_id").append("=?");
                if (allTypes) {
                    where.append(" AND ").append("stype").append("!=?");
                    // The -1 case binds 0 to the != placeholder, and each row's real type is then
                    // read from its stype column; example: rows of weight and picture type go to
                    // weightStats and pictureStats.
                    statsType = 0;
                } else {
                    where.append(" AND ").append("stype").append("=?");
                }
                String[] params = new String[] { String.valueOf(profile.userid),
                        String.valueOf(statsType) };
                StringBuffer order = new StringBuffer("sdate");
                if (latest) {
                    // The LIMIT clause travels inside the sort-order argument rather than as a
                    // separate parameter.
                    order.append(" DESC LIMIT 2");
                }
                cursor = getContentResolver().query(XtremeFitProvider.USERSTATS_CONTENT_URI, null,
                        where.toString(), params, order.toString());
    
                Gson gson = GsonCreator.create();
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        UserStats stats = UserStats.fromCursor(gson, cursor, false);
                        
                        if (allTypes) {
                            statsType = cursor.getInt(cursor.getColumnIndexOrThrow("stype"));
                        }
                        if (statsType == UserStatsColumns.TYPE_WEIGHT) {
                            if (profile.weightStats == null) {
                                profile.weightStats = new ArrayList<UserStats>();
                            }
                            profile.weightStats.add(stats);
                        } else if (statsType == UserStatsColumns.TYPE_BODYFAT) {
                            if (profile.bmiStats == null) {
                                profile.bmiStats = new ArrayList<UserStats>();
                            }
                            profile.bmiStats.add(stats);
                        } else if (statsType == UserStatsColumns.TYPE_PICTURE) {
                            if (profile.pictureStats == null) {
                                profile.pictureStats = new ArrayList<UserStats>();
                            }
                            profile.pictureStats.add(stats);
                        } else if (statsType == UserStatsColumns.TYPE_NUTRITION) {
                            if (profile.dietStats == null) {
                                profile.dietStats = new ArrayList<UserStats>();
                            }
                            profile.dietStats.add(stats);
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception ex) {
                LOGE(LOG_TAG, "DB access error (loadStats):" + ex.getMessage());
            } finally {
                closeCursor(cursor);
                cursor = null;
            }
        }
        return profile != null && profile.isRegistered();
    }

    /**
     * Removes the first stored entry whose sku equals sku ignoring case, writes storage and drops
     * the cache; returning at once means the loop never continues over the changed list. With no
     * match nothing is written and the cache stays. sku must be non-null.
     */
    public void removeSubscription(String sku) {
        XtremeSubscribe subs = AppStorage.readSubscription(this, null);

        if (subs != null && subs.subs != null) {
            for (SubscribeInfo info: subs.subs) {
                if (sku.equalsIgnoreCase(info.sku)) {
                    // remove this subscription and update storage
                    subs.subs.remove(info);
                    AppStorage.writeSubscription(this, null, subs);
                    mSubscribe = null;
                    return;
                }
            }
        }
    }

    /**
     * Sends a delete to the provider's base URI, restores the fit backup database, then opens a
     * query on user stats to check that the restored database can be read. Returns true when none
     * of these steps throws.
     */
    public boolean restoreBackupDatabase() {
        Cursor cursor = null;
        boolean ret = false;
        
        try {
            getContentResolver().delete(XtremeFitProvider.BASE_CONTENT_URI, null, null);
            
            XtremeFitDatabase.restoreBackupDatabase(this);

            // make sure we can read from our restored database
            cursor = getContentResolver().query(XtremeFitProvider.USERSTATS_CONTENT_URI, null,
                    null, null, null);
            ret = true;
        } catch (Exception ex) {
            LOGE(LOG_TAG, "Backup restore failed: " + ex.getMessage());
        } finally {
            closeCursor(cursor);
        }
        
        return ret;
    }
    
    /**
     * Recreates one exported user and their workouts. The user is matched by name; when absent, a
     * copy is saved as a new profile with no program and each of its four stats lists is copied
     * under the new id. A user with an exported program but none locally gets a new one, copied
     * from data.programs when the ids match or else default-named. Workouts of the exported
     * program are then streamed from workouts.json into the local program. Returns false when any
     * step throws; uprofile must be non-null.
     */
    public boolean restoreUserWorkout(ExportData data, UserProfile uprofile, long startDate, long endDate,
            boolean backup) {
        boolean ret = false;
        JsonReader reader = null;
        File dir;
        File backWorkouts;
        
        dir = AppStorage.getApplicationStorageDirectory(this);
        // Read before the lookup, because the copy made below clears its own program field and the
        // local profile may use a different program id.
        long orgProg = uprofile.program;
        try {
            // does user exist?
            UserProfile profile = loadUserProfile(uprofile.username);
            if (profile == null) {
                // make a copy of this user profile
                profile = uprofile.makeCopy();
                // Clearing the ids detaches the copy from the exported rows; saveUserProfile sets
                // the new userid when it inserts, and the stats copies below reference it.
                profile.userid = 0;
                profile.program = 0;
                saveUserProfile(profile);

                // copy stats as well
                if (uprofile.weightStats != null && uprofile.weightStats.size() > 0) {
                    for (UserStats stats : uprofile.weightStats) {
                        stats = stats.makeCopy();
                        // Each stats copy gets id 0 and the new userid before updateUserStats
                        // writes it; the originals in uprofile stay untouched.
                        stats.statsid = 0;
                        stats.userid = profile.userid;
                        updateUserStats(profile, UserStatsColumns.TYPE_WEIGHT, stats, false);
                    }
                }
                if (uprofile.bmiStats != null && uprofile.bmiStats.size() > 0) {
                    for (UserStats stats : uprofile.bmiStats) {
                        stats = stats.makeCopy();
                        stats.statsid = 0;
                        stats.userid = profile.userid;
                        updateUserStats(profile, UserStatsColumns.TYPE_BODYFAT, stats, false);
                    }
                }
                if (uprofile.pictureStats != null && uprofile.pictureStats.size() > 0) {
                    for (UserStats stats : uprofile.pictureStats) {
                        stats = stats.makeCopy();
                        stats.statsid = 0;
                        stats.userid = profile.userid;
                        updateUserStats(profile, UserStatsColumns.TYPE_PICTURE, stats, false);
                    }
                }
                if (uprofile.dietStats != null && uprofile.dietStats.size() > 0) {
                    for (UserStats stats : uprofile.dietStats) {
                        stats = stats.makeCopy();
                        stats.statsid = 0;
                        stats.userid = profile.userid;
                        updateUserStats(profile, UserStatsColumns.TYPE_NUTRITION, stats, false);
                    }
                }
            }

            // Only when the export had a program and the local profile has none; an existing local
            // program receives the workouts as it is.
            if (orgProg != 0 && profile.program == 0) {
                Program program = new Program();
                program.name = getString(R.string.label_default_prog);
                program.summary = program.name;

                if (data != null && data.programs != null) {
                    for (Program prog : data.programs) {
                        if (prog.progid == orgProg) {
                            program = prog.makeCopy();
                            program.progid = 0;
                            break;
                        }
                    }
                }
                // profile.program is 0 here, so saveUserProgram inserts the program and stores its
                // new id in profile.program, which the workouts below use.
                saveUserProgram(profile, program);
            }

            // restore the workouts of the original program
            if (orgProg != 0 && (backWorkouts = new File(dir, "workouts.json")).exists()) {
                Gson gson = GsonCreator.createRaw();
                // Dates already cleared in this run: the first workout on each date wipes the
                // local workouts of that date, and later ones for the same date are added beside
                // it without another delete.
                Set<Long> cdates = new HashSet<Long>();
                
                // The file is read as a JSON array one element at a time, so it is never held in
                // memory as a whole.
                reader = new JsonReader(new InputStreamReader(new FileInputStream(backWorkouts), "UTF-8"));
                reader.beginArray();
                while (reader.hasNext()) {
                    Workout workout = gson.fromJson(reader, Workout.class);
                    // Only workouts of the exported program are taken. When either bound is
                    // nonzero, those with cdate outside [startDate, endDate] are skipped; the
                    // bounds are compared with the stored cdate as is, so they must be in the same
                    // unit.
                    if (workout != null && workout.ref_prog == orgProg) {
                        // add to profile
                        if ((startDate != 0 || endDate != 0) && (workout.cdate < startDate || workout.cdate > endDate)) {
                            continue;
                        }
                        // Id 0 and the local program id point the workout at the local program
                        // before updateWorkoutDetails writes it.
                        workout.workoutid = 0;
                        workout.ref_prog = profile.program;
                        // remove previous dated workouts for this user, once per date
                        if (cdates.add(workout.cdate)) {
                            // deleteUserWorkout divides by 1000, so cdate is scaled back to
                            // milliseconds; example: cdate 1,700,000,000 is passed as
                            // 1,700,000,000,000 and deletes rows with exactly that cdate.
                            deleteUserWorkout(profile, workout.cdate * 1000, false);
                        }
                        updateWorkoutDetails(profile, workout);
                    }
                }
                reader.endArray();
                IOUtilities.closeStream(reader);
                reader = null;

                // an upgrade reads the file again for the next user and deletes it when done
                if (backup) {
                    IOUtilities.safeDeleteFile(backWorkouts);
                }
            }
            ret = true;
        } catch (Exception ex) {
            LOGE(LOG_TAG, "Failed to restore profile: " + ex.getMessage());
        } finally {
            IOUtilities.closeStream(reader);
            // With backup set, both export files are removed however the restore ended; without it
            // they stay for the caller.
            if (backup) {
                new File(dir, "profiles.json").delete();
                new File(dir, "workouts.json").delete();
            }
        }
        return ret;
    }

    /**
     * Writes a profile as JSON in the stats column. A registered profile updates its row by
     * userid, changing only name and stats. Otherwise a new row is inserted with stype
     * TYPE_PROFILE, ref_id 0 and sdate set to profile.created, or to the current time in seconds
     * when that is 0; the new id parsed from the returned URI is stored along with created.
     * Returns the registration state after the write, false on an error.
     */
    public boolean saveUserProfile(UserProfile profile) {
        boolean ret = false;

        if (profile != null) {
            try {
                String json = GsonCreator.create().toJson(profile);
                ContentValues cvalues = new ContentValues();

                if (profile.isRegistered()) {
                    Uri uri;
                    long id = profile.userid;

                    cvalues.put("name", profile.username);
                    cvalues.put("stats", json);
                    uri = XtremeFitProvider.USERSTATS_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
                    getContentResolver().update(uri, cvalues, null, null);
                } else {
                    long created = Calendar.getInstance().getTimeInMillis() / 1000;
                    Uri uri;

                    if (profile.created != 0) {
                        created = profile.created;
                    }
                    cvalues.put("name", profile.username);
                    cvalues.put("stype", UserStatsColumns.TYPE_PROFILE);
                    cvalues.put("stats", json);
                    cvalues.put("sdate", created);
                    cvalues.put("ref_id", 0);

                    uri = getContentResolver().insert(XtremeFitProvider.USERSTATS_CONTENT_URI, cvalues);
                    // The id is the second path segment of the returned item URI; a URI with path
                    // segments x and 42 gives 42. A non-positive id leaves the profile unchanged.
                    long id = Long.parseLong(uri.getPathSegments().get(1));

                    // update the id
                    if (id > 0) {
                        profile.userid = id;
                        profile.created = created;
                    }
                }
            } catch (Exception ex) {
                LOGE(LOG_TAG,
                        "DB access error (saveProfile):" + ex.getMessage());
                return false;
            }
        }
        ret = profile != null && profile.isRegistered();
        
        return ret;
    }

    /**
     * Links a program to the profile. Without a current program, a row is inserted from program
     * with defaults filled in, its id stored in profile.program and program.progid, and the
     * profile saved. With a current program and a different nonzero program.progid, the current
     * row is deleted and, if that worked, the profile is linked to program.progid and saved. With
     * the same id the program row is updated. program must be non-null.
     */
    public boolean saveUserProgram(UserProfile profile, Program program) {
        boolean ret = false;

        if (profile != null) {
            LOGV(LOG_TAG, "Saving program for user: " + profile.username);

            try {
                Uri uri;
                ContentValues cvalues = new ContentValues();
                if (profile.program == 0) {
                    long sdate = Calendar.getInstance().getTimeInMillis() / 1000;
                    
                    if (TextUtils.isEmpty(program.name)) {
                        // use the user name
                        program.name = profile.username;
                    }
                    if (TextUtils.isEmpty(program.summary)) {
                        program.summary = getString(R.string.label_default_prog);
                    }
                    // A program never started gets the current time in seconds as both its start
                    // and completion.
                    if (program.started == 0) {
                        program.completed = sdate;
                        program.started = sdate;
                    }

                    cvalues.put("name", program.name);
                    cvalues.put("summary", program.summary);
                    cvalues.put("started", program.started);
                    cvalues.put("completed", program.completed);

                    uri = getContentResolver().insert(XtremeFitProvider.PROGRAMS_CONTENT_URI, cvalues);
                    profile.program = Long.parseLong(uri.getPathSegments().get(1));

                    program.progid = profile.program;

                    // save the profile data
                    saveUserProfile(profile);
                } else {
                    // Example: profile.program 5 and program.progid 7 deletes row 5 and links 7.
                    // If no row is deleted, profile.program stays 5, neither branch below matches
                    // and nothing changes; a program.progid of 0 also changes nothing.
                    if (profile.program != 0 && 
                            program.progid != 0 &&
                            profile.program != program.progid) {
                        uri = XtremeFitProvider.PROGRAMS_CONTENT_URI.buildUpon().appendPath(
                                String.valueOf(profile.program)).build();
                        if (getContentResolver().delete(uri, null, null) > 0) {
                            profile.program = 0;
                        }
                    }
                    if (profile.program == 0 && program.progid != 0) {
                        profile.program = program.progid;
                        // save the profile data again
                        saveUserProfile(profile);
                    } else if (profile.program == program.progid) {
                        cvalues.put("name", program.name);
                        cvalues.put("summary", program.summary);
                        cvalues.put("started", program.started);
                        cvalues.put("completed", program.completed);

                        uri = XtremeFitProvider.PROGRAMS_CONTENT_URI.buildUpon().appendPath(
                                String.valueOf(profile.program)).build();
                        getContentResolver().update(uri, cvalues, null, null);
                    }
                }
            } catch (Exception ex) {
                LOGE(LOG_TAG, "DB access error (saveProgram):" + ex.getMessage());
                return false;
            }
        }
        ret = profile != null && profile.isRegistered();
        return ret;
    }

    /**
     * Sets bits in memory only; FLAG_SYSTEM_UPGRADE survives a restart only when the "db_upgrade"
     * preference is written too, as updateApplicationManifest does.
     */
    public void setApplicationFlags(int flags) {
        mFlags |= flags;
    }

    /**
     * Replaces the current profile under mLock; nothing is saved to the provider.
     */
    public void setProfile(UserProfile profile) {
        synchronized (mLock) {
            mProfile = profile;
        }
    }
    
    /**
     * Downloads the remote manifest, compares it with the installed library config and, when a
     * newer library applies, downloads and unpacks its package into the storage directory. Success
     * is reported only when a backup database of either kind is present afterwards: the
     * "db_upgrade" preference and FLAG_SYSTEM_UPGRADE are set, the manifest is copied aside and an
     * update broadcast is sent. Errors are logged at debug level and return false.
     */
    public boolean updateApplicationManifest() {
        boolean ret = false;

        // copy remote manifest to local storage
        File manifest = new File(AppStorage.getApplicationStorageDirectory(this), UPDATE_MANIFEST);
        String manUrl = getString(R.string.xtremefit_manifest);
        String packageName = null;
        String packageUrl = null;
        FileOutputStream fout = null;

        try {
            // download the update manifest file
            fout = IOUtilities.openOutput(manifest.getPath(), false);
            IOUtilities.downloadFile(manUrl, 0, 0, fout, null);
            
            // get the library config of the downloaded manifest
            XtremeConfig manifestConfig = AppStorage.readLibraryConfig(this, manifest);
            // get the installed config version
            XtremeConfig currentConfig = AppStorage.readLibraryConfig(this, null);
            // Stays false unless both configs parse, the manifest version equals MANIFEST_VERSION
            // and a matching entry is found.
            boolean upgradeLib = false;

            // did we get a valid manifest?
            if (currentConfig != null && manifestConfig != null) {
                // check the config version number
                if (MANIFEST_VERSION.equalsIgnoreCase(manifestConfig.version)) {
                    // The app version comes from the installed package's versionName and also
                    // seeds libVersion, which the first entry of the installed library list
                    // replaces; an empty list keeps the app version.
                    PackageInfo manifestInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    // default to current app version
                    Version appVersion = Version.from(manifestInfo.versionName);
                    Version libVersion = Version.from(manifestInfo.versionName);

                    // remember the current library version
                    for (XtremeConfig.Entry entry : currentConfig.library) {
                        libVersion = new Version(entry.version);
                        break;
                    }

                    // check to see if we need to upgrade library
                    for (XtremeConfig.Entry entry : manifestConfig.library) {
                        if (!TYPE_UPGRADE.equalsIgnoreCase(entry.type)) {
                            // tracking update only
                            continue;
                        }

                        // The first Upgrade entry whose required version is at most the app
                        // version and whose version is above the installed library wins. Example:
                        // app 2.1 with library 1.3 picks an entry requiring 2.0 with version 1.4
                        // and skips one requiring 3.0.
                        Version required = Version.from(entry.required);
                        Version newlibVersion = Version.from(entry.version);

                        if (appVersion.compareTo(required) >= 0) {
                            if (newlibVersion.compareTo(libVersion) > 0) {
                                // we have a library upgrade
                                upgradeLib = true;
                                packageUrl = entry.url;
                                break;
                            }
                        }
                    }
                }
            }
                    
            if (upgradeLib) {
                // The manifest stream is closed before fout is reused for the package download.
                IOUtilities.closeStream(fout);
                fout = null;
                
                // get filename of package
                packageName = IOUtilities.getFileName(packageUrl);
                // The package file takes its name from IOUtilities.getFileName of the URL and sits
                // next to the manifest; it is unpacked into that same directory.
                File packageFile = new File(AppStorage.getApplicationStorageDirectory(this), packageName);
                try {
                    // download new library package
                    fout = IOUtilities.openOutput(packageFile.getPath(), false);
                    IOUtilities.downloadFile(packageUrl, 0, 0, fout, null);
                    // expand package to library directory and load configuration file
                    ZipUtil.decompressFile(packageFile.getPath(), packageFile.getParent(), null, null);
                    
                    // check if we have an upgrade database to track
                    if (XtremeFitDatabase.hasBackupAvailable(this) || 
                        XtremeDietDatabase.hasBackupAvailable(this)) {
                        // Without a backup database after unpacking, nothing is flagged or
                        // broadcast and the method returns false, though the package has already
                        // been unpacked.
                        SharedPreferences pref = getSharedPreferences("Prefs", MODE_PRIVATE);
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putBoolean("db_upgrade", true);
                        edit.commit();
                        setApplicationFlags(FLAG_SYSTEM_UPGRADE);
                        // copy new manifest file to application folder
                        copyApplicationManifest();
                        // signal to handlers we have updates
                        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(this);
                        if (bm != null) {
                            Intent intent = new Intent("com.evsalix.xtremefit.update");
                            // Listeners receive this action with a reason extra of 3.
                            intent.putExtra("reason", 3);
                            bm.sendBroadcast(intent);
                        }
                        ret = true;
                    }
                } finally {
                    // the package is no longer needed once expanded
                    IOUtilities.closeStream(fout);
                    // The inner finally has no catch: it removes the package file on every outcome
                    // and lets errors reach the outer catch.
                    IOUtilities.safeDeleteFile(packageFile);
                    fout = null;
                }
            }
            // Removes the manifest on the normal path; on the success path copyApplicationManifest
            // has already deleted it.
            IOUtilities.safeDeleteFile(manifest);
        } catch (Exception ex) {
            LOGD(LOG_TAG, "Failed to update DB package:" + ex.getMessage());
        } finally {
            IOUtilities.closeStream(fout);
        }
        return ret;
    }

    /**
     * Writes or deletes one stats record for the profile, dated at local midnight of stats.created
     * (seconds), or of today when created is 0; example: created at 14:30 on a day becomes 00:00
     * of that day. A registered record is deleted by id, an unregistered one by profile, type and
     * that date; statsid then becomes 0, so a delete reports false. Otherwise userid and created
     * are set and the record is serialized to JSON, then inserted when not valid or else updated
     * by id. stats must be non-null.
     */
    public boolean updateUserStats(UserProfile profile, int statsType, UserStats stats, boolean delete) {
        if (profile != null) {
            LOGV(LOG_TAG, "Update user stats: " + profile.username);
            try {
                // strip the hours and days
                Calendar cal = Calendar.getInstance();
                long ldate;

                if (stats.created == 0) {
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                } else {
                    // 1000L keeps the multiplication in long arithmetic.
                    cal.setTimeInMillis(stats.created * 1000L);
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    cal.set(Calendar.SECOND, 0);
                    cal.set(Calendar.MILLISECOND, 0);
                }
                
                // get current day
                ldate = cal.getTimeInMillis() / 1000;
       
                if (delete) {
                    // delete this stats
                    StringBuffer where = new StringBuffer("_id").append("=?");
                    String[] params = new String[] { String.valueOf(stats.statsid) };
                    if (!stats.isRegistered()) {
                        where = new StringBuffer("ref_id").append("=?");
                        where.append(" AND ").append("stype").append("=?");
                        where.append(" AND ").append("sdate").append("=?");
                        params = new String[] { String.valueOf(profile.userid), String.valueOf(statsType), String.valueOf(ldate) };
                    }
                    getContentResolver().delete(XtremeFitProvider.USERSTATS_CONTENT_URI, where.toString(), params);
                    stats.statsid = 0;
                } else {
                    ContentValues cvalues = new ContentValues();
                    Gson gson = GsonCreator.create();
                    String json;
        
                    // update reference and stamp
                    stats.userid = profile.userid;
                    stats.created = ldate;

                    // update stats backup structure
                    json = gson.toJson(stats);

                    // An insert takes its new id from the returned URI's second path segment, as
                    // in saveUserProfile.
                    if (!stats.isValid()) {
                        // create new record
                        cvalues.put("ref_id", profile.userid);
                        cvalues.put("stype", statsType);
                        cvalues.put("name", "");
                        cvalues.put("sdate", stats.created);
                        cvalues.put("stats", json);

                        Uri uri = getContentResolver().insert(XtremeFitProvider.USERSTATS_CONTENT_URI, cvalues);
                        stats.statsid = Long.parseLong(uri.getPathSegments().get(1));
                    } else {
                        // update existing record
                        cvalues.put("ref_id", profile.userid);
                        cvalues.put("stype", statsType);
                        cvalues.put("name", "");
                        cvalues.put("sdate", stats.created);
                        cvalues.put("stats", json);

                        Uri uri = XtremeFitProvider.USERSTATS_CONTENT_URI.buildUpon().appendPath(
                                String.valueOf(stats.statsid)).build();
                        getContentResolver().update(uri, cvalues, null, null);
                    }
                }
            } catch (Exception ex) {
                LOGE(LOG_TAG, "DB access error (updateStats):" + ex.getMessage());
                return false;
            }
        }
        // True only for a registered profile whose record holds a nonzero id after the write.
        return profile != null && profile.isRegistered() && stats.statsid != 0;
    }

    /**
     * Writes a workout into the profile's program and does nothing when the profile has no
     * program. Only workout.info is serialized into the info column. A new workout is forced into
     * the profile's program, its cdate rounded down to local midnight (today when 0), and
     * inserted, taking its id from the returned URI. An existing one is updated by id only when it
     * already belongs to the profile's program and is skipped otherwise. Returns true for a
     * registered profile and a nonzero workout id.
     */
    public boolean updateWorkoutDetails(UserProfile profile, Workout workout) {
        if (profile != null) {
            LOGV(LOG_TAG, "Update user workout: " + profile.username);
            try {
                ContentValues cvalues = new ContentValues();
                String json = GsonCreator.create().toJson(workout.info);

                if (profile.program != 0) {
                    if (!workout.isValid()) {
                        Calendar cal = Calendar.getInstance();
                        long ldate = cal.getTimeInMillis() / 1000;

                        workout.ref_prog = profile.program;
                        // strip the time of day
                        if (workout.cdate == 0) {
                            cal.set(Calendar.HOUR_OF_DAY, 0);
                            cal.set(Calendar.MINUTE, 0);
                            cal.set(Calendar.SECOND, 0);
                            cal.set(Calendar.MILLISECOND, 0);
                        } else {
                            cal.setTimeInMillis(workout.cdate * 1000L);
                            cal.set(Calendar.HOUR_OF_DAY, 0);
                            cal.set(Calendar.MINUTE, 0);
                            cal.set(Calendar.SECOND, 0);
                            cal.set(Calendar.MILLISECOND, 0);
                        }
                        workout.cdate = cal.getTimeInMillis() / 1000;

                        // create new record
                        cvalues.put("ref_prog", workout.ref_prog);
                        cvalues.put("ref_exer", workout.ref_exer);
                        cvalues.put("info", json);
                        cvalues.put("iorder", workout.iorder);
                        cvalues.put("cdate", workout.cdate);

                        Uri uri = getContentResolver().insert(XtremeFitProvider.WORKOUTS_CONTENT_URI, cvalues);
                        workout.workoutid = Long.parseLong(uri.getPathSegments().get(1));
                    } else if (workout.ref_prog == profile.program) {
                        // update existing record
                        cvalues.put("ref_prog", workout.ref_prog);
                        cvalues.put("ref_exer", workout.ref_exer);
                        cvalues.put("info", json);
                        cvalues.put("iorder", workout.iorder);
                        cvalues.put("cdate", workout.cdate);

                        Uri uri = XtremeFitProvider.WORKOUTS_CONTENT_URI.buildUpon().appendPath(
                                String.valueOf(workout.workoutid)).build();
                        getContentResolver().update(uri, cvalues, null, null);
                    }
                }
            } catch (Exception ex) {
                LOGE(LOG_TAG, "DB access error (updateWorkout):" + ex.getMessage());
                return false;
            }
        }
        return profile != null && profile.isRegistered() && workout.workoutid != 0;
    }

    /**
     * Rebuilds the database from the chosen source. A stream from the file-share URI with
     * package=false is opened and closed unread; only when it opens does the provider get a delete
     * on its base URI and the option apply. After a read check, options 0 and 1 replay every user
     * in profiles.json through restoreUserWorkout. Returns true only when the stream opened and
     * nothing threw.
     */
    public boolean upgradeSystemDatabase(int option) {
        boolean ret = false;
        InputStream in = null;
        File dir;
        
        dir = AppStorage.getApplicationStorageDirectory(this);
        // create a system backup through the provider
        try {
            Uri destUri = XtremeFitProvider.FILESHARE_CONTENT_URI.buildUpon()
                    .appendPath("sysbackup.xfit")
                    .appendQueryParameter("backup", String.valueOf(false))
                    .appendQueryParameter("package", String.valueOf(false)).build();

            in = getContentResolver().openInputStream(destUri);
            if (in != null) {
                IOUtilities.closeStream(in);
                in = null;

                getContentResolver().delete(XtremeFitProvider.BASE_CONTENT_URI, null, null);
                
                // An option outside the three constants restores nothing and goes on to the read
                // check.
                switch (option) {
                    case UPGRADE_FROM_ASSETS:
                        // start clean
                        AppStorage.getPackageDBPath(this).delete();
                        break;
                    case UPGRADE_FROM_CACHE:
                        // restore the backup database
                        XtremeFitDatabase.restoreBackupDatabase(this);
                        break;
                    case UPGRADE_FROM_DIET:
                        // restore the diet backup database
                        XtremeDietDatabase.restoreBackupDatabase(this);
                        break;
                }
                // make sure we can read from our restored database
                Cursor cursor = getContentResolver().query(XtremeFitProvider.USERSTATS_CONTENT_URI,
                        null, null, null, null);
                closeCursor(cursor);
                cursor = null;

                if (option == UPGRADE_FROM_ASSETS || option == UPGRADE_FROM_CACHE) {
                    // we have profile restore files; upgrade system
                    File backProfile = new File(dir, "profiles.json");
                    
                    if (backProfile.exists()) {
                        ExportData data = XtremeFitProvider.readExportData(backProfile);
                        if (data != null) {
                            if (data != null && data.users != null) {
                                // restore user data from file
                                for (UserProfile profile: data.users) {
                                    // backup false keeps workouts.json for every user; the finally
                                    // block below deletes it once all users are done.
                                    restoreUserWorkout(data, profile, 0, 0, false);
                                }
                            }
                        }
                    }
                }
                ret = true;
            }
        } catch (Exception ex) {
            LOGE(LOG_TAG, "System restore failed: " + ex.getMessage());
            // The fallback restore runs in the catch, before the finally block deletes the backup
            // databases, so the backup file still exists for it; the diet option gets no fallback.
            if (option == UPGRADE_FROM_ASSETS || option == UPGRADE_FROM_CACHE) {
                // restore the old database
                restoreBackupDatabase();
            }
        } finally {
            IOUtilities.closeStream(in);
            IOUtilities.safeDeleteFile(new File(dir, "sysbackup.xfit"));
            IOUtilities.safeDeleteFile(new File(dir, "profiles.json"));
            IOUtilities.safeDeleteFile(new File(dir, "workouts.json"));
            // Both backup databases and the temporary files are deleted on every outcome, success
            // or failure.
            IOUtilities.safeDeleteFile(XtremeFitDatabase.getBackupDatabase(this));
            IOUtilities.safeDeleteFile(XtremeDietDatabase.getBackupDatabase(this));
        }
        
        return ret;
    }

}
