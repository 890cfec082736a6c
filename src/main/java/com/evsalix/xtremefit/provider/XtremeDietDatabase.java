package com.evsalix.xtremefit.provider;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.evsalix.xtremefit.AppStorage;
import com.evsalix.xtremefit.R;
import com.evsalix.xtremefit.util.IOUtilities;
import com.evsalix.xtremefit.util.LogUtils;

import java.io.File;

/**
 * The food database behind XtremeFitProvider.DIET_NUTRIENTS_CONTENT_URI. It ships as the entry
 * xtreme_diet.db of the zip raw resource R.raw.xtreme_diet and is only read by the app.
 */
public class XtremeDietDatabase extends SQLiteOpenHelper {

    private static final String      LOG_TAG          = "XtremeDietDatabase";
    private static final int         DATABASE_VERSION = 1;
    private static final String      DATABASE_NAME    = "xtreme_diet.db";

    public static final String       NUTRIENTS_TABLE = "Nutrients";
    public static final String       FDDETAIL_TABLE = "FdDetail";
    public static final String       NUTRIENTS_FDDETAIL_DETAILS = NUTRIENTS_TABLE
                                            + ", " + FDDETAIL_TABLE;

    private static final String      NUTRIENTS_FDDETAIL_JOIN = NUTRIENTS_TABLE + "."
                                            + NutrientsColumns.NUTRIENT_NDB_NO + " = "
                                            + FDDETAIL_TABLE + "."
                                            + FdDetailColumns.FDDETAIL_NDB_NO;

    private static final String[]    ALL_NUTRIENTS_FDDETAIL =
                                            NutrientsColumns.NUTRIENTS_FDDETAIL_COLUMNS;


    public XtremeDietDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        final File databaseFile = context.getDatabasePath(DATABASE_NAME);
        // Extraction happens only when no database file exists, and before any
        // getReadable/WritableDatabase call, so the helper opens the extracted file.
        if (!databaseFile.exists()) {
            XtremeFitDatabase.extractFromAssets(context, databaseFile, R.raw.xtreme_diet, DATABASE_NAME);
        }
    }

    public static void closeCursor(Cursor cursor) {
        XtremeFitDatabase.closeCursor(cursor);
    }

    /**
     * The backup keeps the database's file name but sits in the app storage directory, where an
     * unpacked library package also puts a new xtreme_diet.db.
     */
    public static File getBackupDatabase(Context context) {
        return new File(AppStorage.getApplicationStorageDirectory(context), DATABASE_NAME);
    }

    public static boolean hasBackupAvailable(Context context) {
        final File backupPath = getBackupDatabase(context);
        return backupPath.exists();
    }

    /**
     * Overwrites the live database file with the backup. Returns true only when a backup exists
     * and the copy did not throw.
     */
    public static boolean restoreBackupDatabase(Context context) {
        final File backupPath = getBackupDatabase(context);
        final File dbPath = context.getDatabasePath(DATABASE_NAME);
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
     * Joins Nutrients to FdDetail through the comma FROM list, with the join condition in WHERE. A
     * non-empty selection is ANDed with the join inside one pair of parentheses; an empty or null
     * selection gives the join alone. The cursor has one row per food and serving: Nutrients.*
     * (columns 0-54), then fd_desc (55) and fd_groupid (56).
     */
    public Cursor getNutrientsDetails(String selection, String[] selectionArgs, String sortOrder) {
        Cursor retCursor = null;
        final SQLiteDatabase db = getReadableDatabase();

        if (db != null) {
            StringBuffer buff = new StringBuffer();

            if (!TextUtils.isEmpty(selection)) {
                buff.append('(');
                buff.append(selection);
                buff.append(" AND ");
                buff.append(NUTRIENTS_FDDETAIL_JOIN);
                buff.append(')');
            } else {
                buff.append(NUTRIENTS_FDDETAIL_JOIN);
            }
            retCursor = db.query(NUTRIENTS_FDDETAIL_DETAILS, ALL_NUTRIENTS_FDDETAIL,
                    buff.toString(), selectionArgs, null, null, sortOrder);
        }
        return retCursor;
    }

    /**
     * Keeps the rollback journal, so the database is always the one file that
     * restoreBackupDatabase copies over.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onConfigure(SQLiteDatabase db) {
        db.disableWriteAheadLogging();
    }

    /**
     * Builds the empty schema; the shipped file already has it, with PRAGMA user_version 1, so this
     * runs only when extraction left no database. Nutrients has one row per food and serving, with
     * the nutrient values per 100 g. FdDetail is an FTS3 table so that fd_desc can be searched with
     * MATCH. SQL failures are logged here, not rethrown.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            StringBuffer buff = new StringBuffer();

            buff.append("CREATE TABLE ").append(NUTRIENTS_TABLE).append(" (")
                    .append(NutrientsColumns.NUTRIENT_ID)
                    .append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
                    .append(NutrientsColumns.NUTRIENT_NDB_NO).append(" TEXT NOT NULL, ");
            for (String column : NutrientsColumns.NUTRIENT_VALUES) {
                buff.append(column).append(" REAL, ");
            }
            buff.append(NutrientsColumns.NUTRIENT_AMOUNT).append(" REAL NOT NULL, ")
                    .append(NutrientsColumns.NUTRIENT_MEASURE).append(" TEXT NOT NULL, ")
                    .append(NutrientsColumns.NUTRIENT_GM_WEIGHT).append(" REAL NOT NULL);");
            db.execSQL(buff.toString());
            db.execSQL("CREATE INDEX Nutrients_ndb_no ON " + NUTRIENTS_TABLE + " ("
                    + NutrientsColumns.NUTRIENT_NDB_NO + ");");
            // FTS3 ignores declared column types; ndb_no and fd_groupid are stored as text.
            db.execSQL("CREATE VIRTUAL TABLE " + FDDETAIL_TABLE + " USING fts3 ("
                    + FdDetailColumns.FDDETAIL_NDB_NO + " TEXT NOT NULL, "
                    + FdDetailColumns.FDDETAIL_DESC + " TEXT NOT NULL, "
                    + FdDetailColumns.FDDETAIL_GROUPID + " TEXT NOT NULL, "
                    + "tokenize=porter);");
        } catch (SQLException e) {
            LogUtils.LOGE(LOG_TAG, "Create DB failed:" + e.getMessage(), e);
        }
    }

    /**
     * Version 1 is the only version so far.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Opens the database when it is not open; an open one stays open, so the cursors on it stay
     * readable.
     */
    public SQLiteDatabase open() {
        return getWritableDatabase();
    }

    public interface NutrientsColumns {
        public static final String NUTRIENT_ID = BaseColumns._ID;
        public static final String NUTRIENT_NDB_NO = "ndb_no";
        public static final String NUTRIENT_ENERGY_KCAL = "energy_kcal";
        public static final String NUTRIENT_PROTEIN = "protein";
        public static final String NUTRIENT_FAT = "fat";
        public static final String NUTRIENT_CARB = "carb";
        public static final String NUTRIENT_SODIUM = "sodium";
        public static final String NUTRIENT_CHOLESTEROL = "cholesterol";
        public static final String NUTRIENT_AMOUNT = "amount";
        public static final String NUTRIENT_MEASURE = "measure";
        public static final String NUTRIENT_GM_WEIGHT = "gm_weight";
        /**
         * The per 100 g value columns, in table order between ndb_no and amount. Units: g for
         * water, proximates and fatty acids; kcal and kJ; mg for minerals, vitamin C, B
         * vitamins, choline and caffeine; mcg for selenium, folates, B12, vitamin A RAE, retinol,
         * carotenoids, vitamin D and K; IU for vitamin A IU and vitamin D IU; refuse_pct in
         * percent.
         * NutrientsPropertyBinder reads fd_desc at index 55, so Nutrients must keep exactly 55
         * columns: _id, ndb_no, these 50, amount, measure and gm_weight.
         */
        public static final String[] NUTRIENT_VALUES = {
                "water", NUTRIENT_ENERGY_KCAL, "energy_kj", NUTRIENT_PROTEIN, NUTRIENT_FAT,
                "ash", NUTRIENT_CARB, "fiber", "sugar", "calcium", "iron", "magnesium",
                "phosphorus", "potassium", NUTRIENT_SODIUM, "zinc", "copper", "manganese",
                "selenium", "vit_c", "thiamin", "riboflavin", "niacin", "panto_acid", "vit_b6",
                "folate_tot", "folic_acid", "food_folate", "folate_dfe", "choline", "vit_b12",
                "vit_a_iu", "vit_a_rae", "retinol", "alpha_carot", "beta_carot", "beta_crypt",
                "lycopene", "lut_zea", "vit_e", "vit_d_mcg", "vit_d_iu", "vit_k", "fa_sat",
                "fa_mono", "fa_poly", "fa_trans", NUTRIENT_CHOLESTEROL, "refuse_pct",
                "caffeine"
        };
        /**
         * FdDetail.ndb_no is left out because Nutrients.* already has an "ndb_no" column.
         * Selections and sort orders on ndb_no must name the table.
         */
        public static final String[] NUTRIENTS_FDDETAIL_COLUMNS = {
                NUTRIENTS_TABLE + ".*",
                FdDetailColumns.FDDETAIL_DESC, FdDetailColumns.FDDETAIL_GROUPID
        };
    }

    public interface FdDetailColumns {
        public static final String FDDETAIL_NDB_NO = "ndb_no";
        public static final String FDDETAIL_DESC = "fd_desc";
        /**
         * Food group code, the values of R.array.food_categories_end.
         */
        public static final String FDDETAIL_GROUPID = "fd_groupid";
    }
}
