/*
 * Manages the app's SQLite database of exercises, programs, workouts, instructions and user stats.
 * On construction it either fills a missing database file from a zip held as a raw resource or,
 * when a file exists and the stored soft version is old, backs that file up once. Each helper
 * switches the journal mode to DELETE once, from onConfigure or onOpen, whichever runs first. The
 * public delete, get, insert and update methods each take the helper's readable or writable handle
 * and run one statement on one table. getWorkoutsDetails joins Workouts to Exercises, and
 * updateExercise shields dependent rows from the FTS3 delete triggers; the nested interfaces hold
 * the column names, projections and integer codes these queries use.
 */
package com.evsalix.xtremefit.provider;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.evsalix.xtremefit.AppStorage;
import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.util.IOUtilities;
import com.evsalix.xtremefit.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extends SQLiteOpenHelper, so the framework calls onConfigure, then onCreate or onUpgrade, then
 * onOpen when getReadableDatabase or getWritableDatabase first opens the file; every query method
 * below goes through that path.
 */
public class XtremeFitDatabase extends SQLiteOpenHelper {

    /**
     * Makes the journal-mode switch run once per helper instance. onConfigure and onOpen both
     * check it, and whichever runs first does the work.
     */
    boolean mCommitPending = true;

    private static final String      LOG_TAG          = "XtremeFitDatabase";
    /**
     * Schema version handed to SQLiteOpenHelper. It is separate from DATABASE_SOFT_VERSION, which
     * is compared only against the soft_version preference in checkUpgrade.
     */
    private static final int         DATABASE_VERSION = 1;
    private static final int         DATABASE_SOFT_VERSION = 3;
    private static final String      DATABASE_NAME    = "xtreme.db";

    public static final String       PROGRAMS_TABLE = "Programs";
    public static final String       EXERCISES_TABLE = "Exercises";
    public static final String       INSTRUCTIONS_TABLE = "Instructions";
    public static final String       WORKOUTS_TABLE = "Workouts";
    /**
     * Comma-separated FROM list that query() places after FROM unchanged, forming a cross join
     * that WORKOUTS_EXERCISES_JOIN narrows in the WHERE clause.
     */
    public static final String       WORKOUTS_EXERCISES_DETAILS = WORKOUTS_TABLE
                                            + ", " + EXERCISES_TABLE;
    public static final String       USERSTATS_TABLE = "UserStats";
    
    /**
     * Expands to Workouts.ref_exer = Exercises.docid; Exercises is an FTS3 table, so docid is its
     * row id.
     */
    private static final String      WORKOUTS_EXERCISES_JOIN = WORKOUTS_TABLE + "."
                                            + WorkoutsColumns.WORKOUT_REF_EXER + " = "
                                            + EXERCISES_TABLE + "."
                                            + ExercisesColumns.EXERCISE_ID;

    private static final String[]    ALL_USERSTATS = UserStatsColumns.COLUMNS;
    /**
     * Exercises and Programs use their QRY_COLUMNS projection, which renames docid to _id so the
     * returned cursors carry the _id column that Android cursor adapters look for.
     */
    private static final String[]    ALL_EXERCISES = ExercisesColumns.QRY_COLUMNS;
    private static final String[]    ALL_INSTRUCTIONS = InstructionsColumns.COLUMNS;
    private static final String[]    ALL_PROGRAMS = ProgramsColumns.QRY_COLUMNS;
    private static final String[]    ALL_WORKOUTS = WorkoutsColumns.COLUMNS;
    private static final String[]    ALL_WORKOUTS_EXERCISES = WorkoutsColumns.WORKOUTS_EXERCISES_COLUMNS;


    public XtremeFitDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // super() does not open the database, so the file can still be written here before any
        // handle is requested.
        final File databaseFile = AppStorage.getPackageDBPath(context);
        // checkUpgrade returns whether the file already exists, so only a missing file is filled
        // from the zipped raw resource and an existing file is never overwritten here.
        if (!checkUpgrade(context)) {
            extractFromAssets(context, databaseFile, R.raw.xtreme, DATABASE_NAME);
        }
    }

    /**
     * Backs up an existing database file to app storage at most once and reports whether the file
     * exists. Example: soft_version 2, db_upgrade unset and file present gives one copy, sets
     * db_upgrade and returns true; soft_version 3 or more gives no copy. A stored soft_version of
     * exactly 17 with eula_accepted true also skips the copy.
     */
    private boolean checkUpgrade(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(
                "Prefs", Context.MODE_PRIVATE);
        final int softVersion = prefs.getInt("soft_version", 0);
        final File packagePath = AppStorage.getPackageDBPath(context);
        boolean retValue = packagePath.exists();

        if ((softVersion == 17 && prefs.getBoolean(
                "eula_accepted", false)) || softVersion >= DATABASE_SOFT_VERSION) {
            // No backup needed
        } else {
            // The flag is set even when copyFile throws, so a failed backup is logged and not
            // tried again.
            if (!prefs.getBoolean("db_upgrade", false) && retValue == true) {
                final File storePath = getBackupDatabase(context);
                try {
                    IOUtilities.copyFile(packagePath, storePath);
                } catch (Exception e) {
                    LogUtils.LOGE(LOG_TAG, "Backup DB failed:" + e.getMessage());
                }
                // commit() writes synchronously, so the flag is on disk before construction
                // continues.
                prefs.edit().putBoolean("db_upgrade", true).commit();
            }
        }
        return retValue;
    }

    /**
     * Tolerates null and already-closed cursors and swallows any exception from close, so it can
     * sit in finally blocks without replacing an earlier exception.
     */
    public static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null && cursor.isClosed() == false) {
                cursor.close();
            }
        } catch (Exception e) {
            // Do nothing
        }
    }

    private void commitPendingJournal(SQLiteDatabase db) {
        Cursor cursor = null;
        db.beginTransaction();
        try {
            cursor = db.rawQuery("PRAGMA journal_mode=DELETE", null);
            cursor.moveToFirst();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            closeCursor(cursor);
        }
    }
    
    /**
     * Copies the asset named xtreme.db byte for byte into the given file, creating parent
     * directories first. Unlike extractFromAssets it reads the assets folder rather than a zipped
     * raw resource; an IOException makes the finally delete the partial file.
     */
    private void copyFromAssets(Context context, File databaseFile) {
        InputStream fin = null;
        OutputStream fout = null;
        boolean hasDeletionPending = false;

        try {
            databaseFile.getParentFile().mkdirs();

            fin = context.getAssets().open(DATABASE_NAME);
            fout = new FileOutputStream(databaseFile);

            IOUtilities.copy(fin, fout);
        } catch (IOException e) {
            hasDeletionPending = true;
            LogUtils.LOGE(LOG_TAG, "Copy DB failed:" + e.getMessage());
        } finally {
            IOUtilities.closeStream(fin);
            IOUtilities.closeStream(fout);

            if (hasDeletionPending) {
                IOUtilities.safeDeleteFile(databaseFile);
            }
        }
    }

    /**
     * Deletes the database the helper opens by name, through Context.deleteDatabase.
     */
    public static void deleteDatabase(Context context) {
        context.deleteDatabase(DATABASE_NAME);
    }
    
    /**
     * Reads the raw resource (R.raw.xtreme for this database) as a zip archive and copies out only
     * the entry of the given name (xtreme.db). With no such entry the output file stays zero bytes;
     * SQLite opens that as a new database and onCreate builds an empty schema.
     */
    static void extractFromAssets(Context context, File databaseFile, int rawId, String entryName) {
        InputStream fin = null;
        OutputStream fout = null;
        ZipInputStream zipin = null;
        boolean hasDeletionPending = false;

        try {
            // mkdirs makes the parent directory on a first run; the FileOutputStream then creates
            // or truncates the file before any entry is found.
            databaseFile.getParentFile().mkdirs();

            fin = context.getResources().openRawResource(rawId);
            fout = new FileOutputStream(databaseFile);
            zipin = new ZipInputStream(new BufferedInputStream(fin));

            ZipEntry entry;
            // Entries are read in archive order; the first whose name matches is copied and the
            // loop stops, so later entries of the same name are ignored.
            while ((entry = zipin.getNextEntry()) != null) {
                if (entryName.equals(entry.getName())) {
                    IOUtilities.copy(zipin, fout);
                    zipin.closeEntry();
                    break;
                }
                zipin.closeEntry();
            }
        } catch (IOException e) {
            hasDeletionPending = true;
            LogUtils.LOGE(LOG_TAG, "Copy DB failed:" + e.getMessage(), e);
        } finally {
            // Closing zipin also closes the BufferedInputStream and the raw-resource stream it
            // wraps.
            IOUtilities.closeStream(zipin);
            IOUtilities.closeStream(fout);

            // Deleting a half-written file means the next construction finds no file, so
            // checkUpgrade returns false and extraction runs again.
            if (hasDeletionPending) {
                IOUtilities.safeDeleteFile(databaseFile);
            }
        }
    }

    /**
     * The backup keeps the database file name but lives in AppStorage's application storage
     * directory; checkUpgrade writes it and restoreBackupDatabase reads it.
     */
    public static File getBackupDatabase(Context context) {
        return new File(AppStorage.getApplicationStorageDirectory(context), DATABASE_NAME);
    }

    public static boolean hasBackupAvailable(Context context) {
        final File backupPath = getBackupDatabase(context);
        return backupPath.exists();
    }

    /**
     * Copies the backup over the live database file. Returns true only when a backup exists and
     * copyFile completes; a missing backup or any exception gives false, with the log message as
     * the only trace.
     */
    public static boolean restoreBackupDatabase(Context context) {
        final File backupPath = getBackupDatabase(context);
        final File dbPath = AppStorage.getPackageDBPath(context);
        boolean retValue = false;

        if (backupPath.exists()) {
            try {
                IOUtilities.copyFile(backupPath, dbPath);
                retValue = true;
            } catch (Exception e) {
                LogUtils.LOGE(LOG_TAG, "Restore DB failed:" + e.getMessage());
            }
        }
        return retValue;
    }

    /**
     * Returns the number of rows deleted, or -1 when no handle was obtained. Each deleted FTS3 row
     * also leaves Exercises_content, which fires the onCreate triggers that remove its
     * Instructions and Workouts rows.
     */
    public int deleteExercises(String selection, String[] selectionArgs) {
        int retValue = -1;
        final SQLiteDatabase db = getWritableDatabase();

        if (db != null) {
            retValue = db.delete(EXERCISES_TABLE, selection, selectionArgs);
        }
        return retValue;
    }

    /**
     * Programs_content has no trigger, so this delete touches only Programs rows.
     */
    public int deletePrograms(String selection, String[] selectionArgs) {
        int retValue = -1;
        final SQLiteDatabase db = getWritableDatabase();

        if (db != null) {
            retValue = db.delete(PROGRAMS_TABLE, selection, selectionArgs);
        }
        return retValue;
    }

    /**
     * A null selection deletes every row, as SQLiteDatabase.delete does.
     */
    public int deleteUserStats(String selection, String[] selectionArgs) {
        int retValue = -1;
        final SQLiteDatabase db = getWritableDatabase();

        if (db != null) {
            retValue = db.delete(USERSTATS_TABLE, selection, selectionArgs);
        }
        return retValue;
    }

    /**
     * Removes workout rows only; the exercises they refer to stay.
     */
    public int deleteWorkouts(String selection, String[] selectionArgs) {
        int retValue = -1;
        final SQLiteDatabase db = getWritableDatabase();

        if (db != null) {
            retValue = db.delete(WORKOUTS_TABLE, selection, selectionArgs);
        }
        return retValue;
    }

    /**
     * Returns a cursor over QRY_COLUMNS with docid aliased as _id, or null when no handle was
     * obtained; the caller owns the cursor and closes it, for example with closeCursor.
     */
    public Cursor getExercises(String selection, String[] selectionArgs, String sortOrder) {
        Cursor retCursor = null;
        final SQLiteDatabase db = getReadableDatabase();

        if (db != null) {
            retCursor = db.query(EXERCISES_TABLE, ALL_EXERCISES, selection,
                    selectionArgs, null, null, sortOrder);
        }
        return retCursor;
    }

    /**
     * Instructions has a real _id key, so its projection needs no alias; the order of an
     * exercise's steps comes only from the caller's sortOrder, for example on iorder.
     */
    public Cursor getInstructions(String selection, String[] selectionArgs, String sortOrder) {
        Cursor retCursor = null;
        final SQLiteDatabase db = getReadableDatabase();

        if (db != null) {
            retCursor = db.query(INSTRUCTIONS_TABLE, ALL_INSTRUCTIONS, selection,
                    selectionArgs, null, null, sortOrder);
        }
        return retCursor;
    }

    /**
     * Programs is an FTS3 table, so a selection here may use MATCH on its text columns as well as
     * ordinary comparisons.
     */
    public Cursor getPrograms(String selection, String[] selectionArgs, String sortOrder) {
        Cursor retCursor = null;
        final SQLiteDatabase db = getReadableDatabase();

        if (db != null) {
            retCursor = db.query(PROGRAMS_TABLE, ALL_PROGRAMS, selection,
                    selectionArgs, null, null, sortOrder);
        }
        return retCursor;
    }

    public Cursor getUserStats(String selection, String[] selectionArgs, String sortOrder) {
        Cursor retCursor = null;
        final SQLiteDatabase db = getReadableDatabase();

        if (db != null) {
            retCursor = db.query(USERSTATS_TABLE, ALL_USERSTATS, selection,
                    selectionArgs, null, null, sortOrder);
        }
        return retCursor;
    }

    public Cursor getWorkouts(String selection, String[] selectionArgs, String sortOrder) {
        Cursor retCursor = null;
        final SQLiteDatabase db = getReadableDatabase();

        if (db != null) {
            retCursor = db.query(WORKOUTS_TABLE, ALL_WORKOUTS, selection, selectionArgs,
                    null, null, sortOrder);
        }
        return retCursor;
    }

    /**
     * Joins Workouts to Exercises through the comma FROM list, with the join condition in WHERE. A
     * non-empty selection is put in its own parentheses and ANDed with the join; an empty or null
     * selection gives the join alone.
     */
    public Cursor getWorkoutsDetails(String selection, String[] selectionArgs, String sortOrder) {
        Cursor retCursor = null;
        final SQLiteDatabase db = getReadableDatabase();

        if (db != null) {
            StringBuffer buff = new StringBuffer();

            // Example: selection "ref_prog = ?" gives "((ref_prog = ?) AND Workouts.ref_exer =
            // Exercises.docid)". The inner parentheses keep an OR in the caller's selection from
            // escaping the join.
            if (!TextUtils.isEmpty(selection)) {
                buff.append("((");
                buff.append(selection);
                buff.append(") AND ");
                buff.append(WORKOUTS_EXERCISES_JOIN);
                buff.append(')');
            } else {
                buff.append(WORKOUTS_EXERCISES_JOIN);
            }
            // The projection takes Workouts.* and leaves out Exercises.info, which shares its name
            // with Workouts.info, so each unqualified exercise column it lists exists in only one
            // of the two tables.
            retCursor = db.query(WORKOUTS_EXERCISES_DETAILS, ALL_WORKOUTS_EXERCISES,
                    buff.toString(), selectionArgs, null, null, sortOrder);
        }
        return retCursor;
    }

    /**
     * insertOrThrow raises SQLException on a failed insert instead of returning -1, so -1 comes
     * back only when no handle was obtained; otherwise the result is the new row id, which here is
     * the exercise's docid.
     */
    public long insertExercise(ContentValues values) {
        long retValue = -1;
        final SQLiteDatabase db = getWritableDatabase();

        if (db != null) {
            retValue = db.insertOrThrow(EXERCISES_TABLE, null, values);
        }
        return retValue;
    }

    /**
     * For this FTS3 table the returned row id is the program's docid, which getPrograms exposes as
     * _id.
     */
    public long insertProgram(ContentValues values) {
        long retValue = -1;
        final SQLiteDatabase db = getWritableDatabase();

        if (db != null) {
            retValue = db.insertOrThrow(PROGRAMS_TABLE, null, values);
        }
        return retValue;
    }

    public long insertUserStats(ContentValues values) {
        long retValue = -1;
        final SQLiteDatabase db = getWritableDatabase();

        if (db != null) {
            retValue = db.insertOrThrow(USERSTATS_TABLE, null, values);
        }
        return retValue;
    }

    public long insertWorkout(ContentValues values) {
        long retValue = -1;
        final SQLiteDatabase db = getWritableDatabase();

        if (db != null) {
            retValue = db.insertOrThrow(WORKOUTS_TABLE, null, values);
        }
        return retValue;
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onConfigure before onCreate, onUpgrade and onOpen, so on a
        // helper's first open the journal switch happens here and onOpen finds the flag already
        // cleared.
        if (mCommitPending) {
            commitPendingJournal(db);
            mCommitPending = false;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All statements share one try, so an SQLException stops the remaining CREATEs and is only
        // logged; the helper still treats creation as finished.
        try {
            db.execSQL("CREATE TABLE " + USERSTATS_TABLE + " ("
                    + UserStatsColumns.USER_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + UserStatsColumns.USER_NAME + " TEXT, " + UserStatsColumns.USER_STYPE + " INTEGER, "
                    + UserStatsColumns.USER_STATS + " TEXT, " + UserStatsColumns.USER_SDATE + " INTEGER, "
                    + UserStatsColumns.USER_REF_ID + " INTEGER);");
            // ExerciseTypes, Equipments, BodyParts and Levels share one layout: an _id key, a
            // numeric typeid and a name.
            db.execSQL("CREATE TABLE ExerciseTypes ("
                    + TypesColumns.TYPE_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + TypesColumns.TYPE_TYPEID + " INTEGER NOT NULL, "
                    + TypesColumns.TYPE_NAME + " TEXT NOT NULL);");
            db.execSQL("CREATE TABLE Equipments ("
                    + EquipmentsColumns.EQUIP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + EquipmentsColumns.EQUIP_TYPEID + " INTEGER NOT NULL, "
                    + EquipmentsColumns.EQUIP_NAME + " TEXT NOT NULL);");
            db.execSQL("CREATE TABLE BodyParts ("
                    + BodyPartsColumns.BODYPART_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + BodyPartsColumns.BODYPART_TYPEID + " INTEGER NOT NULL, "
                    + BodyPartsColumns.BODYPART_NAME + " TEXT NOT NULL);");
            db.execSQL("CREATE TABLE Levels ("
                    + LevelsColumns.LEVEL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + LevelsColumns.LEVEL_TYPEID + " INTEGER NOT NULL, "
                    + LevelsColumns.LEVEL_NAME + " TEXT NOT NULL);");
            // FTS3 keeps only column names, so the types and NOT NULL written for Exercises and
            // Programs are not enforced, and their rows are keyed by the implicit docid. SQLite
            // allows no triggers on virtual tables, so the delete triggers below sit on the
            // Exercises_content shadow table and read its docid as old.docid.
            db.execSQL("CREATE VIRTUAL TABLE " + EXERCISES_TABLE + " USING fts3 ("
                    + ExercisesColumns.EXERCISE_NAME + " TEXT NOT NULL, "
                    + ExercisesColumns.EXERCISE_SUMMARY + " TEXT NOT NULL, "
                    + ExercisesColumns.EXERCISE_INFO + " TEXT, "
                    + ExercisesColumns.EXERCISE_TYPE + " INTEGER NOT NULL, "
                    + ExercisesColumns.EXERCISE_PART + " INTEGER NOT NULL, "
                    + ExercisesColumns.EXERCISE_EQUIP + " INTEGER NOT NULL, "
                    + ExercisesColumns.EXERCISE_LEVEL + " INTEGER NOT NULL, "
                    + ExercisesColumns.EXERCISE_USER + " TEXT);");
            db.execSQL("CREATE TABLE " + INSTRUCTIONS_TABLE + " ("
                    + InstructionsColumns.INSTRUCT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + InstructionsColumns.INSTRUCT_REF_EXER + " INTEGER NOT NULL, "
                    + InstructionsColumns.INSTRUCT_ORDER + " INTEGER NOT NULL, "
                    + InstructionsColumns.INSTRUCT_INFO + " TEXT NOT NULL);");
            db.execSQL("CREATE VIRTUAL TABLE " + PROGRAMS_TABLE + " USING fts3 ("
                    + ProgramsColumns.PROGRAM_NAME + " TEXT NOT NULL, "
                    + ProgramsColumns.PROGRAM_SUMMARY + " TEXT, "
                    + ProgramsColumns.PROGRAM_INFO + " TEXT, "
                    + ProgramsColumns.PROGRAM_STARTED + " INTEGER, "
                    + ProgramsColumns.PROGRAM_COMPLETED + " INTEGER);");
            db.execSQL("CREATE TABLE " + WORKOUTS_TABLE + " ("
                    + WorkoutsColumns.WORKOUT_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + WorkoutsColumns.WORKOUT_INFO + " TEXT, "
                    + WorkoutsColumns.WORKOUT_REF_PROG + " INTEGER NOT NULL, "
                    + WorkoutsColumns.WORKOUT_REF_EXER + " INTEGER NOT NULL, "
                    + WorkoutsColumns.WORKOUT_ORDER + " INTEGER NOT NULL, "
                    + WorkoutsColumns.WORKOUT_DATE + " INTEGER);");

            // INSTRUCTIONS
            db.execSQL("CREATE TRIGGER Exercise_instruction_delete"
                    + " AFTER DELETE ON " + EXERCISES_TABLE + "_content" + " BEGIN DELETE FROM "
                    + INSTRUCTIONS_TABLE + " WHERE " + InstructionsColumns.INSTRUCT_REF_EXER + " = old."
                    + ExercisesColumns.EXERCISE_ID + ";" + " END;");

            // WORKOUTS
            db.execSQL("CREATE TRIGGER Exercise_workout_delete"
                    + " AFTER DELETE ON " + EXERCISES_TABLE + "_content" + " BEGIN DELETE FROM "
                    + WORKOUTS_TABLE + " WHERE " + WorkoutsColumns.WORKOUT_REF_EXER + " = old."
                    + ExercisesColumns.EXERCISE_ID + ";" + " END;");
        } catch (SQLException e) {
            LogUtils.LOGE(LOG_TAG, "Create DB failed:" + e.getMessage(), e);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        if (mCommitPending) {
            commitPendingJournal(db);
            mCommitPending = false;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper already runs onUpgrade inside its own transaction, so this one is
        // nested; ending it without setTransactionSuccessful makes the outer transaction roll back
        // as well, undoing any drops.
        db.beginTransaction();
        try {
            // Coming from version 1 nothing changes; any other stored version drops every table
            // and trigger and rebuilds through onCreate, discarding the stored rows.
            switch (oldVersion) {
                case 1:
                    break;
                default:
                    try {
                        // Triggers go before the tables; dropping the FTS3 tables also removes
                        // their shadow tables.
                        db.execSQL("DROP TRIGGER IF EXISTS Exercise_instruction_delete;");
                        db.execSQL("DROP TRIGGER IF EXISTS Exercise_workout_delete;");
                        db.execSQL("DROP TABLE IF EXISTS " + WORKOUTS_TABLE + ";");
                        db.execSQL("DROP TABLE IF EXISTS " + PROGRAMS_TABLE + ";");
                        db.execSQL("DROP TABLE IF EXISTS " + EXERCISES_TABLE + ";");
                        db.execSQL("DROP TABLE IF EXISTS " + INSTRUCTIONS_TABLE + ";");
                        db.execSQL("DROP TABLE IF EXISTS " + USERSTATS_TABLE + ";");

                        db.execSQL("DROP TABLE IF EXISTS Levels;");
                        db.execSQL("DROP TABLE IF EXISTS BodyParts;");
                        db.execSQL("DROP TABLE IF EXISTS Equipments;");
                        db.execSQL("DROP TABLE IF EXISTS ExerciseTypes;");

                        // onCreate catches its own SQLException, so a failed CREATE is logged
                        // there and this block still marks the transaction successful.
                        onCreate(db);
                        db.setTransactionSuccessful();
                    } catch (SQLException e) {
                        LogUtils.LOGE(LOG_TAG, "Upgrade DB failed:" + e.getMessage());
                        // After either catch the finally ends the transaction without success, so
                        // the drops are rolled back.
                        break;
                    } catch (RuntimeException e) {
                        LogUtils.LOGE(LOG_TAG, "Upgrade DB failed (Fatal error):" + e.getMessage());
                        break;
                    }
            }
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Opens the database when it is not open; an open one stays open, so the cursors on it stay
     * readable.
     */
    public SQLiteDatabase open() {
        // SQLiteOpenHelper keeps one database object, so repeated calls return the same open
        // handle rather than new connections.
        return getWritableDatabase();
    }

    /**
     * Passes the caller's SQL and arguments straight to SQLite on the readable handle and returns
     * null only when no handle was obtained.
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        Cursor retCursor = null;
        final SQLiteDatabase db = getReadableDatabase();

        if (db != null) {
            retCursor = db.rawQuery(sql, selectionArgs);
        }
        return retCursor;
    }

    /**
     * Example with selection "docid = ?" and args {"5"}: Instructions and Workouts rows with
     * ref_exer 5 become -5, the delete trigger fired by the update then finds no ref_exer 5, and
     * the last two statements turn every negative ref_exer positive again. This relies on no row
     * holding a negative ref_exer beforehand, since those would be flipped too. All five
     * statements share one transaction, so an exception undoes the parking and reaches the caller.
     */
    public int updateExercise(ContentValues values, String selection, String[] selectionArgs) {
        int retValue = -1;
        final SQLiteDatabase db = getWritableDatabase();

        if (db != null) {
            // FTS3 updates a row by deleting and reinserting its Exercises_content row, which fires
            // the delete triggers; the rows they would remove are set aside under negated ids.
            String aside = " SET ref_exer = -ref_exer WHERE ref_exer IN (SELECT docid FROM " + EXERCISES_TABLE
                    + (TextUtils.isEmpty(selection) ? ")" : " WHERE " + selection + ")");
            // The caller's arguments bind only to placeholders inside the subquery, which come
            // from the same selection update() uses, so one array serves all three statements;
            // null becomes an empty array because execSQL with bind arguments rejects null.
            Object[] args = (selectionArgs != null) ? selectionArgs : new Object[0];
            db.beginTransaction();
            try {
                db.execSQL("UPDATE " + INSTRUCTIONS_TABLE + aside, args);
                db.execSQL("UPDATE " + WORKOUTS_TABLE + aside, args);
                retValue = db.update(EXERCISES_TABLE, values, selection, selectionArgs);
                // Restoring by sign rather than by id list also covers rows set aside for several
                // matched exercises at once.
                db.execSQL("UPDATE " + INSTRUCTIONS_TABLE + " SET ref_exer = -ref_exer WHERE ref_exer < 0");
                db.execSQL("UPDATE " + WORKOUTS_TABLE + " SET ref_exer = -ref_exer WHERE ref_exer < 0");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        return retValue;
    }

    /**
     * Programs_content has no triggers, so unlike updateExercise nothing needs setting aside.
     */
    public int updateProgram(ContentValues values, String selection, String[] selectionArgs) {
        int retValue = -1;
        final SQLiteDatabase db = getWritableDatabase();

        if (db != null) {
            retValue = db.update(PROGRAMS_TABLE, values, selection, selectionArgs);
        }
        return retValue;
    }

    public int updateUserStats(ContentValues values, String selection, String[] selectionArgs) {
        int retValue = -1;
        final SQLiteDatabase db = getWritableDatabase();

        if (db != null) {
            retValue = db.update(USERSTATS_TABLE, values, selection, selectionArgs);
        }
        return retValue;
    }

    public int updateWorkout(ContentValues values, String selection, String[] selectionArgs) {
        int retValue = -1;
        final SQLiteDatabase db = getWritableDatabase();

        if (db != null) {
            retValue = db.update(WORKOUTS_TABLE, values, selection, selectionArgs);
        }
        return retValue;
    }

    /**
     * Integer codes grouped by prefix: six exercise types 0 to 5, three levels 0 to 2 and sixteen
     * body parts 0 to 15.
     */
    public interface Attributes {
        public static final int TYPE_CARDIO = 0;
        public static final int TYPE_WEIGHT_LIFTING = 1;
        public static final int TYPE_POWER_LIFTING = 2;
        public static final int TYPE_STRENGTH = 3;
        public static final int TYPE_STRETCH = 4;
        public static final int TYPE_STRONGMAN = 5;

        public static final int LEVEL_BEGINNER = 0;
        public static final int LEVEL_INTERMEDIATE = 1;
        public static final int LEVEL_ADVANCED = 2;

        public static final int BODYPART_ABS = 0;
        public static final int BODYPART_ARMS = 1;
        public static final int BODYPART_BACK = 2;
        public static final int BODYPART_BICEPS = 3;
        public static final int BODYPART_CALVES = 4;
        public static final int BODYPART_CHEST = 5;
        public static final int BODYPART_FOREARMS = 6;
        public static final int BODYPART_GLUTES = 7;
        public static final int BODYPART_HAMSTRINGS = 8;
        public static final int BODYPART_LATS = 9;
        public static final int BODYPART_LEGS = 10;
        public static final int BODYPART_NECK = 11;
        public static final int BODYPART_QUADRICEPS = 12;
        public static final int BODYPART_SHOULDERS = 13;
        public static final int BODYPART_TRAPS = 14;
        public static final int BODYPART_TRICEPS = 15;

        /**
         * The equipment codes are not listed in value order but cover 0 to 10 with each value used
         * once.
         */
        public static final int EQUIPMENT_BANDS = 0;
        public static final int EQUIPMENT_BARBELL = 1;
        public static final int EQUIPMENT_BODYONLY = 2;
        public static final int EQUIPMENT_CABLE = 3;
        public static final int EQUIPMENT_DUMBBELL = 4;
        public static final int EQUIPMENT_EZBAR = 5;
        public static final int EQUIPMENT_MACHINE = 8;
        public static final int EQUIPMENT_WEIGHTS = 10;
        public static final int EQUIPMENT_BALL = 6;
        public static final int EQUIPMENT_FOAMROLL = 7;
        public static final int EQUIPMENT_MED_BALL = 9;
    }

    /**
     * This interface and the next three name the same three columns for the four lookup tables
     * created in onCreate.
     */
    public interface TypesColumns {
        public static final String TYPE_ID = BaseColumns._ID;
        public static final String TYPE_TYPEID = "typeid";
        public static final String TYPE_NAME = "name";
        public static final String[] COLUMNS = {
                TYPE_ID, TYPE_TYPEID, TYPE_NAME
        };
    }

    public interface EquipmentsColumns {
        public static final String EQUIP_ID = BaseColumns._ID;
        public static final String EQUIP_TYPEID = "typeid";
        public static final String EQUIP_NAME = "name";
        public static final String[] COLUMNS = {
                EQUIP_ID, EQUIP_TYPEID, EQUIP_NAME
        };
    }

    public interface BodyPartsColumns {
        public static final String BODYPART_ID = BaseColumns._ID;
        public static final String BODYPART_TYPEID = "typeid";
        public static final String BODYPART_NAME = "name";
        public static final String[] COLUMNS = {
                BODYPART_ID, BODYPART_TYPEID, BODYPART_NAME
        };
    }

    public interface LevelsColumns {
        public static final String LEVEL_ID = BaseColumns._ID;
        public static final String LEVEL_TYPEID = "typeid";
        public static final String LEVEL_NAME = "name";
        public static final String[] COLUMNS = {
                LEVEL_ID, LEVEL_TYPEID, LEVEL_NAME
        };
    }

    /**
     * EXERCISE_ID is the FTS3 docid; COLUMNS names it plainly, while QRY_COLUMNS aliases it as _id
     * and is the projection getExercises uses.
     */
    public interface ExercisesColumns {
        public static final String EXERCISE_ID = "docid";
        public static final String EXERCISE_QRYID = EXERCISE_ID + " AS " + BaseColumns._ID;
        public static final String EXERCISE_NAME = "name";
        public static final String EXERCISE_SUMMARY = "summary";
        public static final String EXERCISE_INFO = "info";
        public static final String EXERCISE_TYPE = "type";
        public static final String EXERCISE_PART = "part";
        public static final String EXERCISE_EQUIP = "equipment";
        public static final String EXERCISE_LEVEL = "level";
        public static final String EXERCISE_USER = "user";
        public static final String[] COLUMNS = {
                EXERCISE_ID, EXERCISE_NAME, EXERCISE_SUMMARY,
                EXERCISE_INFO, EXERCISE_TYPE, EXERCISE_PART,
                EXERCISE_EQUIP, EXERCISE_LEVEL, EXERCISE_USER
        };
        public static final String[] QRY_COLUMNS = {
                EXERCISE_QRYID, EXERCISE_NAME, EXERCISE_SUMMARY,
                EXERCISE_INFO, EXERCISE_TYPE, EXERCISE_PART,
                EXERCISE_EQUIP, EXERCISE_LEVEL, EXERCISE_USER
        };
    }

    /**
     * ref_exer holds an Exercises docid, the link that the delete trigger and the sign flip in
     * updateExercise act on.
     */
    public interface InstructionsColumns {
        public static final String INSTRUCT_ID = BaseColumns._ID;
        public static final String INSTRUCT_REF_EXER = "ref_exer";
        public static final String INSTRUCT_ORDER = "iorder";
        public static final String INSTRUCT_INFO = "info";
        public static final String[] COLUMNS = {
                INSTRUCT_ID, INSTRUCT_REF_EXER, INSTRUCT_ORDER, INSTRUCT_INFO
        };
    }

    public interface ProgramsColumns {
        public static final String PROGRAM_ID = "docid";
        public static final String PROGRAM_QRYID = PROGRAM_ID + " AS " + BaseColumns._ID;
        public static final String PROGRAM_NAME = "name";
        public static final String PROGRAM_SUMMARY = "summary";
        public static final String PROGRAM_INFO = "info";
        public static final String PROGRAM_STARTED = "started";
        public static final String PROGRAM_COMPLETED = "completed";
        public static final String[] COLUMNS = {
                PROGRAM_ID, PROGRAM_NAME, PROGRAM_SUMMARY, PROGRAM_INFO,
                PROGRAM_STARTED, PROGRAM_COMPLETED
        };
        public static final String[] QRY_COLUMNS = {
                PROGRAM_QRYID, PROGRAM_NAME, PROGRAM_SUMMARY, PROGRAM_INFO,
                PROGRAM_STARTED, PROGRAM_COMPLETED
        };
    }

    /**
     * ref_exer holds an Exercises docid and ref_prog a Programs docid; ref_exer is also cleared by
     * the delete trigger and set aside by updateExercise.
     */
    public interface WorkoutsColumns {
        public static final String WORKOUT_ID = BaseColumns._ID;
        public static final String WORKOUT_INFO = "info";
        public static final String WORKOUT_REF_PROG = "ref_prog";
        public static final String WORKOUT_REF_EXER = "ref_exer";
        public static final String WORKOUT_ORDER = "iorder";
        public static final String WORKOUT_DATE = "cdate";
        public static final String[] COLUMNS = {
                WORKOUT_ID, WORKOUT_INFO, WORKOUT_REF_PROG,
                WORKOUT_REF_EXER, WORKOUT_ORDER, WORKOUT_DATE
        };
        public static final String[] WORKOUTS_EXERCISES_COLUMNS = {
                WORKOUTS_TABLE + ".*",
                ExercisesColumns.EXERCISE_NAME, ExercisesColumns.EXERCISE_SUMMARY,
                ExercisesColumns.EXERCISE_TYPE, ExercisesColumns.EXERCISE_PART,
                ExercisesColumns.EXERCISE_EQUIP, ExercisesColumns.EXERCISE_LEVEL,
                ExercisesColumns.EXERCISE_USER
        };
    }

    /**
     * The TYPE_ constants are distinct codes 0 to 5; nothing in this class stores or checks them.
     */
    public interface UserStatsColumns {
        public static final String USER_ID = BaseColumns._ID;
        public static final String USER_NAME = "name";
        public static final String USER_STYPE = "stype";
        public static final String USER_STATS = "stats";
        public static final String USER_SDATE = "sdate";
        public static final String USER_REF_ID = "ref_id";
        public static final String[] COLUMNS = {
                USER_ID, USER_NAME, USER_STYPE, USER_STATS, USER_SDATE, USER_REF_ID
        };

        public static final int TYPE_PROFILE = 0;
        public static final int TYPE_WEIGHT = 1;
        public static final int TYPE_HEIGHT = 2;
        public static final int TYPE_BODYFAT = 3;
        public static final int TYPE_PICTURE = 4;
        public static final int TYPE_NUTRITION = 5;
    }
}
