/*
 * Exposes the app's fitness database and nutrient database to other components through content
 * URIs under one authority, and builds shareable export files on demand. A static UriMatcher turns
 * each URI into an integer code, where for most paths the bare directory is one code and the
 * directory plus one segment is that code plus one. query, insert, update and delete switch on
 * that code and forward to database helpers that are created lazily, announcing writes through the
 * content resolver. The fitness helper is built in onCreate without opening it, the diet helper
 * only on nutrient queries, and deleting the base URI closes both so the next call rebuilds them.
 * openFile serves two file names: it first regenerates a JSON export of one user or of all users,
 * optionally zipped, then opens the result read-only. The static read methods parse those same
 * JSON files back into model objects.
 */
package com.evsalix.xtremefit.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.evsalix.xtremefit.AppStorage;
import com.evsalix.xtremefit.XtremeApplication;
import com.evsalix.xtremefit.provider.model.ExportData;
import com.evsalix.xtremefit.provider.model.GsonCreator;
import com.evsalix.xtremefit.provider.model.Program;
import com.evsalix.xtremefit.provider.model.UserProfile;
import com.evsalix.xtremefit.provider.model.Workout;
import com.evsalix.xtremefit.util.IOUtilities;
import com.evsalix.xtremefit.util.LogUtils;
import com.evsalix.xtremefit.util.ZipUtil;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XtremeFitProvider extends ContentProvider
{
    private static final String LOG_TAG = "XtremeFitProvider";

    /**
     * Name of the query parameter read by hasCallerIsSyncAdapterParameter; its value controls the
     * syncToNetwork flag of every change notification sent here.
     */
    private static final String CALLER_IS_SYNCADAPTER = "caller_is_syncadapter";
    public static final String KEY_TYPE = "type";

    /**
     * Query parameters read from fileshare URIs by the export methods: user picks the profile id
     * for the single-user export, backup's boolean value decides whether the intermediate JSON
     * files are deleted, and package decides whether they are zipped into the requested file.
     */
    public static final String PARAM_USER = "user";
    public static final String PARAM_BACKUP = "backup";
    public static final String PARAM_PACKAGE = "package";

    /**
     * The two .xfit names are the only last segments of a fileshare URI that trigger an export in
     * openFile; the two .json names are the intermediate files written beside the target and, when
     * packaged, zipped into it.
     */
    public static final String FILESHARE_USERDATA = "userdata.xfit";
    public static final String FILESHARE_PROFILES = "profiles.json";
    public static final String FILESHARE_WORKOUTS = "workouts.json";
    public static final String FILESHARE_SYSBACKUP = "sysbackup.xfit";

    public static final String CONTENT_AUTHORITY = "com.evsalix.xtremefit.provider";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    private static final String PATH_USERSTATS = "userstats";
    private static final String PATH_EXERCISES = "exercises";
    private static final String PATH_PROGRAMS = "programs";
    private static final String PATH_INSTRUCTIONS = "instructions";
    private static final String PATH_WORKOUTS = "workouts";
    private static final String PATH_WORKOUTS_DETAILS = "workouts_details";
    private static final String PATH_FILESHARE = "fileshare";
    private static final String PATH_NUTRIENTS = "nutrients";

    public static final Uri USERSTATS_CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_USERSTATS).build();
    public static final Uri EXERCISES_CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_EXERCISES).build();
    public static final Uri INSTRUCTIONS_CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_INSTRUCTIONS).build();
    public static final Uri PROGRAMS_CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_PROGRAMS).build();
    public static final Uri WORKOUTS_CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_WORKOUTS).build();
    public static final Uri WORKOUTS_DETAILS_CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_WORKOUTS_DETAILS).build();
    public static final Uri FILESHARE_CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FILESHARE).build();
    public static final Uri DIET_NUTRIENTS_CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_NUTRIENTS).build();

    /**
     * MIME types returned by getType follow the Android cursor convention: the dir form for a path
     * without an id, the item form for a path with one trailing segment.
     */
    public static final String USERSTATS_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.evsalix.xtremefit.userstats";
    public static final String USERSTATS_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.evsalix.xtremefit.userstats";

    public static final String EXERCISES_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.evsalix.xtremefit.exercises";
    public static final String EXERCISES_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.evsalix.xtremefit.exercises";

    public static final String PROGRAMS_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.evsalix.xtremefit.programs";
    public static final String PROGRAMS_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.evsalix.xtremefit.programs";

    public static final String INSTRUCTIONS_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.evsalix.xtremefit.instructions";
    public static final String INSTRUCTIONS_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.evsalix.xtremefit.instructions";

    public static final String WORKOUTS_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.evsalix.xtremefit.workouts";
    public static final String WORKOUTS_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.evsalix.xtremefit.workouts";

    public static final String WORKOUTS_DETAILS_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.evsalix.xtremefit.workouts_details";
    public static final String WORKOUTS_DETAILS_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.evsalix.xtremefit.workouts_details";

    public static final String FILESHARE_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.evsalix.xtremefit.fileshare";
    public static final String FILESHARE_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.evsalix.xtremefit.fileshare";

    public static final String DIET_NUTRIENTS_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.evsalix.xtremefit.nutrients";
    public static final String DIET_NUTRIENTS_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.evsalix.xtremefit.nutrients";

    // URI Ids
    private static final int USERSTATS = 100;
    /**
     * Each item code is its directory code plus one, e.g. USERSTATS 100 and USERSTATS_ID 101; the
     * values only need to be distinct within sUriMatcher. FILESHARE has no separate item code
     * because only its one-segment form is registered.
     */
    private static final int USERSTATS_ID = USERSTATS + 1;
    private static final int EXERCISES = 110;
    private static final int EXERCISES_ID = EXERCISES + 1;
    private static final int PROGRAMS = 120;
    private static final int PROGRAMS_ID = PROGRAMS + 1;
    private static final int INSTRUCTIONS = 130;
    private static final int INSTRUCTIONS_ID = INSTRUCTIONS + 1;
    private static final int WORKOUTS = 200;
    private static final int WORKOUTS_ID = WORKOUTS + 1;
    private static final int WORKOUTS_DETAILS = 210;
    private static final int WORKOUTS_DETAILS_ID = WORKOUTS_DETAILS + 1;
    private static final int FILESHARE = 300;
    private static final int NUTRIENTS = 400;
    private static final int NUTRIENTS_ID = NUTRIENTS + 1;

    // Uri + Id manager
    private static final UriMatcher sUriMatcher = buildUriMatcher();

    // Helpers
    private XtremeFitDatabase mDbHelper;
    /**
     * Both helper fields are reset to null on a setup failure or on close, so a null field means
     * the next setup call builds a new helper; the diet helper is only created from the two
     * nutrient query cases.
     */
    private XtremeDietDatabase mDietHelper;

    private static UriMatcher buildUriMatcher()
    {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        final String authority = CONTENT_AUTHORITY;
        // 'userstats' directory
        matcher.addURI(authority, PATH_USERSTATS, USERSTATS);
        matcher.addURI(authority, PATH_USERSTATS + "/*", USERSTATS_ID);
        // 'exercises' directory
        matcher.addURI(authority, PATH_EXERCISES, EXERCISES);
        matcher.addURI(authority, PATH_EXERCISES + "/*", EXERCISES_ID);
        // 'programs' directory
        matcher.addURI(authority, PATH_PROGRAMS, PROGRAMS);
        matcher.addURI(authority, PATH_PROGRAMS + "/*", PROGRAMS_ID);
        // 'workouts_details' directory
        matcher.addURI(authority, PATH_WORKOUTS_DETAILS, WORKOUTS_DETAILS);
        matcher.addURI(authority, PATH_WORKOUTS_DETAILS + "/*", WORKOUTS_DETAILS_ID);
        // 'instructions' directory
        matcher.addURI(authority, PATH_INSTRUCTIONS, INSTRUCTIONS);
        matcher.addURI(authority, PATH_INSTRUCTIONS + "/*", INSTRUCTIONS_ID);
        // 'workouts' directory
        matcher.addURI(authority, PATH_WORKOUTS, WORKOUTS);
        matcher.addURI(authority, PATH_WORKOUTS + "/*", WORKOUTS_ID);
        // 'fileshare' directory
        matcher.addURI(authority, PATH_FILESHARE + "/*", FILESHARE);

        // 'nutrients' directory
        matcher.addURI(authority, PATH_NUTRIENTS, NUTRIENTS);
        matcher.addURI(authority, PATH_NUTRIENTS + "/*", NUTRIENTS_ID);

        return matcher;
    }

    /**
     * Closes the fitness helper and nulls the field in the finally block, so even if close throws,
     * the next setupDbHelper call constructs a fresh helper rather than reusing the closed one.
     */
    private void closeDbHelper()
    {
        try
        {
            if (mDbHelper != null)
                mDbHelper.close();
        }
        catch (Exception e)
        {
            LogUtils.LOGE(LOG_TAG, LOG_TAG + " failed:" + e.getMessage());
        }
        finally
        {
            mDbHelper = null;
        }
    }

    /**
     * Same as closeDbHelper for the diet helper; only delete on the base URI calls these two.
     */
    private void closeDietHelper()
    {
        try
        {
            if (mDietHelper != null)
                mDietHelper.close();
        }
        catch (Exception e)
        {
            LogUtils.LOGE(LOG_TAG, LOG_TAG + " failed:" + e.getMessage());
        }
        finally
        {
            mDietHelper = null;
        }
    }

    /**
     * Prepare datafile export for sharing.
     * 
     * @param uri The URI to export data to file
     * @param file The file to write to
     */
    private void exportBackupFile(Uri uri, File file)
    {
        try
        {
            // Defaults apply when the URI has no query: the intermediate JSON files are packaged
            // into the target and then deleted.
            boolean delOriginals = true;
            boolean doPackage = true;

            // backup and package options
            String query = uri.getQuery();
            if (!TextUtils.isEmpty(query))
            {
                // The presence check looks for the name anywhere in the raw query text and then
                // reads the real parameter; parseBoolean gives true only for "true" in any case,
                // so backup=yes turns deletion off, and a query such as nobackup=1 passes the
                // check but reads null, which also gives false.
                if (query.lastIndexOf(PARAM_BACKUP) >= 0)
                    delOriginals = Boolean.parseBoolean(uri.getQueryParameter(PARAM_BACKUP));
                if (query.lastIndexOf(PARAM_PACKAGE) >= 0)
                    doPackage = Boolean.parseBoolean(uri.getQueryParameter(PARAM_PACKAGE));
            }

            // Exports every profile. A null list writes nothing at all, while an empty list still
            // produces profiles.json holding just the empty user list.
            List<UserProfile> users = XtremeApplication.getInstance().getAllProfiles(0, false);
            if (users != null)
            {
                Gson gson = GsonCreator.createRaw();
                File folder = file.getParentFile();
                // Collects the intermediate files in creation order; the same list feeds the zip
                // and the cleanup in finally, so each file is added here before it is written,
                // which lets the cleanup remove it even when writing fails.
                List<File> exportFiles = new ArrayList<File>();
                JsonWriter writer = null;
                Cursor payload = null;

                try
                {
                    // users
                    File userFile = new File(folder, FILESHARE_PROFILES);
                    exportFiles.add(userFile);

                    ExportData exportData = new ExportData();
                    exportData.users = users;

                    // programs
                    if (users.size() > 0)
                    {
                        List<Program> programs = new ArrayList<Program>();
                        for (UserProfile user : users)
                        {
                            // One program is added per user with a nonzero program id, so users
                            // sharing a program add it twice and its workouts are written twice
                            // below.
                            if (user.program != 0)
                                programs.add(XtremeApplication.getInstance().loadUserProgram(user.program));
                        }

                        // no programs - no workouts
                        if (programs != null && programs.size() > 0)
                        {
                            exportData.programs = programs;

                            // user history
                            File workoutsFile = new File(folder, FILESHARE_WORKOUTS);
                            // Unlike exportDataFile, workouts.json is created whenever some user
                            // has a program, and holds an empty array when no cursor has rows.
                            exportFiles.add(workoutsFile);

                            writer = new JsonWriter(new FileWriter(workoutsFile));
                            writer.setIndent("  ");
                            writer.beginArray();
                            for (UserProfile user : users)
                            {
                                if (user.program != 0)
                                {
                                    // Cursor rows for this user's program; each row is converted
                                    // by Workout.fromCursor and streamed straight into the open
                                    // array rather than collected in a list first.
                                    payload = XtremeApplication.getInstance().getWorkoutDetails(user.program, 0, 0, null);
                                    if (payload != null && payload.moveToFirst())
                                    {
                                        do
                                        {
                                            gson.toJson(Workout.fromCursor(gson, payload, false), Workout.class, writer);
                                        }
                                        while (payload.moveToNext());
                                    }
                                    // The cursor is closed per user and the variable cleared, so
                                    // the finally block only closes one left open by an exception
                                    // in the middle of the loop.
                                    if (payload != null)
                                        payload.close();
                                    payload = null;
                                }
                            }
                            writer.endArray();
                            IOUtilities.closeStream(writer);
                        }
                    }

                    // create file
                    writer = new JsonWriter(new FileWriter(userFile));
                    // profiles.json is written after the workouts stream is closed and holds the
                    // users plus any programs gathered above as one ExportData object.
                    gson.toJson(exportData, ExportData.class, writer);
                    // After this both JSON files exist; with package set, the target becomes a zip
                    // of exportFiles at the target's path, otherwise the target is only created
                    // empty if absent and the data stays in the sibling JSON files.
                    IOUtilities.closeStream(writer);

                    // compress if necessary
                    if (doPackage)
                        ZipUtil.compressFiles(exportFiles, file.getPath());
                    else
                        file.createNewFile();
                }
                catch (Exception e)
                {
                    // Exceptions in this block close the writer and are rethrown, so the outer
                    // catch deletes the target file; the finally below still removes the JSON
                    // sources when delOriginals is set.
                    IOUtilities.closeStream(writer);
                    throw e;
                }
                finally
                {
                    // Runs on success and failure alike: closes any cursor still open and, when
                    // delOriginals holds, deletes every intermediate file, leaving only the target
                    // in the folder.
                    if (payload != null)
                        payload.close();

                    // delete original files
                    if (delOriginals)
                    {
                        for (File srcFile : exportFiles)
                            srcFile.delete();
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, including one rethrown from the inner block, removes the partly written
            // target and is only logged; the method returns normally, so openFile decides success
            // by whether the file exists.
            IOUtilities.safeDeleteFile(file);
            LogUtils.LOGE(LOG_TAG, LOG_TAG + " failed (exportFile):" + e.getMessage());
        }
    }

    /**
     * Prepare datafile export for sharing.
     * 
     * @param uri The URI to export data to file
     * @param file The file to write to
     */
    private void exportDataFile(Uri uri, File file)
    {
        try
        {
            // userId 0 stands for no user given; the backup and package parameters are read as in
            // exportBackupFile.
            long userId = 0;
            boolean delOriginals = true;
            boolean doPackage = true;

            // scan query parameters
            String query = uri.getQuery();
            if (!TextUtils.isEmpty(query))
            {
                // Long.decode accepts hex and octal forms as well as decimal, so user=0x2A and
                // user=052 both give 42; a malformed value throws NumberFormatException, which the
                // outer catch logs after deleting the target.
                if (query.lastIndexOf(PARAM_USER) >= 0)
                    userId = Long.decode(uri.getQueryParameter(PARAM_USER));

                if (query.lastIndexOf(PARAM_BACKUP) >= 0)
                    delOriginals = Boolean.parseBoolean(uri.getQueryParameter(PARAM_BACKUP));

                if (query.lastIndexOf(PARAM_PACKAGE) >= 0)
                    doPackage = Boolean.parseBoolean(uri.getQueryParameter(PARAM_PACKAGE));
            }

            // Without a user parameter, or with user=0, the export falls back to the last user id
            // stored in the private "Prefs" preferences; if that is also 0, nothing is written.
            if (userId == 0)
            {
                SharedPreferences prefs = getContext().getSharedPreferences("Prefs", Context.MODE_PRIVATE);
                userId = prefs.getLong("last_userid", 0L);
            }

            if (userId != 0)
            {
                UserProfile profile = XtremeApplication.getInstance().loadUserProfile(userId);
                // Only a registered profile is exported; otherwise the method returns without
                // touching the target file.
                if (profile != null && profile.isRegistered())
                {
                    Gson gson = GsonCreator.createRaw();
                    File folder = file.getParentFile();
                    List<File> exportFiles = new ArrayList<File>();
                    JsonWriter writer = null;
                    Cursor payload = null;

                    try
                    {
                        // user profile
                        File userFile = new File(folder, FILESHARE_PROFILES);
                        exportFiles.add(userFile);

                        ExportData exportData = new ExportData();
                        exportData.users = new ArrayList<UserProfile>();
                        exportData.users.add(profile);

                        // program
                        if (profile.program != 0)
                        {
                            // A program that loads as null or fails isValid leaves
                            // exportData.programs unset and skips the workout history entirely.
                            Program program = XtremeApplication.getInstance().loadUserProgram(profile.program);
                            // no valid program - no workouts
                            if (program != null && program.isValid())
                            {
                                exportData.programs = new ArrayList<Program>();
                                exportData.programs.add(program);

                                // user history
                                payload = XtremeApplication.getInstance().getWorkoutDetails(profile.program, 0, 0, null);
                                // workouts.json is only created and listed when the cursor has at
                                // least one row, so a user without history exports profiles.json
                                // alone.
                                if (payload != null && payload.moveToFirst())
                                {
                                    File workoutsFile = new File(folder, FILESHARE_WORKOUTS);
                                    exportFiles.add(workoutsFile);

                                    writer = new JsonWriter(new FileWriter(workoutsFile));
                                    writer.setIndent("  ");
                                    writer.beginArray();
                                    do
                                    {
                                        gson.toJson(Workout.fromCursor(gson, payload, false), Workout.class, writer);
                                    }
                                    while (payload.moveToNext());
                                    writer.endArray();
                                    IOUtilities.closeStream(writer);
                                    // Clearing writer here keeps the catch block from closing the
                                    // workouts stream a second time if opening profiles.json fails
                                    // before writer is reassigned.
                                    writer = null;
                                }
                                // Closing here releases the cursor before the profiles file is
                                // written; nulling it keeps the finally block from closing it
                                // again.
                                if (payload != null)
                                    payload.close();
                                payload = null;
                            }
                        }

                        // create file
                        writer = new JsonWriter(new FileWriter(userFile));
                        // The single-user ExportData has the same shape as the backup one, with
                        // one user and at most one program, so readExportData parses either.
                        gson.toJson(exportData, ExportData.class, writer);
                        IOUtilities.closeStream(writer);

                        // compress if necessary
                        if (doPackage)
                            ZipUtil.compressFiles(exportFiles, file.getPath());
                        else
                            file.createNewFile();
                    }
                    catch (Exception e)
                    {
                        // Exceptions in this block close the writer and are rethrown, so the
                        // outer catch deletes the target file; the finally below still removes
                        // the JSON sources when delOriginals is set.
                        IOUtilities.closeStream(writer);
                        throw e;
                    }
                    finally
                    {
                        if (payload != null)
                            payload.close();

                        // delete original files
                        if (delOriginals)
                        {
                            for (File srcFile : exportFiles)
                                srcFile.delete();
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // As in exportBackupFile, failures are swallowed after the target is deleted, and
            // openFile then finds no file and throws FileNotFoundException.
            IOUtilities.safeDeleteFile(file);
            LogUtils.LOGE(LOG_TAG, LOG_TAG + " failed (exportFile):" + e.getMessage());
        }
    }

    /**
     * Returns whether the caller is the sync adapter by inspecting the URI for the boolean query
     * parameter 'caller_is_syncadapter'.
     */
    private static boolean hasCallerIsSyncAdapterParameter(Uri uri)
    {
        // Only the exact lowercase value "true" counts, and a missing parameter gives false. The
        // negated result is passed as syncToNetwork to notifyChange.
        return TextUtils.equals("true", uri.getQueryParameter(CALLER_IS_SYNCADAPTER));
    }

    /**
     * Returns parsed backup data.
     * 
     * @param data The file containing backup data
     */
    public static ExportData readExportData(File data) throws IOException
    {
        Gson gson;
        JsonReader reader = null;
        try
        {
            // Reads the whole file into one ExportData with the same raw Gson setup used for
            // writing; FileReader uses the platform default charset, which on Android is UTF-8.
            gson = GsonCreator.createRaw();
            reader = new JsonReader(new FileReader(data));
            // An empty file makes fromJson return null rather than throw; I/O errors are logged
            // and rethrown, JSON syntax errors surface as Gson's unchecked exceptions, and the
            // reader is closed in every case.
            return gson.fromJson(reader, ExportData.class);
        }
        catch (IOException e)
        {
            LogUtils.LOGE(LOG_TAG, LOG_TAG + " failed (readExport):" + e.getMessage());
            throw e;
        }
        finally
        {
            IOUtilities.closeStream(reader);
        }
    }

    /**
     * Returns parsed workouts data.
     * 
     * @param data The file containing workout data
     * @param programId The program to import workouts from, zero for all programs in file
     */
    public static List<Workout> readWorkoutData(File data, long programId) throws IOException
    {
        JsonReader reader = null;
        try
        {
            Gson gson = GsonCreator.createRaw();
            // Decodes explicitly as UTF-8 and expects a top-level JSON array, as written by the
            // export methods; any other top-level value makes beginArray throw.
            reader = new JsonReader(new InputStreamReader(new FileInputStream(data), "UTF-8"));

            List<Workout> workouts = new ArrayList<Workout>();
            reader.beginArray();
            while (reader.hasNext())
            {
                // Each element is bound on its own; with programId 0 every non-null workout is
                // kept, otherwise only those whose ref_prog equals it, e.g. programId 7 keeps
                // ref_prog 7 and skips ref_prog 3. JSON null elements bind to null and are
                // dropped.
                Workout w = gson.fromJson(reader, Workout.class);
                if (w != null && (programId == 0 || w.ref_prog == programId))
                    workouts.add(w);
            }
            reader.endArray();
            return workouts;
        }
        catch (IOException e)
        {
            LogUtils.LOGE(LOG_TAG, LOG_TAG + " failed (readWorkout):" + e.getMessage());
            throw e;
        }
        finally
        {
            IOUtilities.closeStream(reader);
        }
    }

    /**
     * Ensures mDbHelper exists and, when open is true, that its database is open, calling
     * getWritableDatabase when open() reports a closed one. Any exception is logged and drops the
     * helper, so a false return makes callers skip their database work and return null or zero.
     */
    private boolean setupDbHelper(boolean open)
    {
        try
        {
            if (mDbHelper == null)
                mDbHelper = new XtremeFitDatabase(getContext());
            if (open && !mDbHelper.open().isOpen())
                mDbHelper.getWritableDatabase();
        }
        catch (Exception e)
        {
            LogUtils.LOGE(LOG_TAG, LOG_TAG + " failed:" + e.getMessage());
            mDbHelper = null;
        }
        return (mDbHelper != null);
    }

    /**
     * Same as setupDbHelper for the nutrient database.
     */
    private boolean setupDietHelper(boolean open)
    {
        try
        {
            if (mDietHelper == null)
                mDietHelper = new XtremeDietDatabase(getContext());
            if (open && !mDietHelper.open().isOpen())
                mDietHelper.getWritableDatabase();
        }
        catch (Exception e)
        {
            LogUtils.LOGE(LOG_TAG, LOG_TAG + " failed:" + e.getMessage());
            mDietHelper = null;
        }
        return (mDietHelper != null);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        LogUtils.LOGV(LOG_TAG, "delete(uri=" + uri + ")");

        int deleted = 0;
        // Computed before matching so every notification below uses it: changes made by a caller
        // flagged as the sync adapter are announced without requesting a network sync.
        boolean syncToNetwork = !hasCallerIsSyncAdapterParameter(uri);

        // Deleting the base URI removes no rows; it closes both helpers, notifies observers of the
        // base URI and reports 1, and the next data call reopens the databases.
        if (BASE_CONTENT_URI.equals(uri))
        {
            closeDbHelper();
            closeDietHelper();
            getContext().getContentResolver().notifyChange(uri, null, syncToNetwork);
            return 1;
        }

        String[] args = null;
        StringBuffer buffer = null;
        switch (sUriMatcher.match(uri))
        {
            case USERSTATS_ID:
                if (setupDbHelper(true))
                {
                    // Path segment 1 is the id after the directory name, e.g. userstats/15 deletes
                    // the row with _id 15; the id is passed as a bound argument, not placed in the
                    // SQL text.
                    args = new String[] { uri.getPathSegments().get(1) };
                    buffer = new StringBuffer("_id").append("=? ");
                    deleted = mDbHelper.deleteUserStats(buffer.toString(), args);
                }
                break;
            case USERSTATS:
                if (setupDbHelper(true))
                    deleted = mDbHelper.deleteUserStats(selection, selectionArgs);
                break;
            // Exercise and program items are matched on docid rather than _id.
            case EXERCISES_ID:
                if (setupDbHelper(true))
                {
                    args = new String[] { uri.getPathSegments().get(1) };
                    buffer = new StringBuffer("docid").append("=? ");
                    deleted = mDbHelper.deleteExercises(buffer.toString(), args);
                }
                break;
            case EXERCISES:
                if (setupDbHelper(true))
                    deleted = mDbHelper.deleteExercises(selection, selectionArgs);
                break;
            case PROGRAMS_ID:
                if (setupDbHelper(true))
                {
                    args = new String[] { uri.getPathSegments().get(1) };
                    buffer = new StringBuffer("docid").append("=? ");
                    deleted = mDbHelper.deletePrograms(buffer.toString(), args);
                }
                break;
            case WORKOUTS_ID:
                if (setupDbHelper(true))
                {
                    args = new String[] { uri.getPathSegments().get(1) };
                    buffer = new StringBuffer("_id").append("=? ");
                    deleted = mDbHelper.deleteWorkouts(buffer.toString(), args);
                }
                break;
            case WORKOUTS:
                if (setupDbHelper(true))
                    deleted = mDbHelper.deleteWorkouts(selection, selectionArgs);
                break;
        }

        // deleted starts at 0, so observers are notified for every URI that reaches this point,
        // including codes with no case and deletes that removed nothing.
        if (deleted >= 0)
            getContext().getContentResolver().notifyChange(uri, null, syncToNetwork);
        return deleted;
    }

    @Override
    public String getType(Uri uri)
    {
        // Returns null when no code matches; FILESHARE, which only matches with a file name, maps
        // to the dir type.
        String type = null;
        switch (sUriMatcher.match(uri))
        {
            case EXERCISES:
                type = EXERCISES_CONTENT_TYPE;
                break;
            case EXERCISES_ID:
                type = EXERCISES_CONTENT_ITEM_TYPE;
                break;
            case INSTRUCTIONS:
                type = INSTRUCTIONS_CONTENT_TYPE;
                break;
            case INSTRUCTIONS_ID:
                type = INSTRUCTIONS_CONTENT_ITEM_TYPE;
                break;
            case PROGRAMS:
                type = PROGRAMS_CONTENT_TYPE;
                break;
            case PROGRAMS_ID:
                type = PROGRAMS_CONTENT_ITEM_TYPE;
                break;
            case USERSTATS:
                type = USERSTATS_CONTENT_TYPE;
                break;
            case USERSTATS_ID:
                type = USERSTATS_CONTENT_ITEM_TYPE;
                break;
            case WORKOUTS:
                type = WORKOUTS_CONTENT_TYPE;
                break;
            case WORKOUTS_ID:
                type = WORKOUTS_CONTENT_ITEM_TYPE;
                break;
            case WORKOUTS_DETAILS:
                type = WORKOUTS_DETAILS_CONTENT_TYPE;
                break;
            case WORKOUTS_DETAILS_ID:
                type = WORKOUTS_DETAILS_CONTENT_ITEM_TYPE;
                break;
            case FILESHARE:
                type = FILESHARE_CONTENT_TYPE;
                break;
            case NUTRIENTS:
                type = DIET_NUTRIENTS_CONTENT_TYPE;
                break;
            case NUTRIENTS_ID:
                type = DIET_NUTRIENTS_CONTENT_ITEM_TYPE;
                break;
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        // values must be non-null, since the log line calls toString on it.
        LogUtils.LOGV(LOG_TAG, "insert(uri=" + uri + ", values=" + values.toString() + ")");

        long id;
        Uri newUri = null;
        int match = sUriMatcher.match(uri);
        // Only the four directory codes below insert; item URIs and the instructions, workout
        // details and nutrient paths fall through and return null without notifying.
        boolean syncToNetwork = !hasCallerIsSyncAdapterParameter(uri);

        switch (match)
        {
            case EXERCISES:
                if (setupDbHelper(true))
                {
                    id = mDbHelper.insertExercise(values);
                    getContext().getContentResolver().notifyChange(uri, null, syncToNetwork);
                    // The returned URI appends the helper's id to the directory URI, e.g. an id of
                    // 42 gives .../exercises/42, which query then matches as EXERCISES_ID.
                    // Observers are told before this URI is built.
                    newUri = EXERCISES_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
                }
                break;
            case PROGRAMS:
                if (setupDbHelper(true))
                {
                    id = mDbHelper.insertProgram(values);
                    getContext().getContentResolver().notifyChange(uri, null, syncToNetwork);
                    newUri = PROGRAMS_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
                }
                break;
            case USERSTATS:
                if (setupDbHelper(true))
                {
                    id = mDbHelper.insertUserStats(values);
                    getContext().getContentResolver().notifyChange(uri, null, syncToNetwork);
                    newUri = USERSTATS_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
                }
                break;
            case WORKOUTS:
                if (setupDbHelper(true))
                {
                    id = mDbHelper.insertWorkout(values);
                    getContext().getContentResolver().notifyChange(uri, null, syncToNetwork);
                    newUri = WORKOUTS_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build();
                }
                break;
        }
        return newUri;
    }

    @Override
    public boolean onCreate()
    {
        // Only constructs the fitness helper without opening a database, so nothing is opened at
        // start-up; each data call opens it through setupDbHelper(true). A false result reports a
        // failed load to the system.
        return setupDbHelper(false);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
    {
        // The mode argument is not consulted: a matching file is always opened read-only.
        switch (sUriMatcher.match(uri))
        {
            case FILESHARE:
                // Each call regenerates the export synchronously before opening it, so the caller
                // waits for the whole export and gets current data; query parameters on this URI
                // reach the export methods unchanged.
                String dataFile = uri.getLastPathSegment();
                File folder = AppStorage.getApplicationStorageDirectory(getContext());
                // keep only the file name so the path cannot leave the storage folder
                File file = new File(folder, new File(dataFile).getName());

                // Names are compared ignoring case, e.g. UserData.XFIT runs the single-user
                // export. Other names skip exporting, but a file already present under that name
                // in the storage folder is still opened.
                if (FILESHARE_USERDATA.equalsIgnoreCase(dataFile))
                    exportDataFile(uri, file);
                else
                    if (FILESHARE_SYSBACKUP.equalsIgnoreCase(dataFile))
                        exportBackupFile(uri, file);

                // When no file exists after the export step, the request ends in the same
                // FileNotFoundException that an unmatched URI gets.
                if (file.exists())
                    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        String message = "Unsupported uri: " + uri.toString();
        throw new FileNotFoundException(message);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        LogUtils.LOGV(LOG_TAG, "query(uri=" + uri + ", proj=" + (projection != null ? Arrays.toString(projection) : "(null)") + ")");

        try
        {
            String[] args = null;

            // Every case returns directly; leaving the switch means no code matched, and the
            // method then returns null, as it does when a helper cannot be set up.
            switch (sUriMatcher.match(uri))
            {
                case USERSTATS_ID:
                    if (setupDbHelper(true))
                    {
                        args = new String[] { uri.getPathSegments().get(1) };
                        // Item lookups bind the path id into a fixed selection and ignore the
                        // caller's selection and selectionArgs; projection is never passed to the
                        // helpers, so the columns are whatever each helper returns.
                        return mDbHelper.getUserStats("_id=?", args, sortOrder);
                    }
                    return null;
                case USERSTATS:
                    if (setupDbHelper(true))
                    {
                        return mDbHelper.getUserStats(selection, selectionArgs, sortOrder);
                    }
                    return null;
                case EXERCISES_ID:
                    if (setupDbHelper(true))
                    {
                        args = new String[] { uri.getPathSegments().get(1) };
                        return mDbHelper.getExercises("docid=?", args, sortOrder);
                    }
                    return null;
                case EXERCISES:
                    if (setupDbHelper(true))
                        return mDbHelper.getExercises(selection, selectionArgs, sortOrder);
                    return null;
                case INSTRUCTIONS_ID:
                    if (setupDbHelper(true))
                    {
                        args = new String[] { uri.getPathSegments().get(1) };
                        return mDbHelper.getInstructions("_id=?", args, sortOrder);
                    }
                    return null;
                case INSTRUCTIONS:
                    if (setupDbHelper(true))
                    {
                        return mDbHelper.getInstructions(selection, selectionArgs, sortOrder);
                    }
                    return null;
                case PROGRAMS_ID:
                    if (setupDbHelper(true))
                    {
                        args = new String[] { uri.getPathSegments().get(1) };
                        return mDbHelper.getPrograms("docid=?", args, sortOrder);
                    }
                    return null;
                case PROGRAMS:
                    if (setupDbHelper(true))
                    {
                        return mDbHelper.getPrograms(selection, selectionArgs, sortOrder);
                    }
                    return null;
                case WORKOUTS_ID:
                    if (setupDbHelper(true))
                    {
                        args = new String[] { uri.getPathSegments().get(1) };
                        return mDbHelper.getWorkouts("_id=?", args, sortOrder);
                    }
                    return null;
                case WORKOUTS:
                    if (setupDbHelper(true))
                    {
                        return mDbHelper.getWorkouts(selection, selectionArgs, sortOrder);
                    }
                    return null;
                case WORKOUTS_DETAILS_ID:
                    if (setupDbHelper(true))
                    {
                        args = new String[] { uri.getPathSegments().get(1) };
                        return mDbHelper.getWorkoutsDetails("_id=?", args, sortOrder);
                    }
                    return null;
                case WORKOUTS_DETAILS:
                    if (setupDbHelper(true))
                    {
                        return mDbHelper.getWorkoutsDetails(selection, selectionArgs, sortOrder);
                    }
                    return null;
                case NUTRIENTS_ID:
                    if (setupDietHelper(true))
                    {
                        args = new String[] { uri.getPathSegments().get(1) };
                        // Nutrient items are keyed by the table-qualified column Nutrients.ndb_no,
                        // and only these two cases use the diet database.
                        return mDietHelper.getNutrientsDetails("Nutrients.ndb_no=?", args, sortOrder);
                    }
                    return null;
                case NUTRIENTS:
                    if (setupDietHelper(true))
                    {
                        return mDietHelper.getNutrientsDetails(selection, selectionArgs, sortOrder);
                    }
                    return null;
            }
        }
        catch (RuntimeException e)
        {
            // Errors from the helpers are logged and turned into a null cursor instead of reaching
            // the client.
            LogUtils.LOGE(LOG_TAG, LOG_TAG + " failed (fatal error):" + e.getMessage());
        }
        catch (Exception e)
        {
            LogUtils.LOGE(LOG_TAG, LOG_TAG + " failed:" + e.getMessage());
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        LogUtils.LOGV(LOG_TAG, "update(uri=" + uri + ", values=" + values.toString() + ")");

        // Only item URIs update, always by their path id with the caller's selection ignored;
        // directory URIs fall through and return 0 without notifying.
        int updated = 0;
        boolean syncToNetwork = !hasCallerIsSyncAdapterParameter(uri);
        switch (sUriMatcher.match(uri))
        {
            case EXERCISES_ID:
                if (setupDbHelper(true))
                {
                    String[] args = { uri.getPathSegments().get(1) };
                    updated = mDbHelper.updateExercise(values, "docid=?", args);
                    // Unlike delete, notification happens only inside a matched case, and it is
                    // sent even when no row changed.
                    getContext().getContentResolver().notifyChange(uri, null, syncToNetwork);
                }
                break;
            case PROGRAMS_ID:
                if (setupDbHelper(true))
                {
                    String[] args = { uri.getPathSegments().get(1) };
                    updated = mDbHelper.updateProgram(values, "docid=?", args);
                    getContext().getContentResolver().notifyChange(uri, null, syncToNetwork);
                }
                break;
            case USERSTATS_ID:
                if (setupDbHelper(true))
                {
                    String[] args = { uri.getPathSegments().get(1) };
                    updated = mDbHelper.updateUserStats(values, "_id=?", args);
                    getContext().getContentResolver().notifyChange(uri, null, syncToNetwork);
                }
                break;
            case WORKOUTS_ID:
                if (setupDbHelper(true))
                {
                    String[] args = { uri.getPathSegments().get(1) };
                    updated = mDbHelper.updateWorkout(values, "_id=?", args);
                    getContext().getContentResolver().notifyChange(uri, null, syncToNetwork);
                }
                break;
        }
        return updated;
    }
}
