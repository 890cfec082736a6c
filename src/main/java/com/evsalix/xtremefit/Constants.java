/*
 * Gathers the values shared across the program: view ids and intent extra keys that route a launch
 * to a screen, activity request codes, preference keys with their string defaults, MIME types and
 * millisecond timing units. ContainerActivity reads VIEW_ID and VIEW_PARAM from its launching
 * intent, falls back to VIEW_NONE and PARAM_NONE when they are absent, and builds a fragment only
 * for the calculator, manage-profile, import-profile and video-player views.
 */
package com.evsalix.xtremefit;

/**
 * Every field is a compile-time constant that the compiler inlines into callers, so a changed
 * value reaches only the classes recompiled against it.
 */
public class Constants {
	/** --- Application Constants --- */
	//Feature toggles
	public static final boolean PRODUCTION = true;
	
	// Debugging
	public static final boolean DEVELOPER = false;
	/**
	 * Code guarded by these static final flags is resolved at compile time, so with both false
	 * such branches never run.
	 */
	public static final boolean DEBUG = false;
	
	// Advertisement
	public static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	
	// Software
	public static final int SOFTWARE_VERSION = 17;
	public static final int SOFTWARE_MIN_REQUIRED = 4;	
	public static final String SOFTWARE_DEV_MAILTO = "contact@mail.example";
	
	// -- UI -- //
	// Program Views
	public static final int VIEW_NONE = -1;
	/**
	 * VIEW_MAIN is also ContainerActivity's starting view, so it doubles as "nothing shown". An
	 * intent without a "view" extra yields VIEW_NONE (-1), activateView falls to its default case
	 * and makes no fragment, the view stays VIEW_MAIN, and onCreate posts the close message.
	 */
	public static final int VIEW_MAIN = 0;
	public static final int VIEW_MYWORKOUT = 1;
	public static final int VIEW_SETUP_PROGRAM = 2;
	public static final int VIEW_PROGRAMS = 3;
	public static final int VIEW_PROGRAMS_DETAILS = 4;
	public static final int VIEW_PROGRAMS_REPORTLOG = 5;
	public static final int VIEW_EXERCISES = 6;
	public static final int VIEW_EXERCISES_DETAILS = 7;
	public static final int VIEW_NUTRITION = 8;
	public static final int VIEW_ARTICLES = 9;
	public static final int VIEW_MOTIVATION = 10;
	
	/**
	 * The ids are not in numeric order, but each is distinct. A new view needs an unused number
	 * because ContainerActivity saves and restores the active id as a plain int.
	 */
	public static final int VIEW_DOWNLOADER = 21;
	
	public static final int VIEW_CALCULATOR = 20;
	
	public static final int VIEW_MANAGE_PROFILE = 22;
	public static final int VIEW_IMPORT_PROFILE = 23;
	
	public static final int VIEW_VIDEO_PLAYER = 24;
	public static final int VIEW_NUTRITION_DIALOG = 25;
	
	public static final int VIEW_NAVIGATION = 100;
	
	// Request codes
	public static final int SETUP_PROFILE_REQUESTCODE = 256;
	/**
	 * These codes run from 256 to 264, and the later codes 0x0800 (2048) and 0x0801 (2049) lie
	 * outside that range, so no two collide.
	 */
	public static final int SETUP_PROGRAM_REQUESTCODE = 257;
	public static final int BUILDER_PROGRAM_REQUESTCODE = 258;
	public static final int BMI_CALCULATOR_REQUESTCODE = 259;
	public static final int WORKOUT_LOG_SETUP_REQUESTCODE = 260;
	public static final int STREAM_READER_REQUESTCODE = 261;
	public static final int WEBVIEW_REQUESTCODE = 262;
	public static final int GALLERY_REQUESTCODE = 263;
	public static final int NUTRITION_DIALOG_REQUESTCODE = 264;
	
	/**
	 * VIEW_ID names the int view-id extra and VIEW_PARAM names the long argument extra;
	 * ContainerActivity reads them with VIEW_NONE and PARAM_NONE as defaults.
	 */
	public static final String VIEW_ID = "view";
	public static final String VIEW_PARAM = "param";
	
	// Parameters
	public static final long PARAM_NONE = 0;
	public static final int ARGS_NONE = 0;
	public static final String FRAGMENT_TAG = "viewFragment";
	
	// Update
	public static final String UPDATE_REASON = "reason";
	public static final int UPDATE_VALID = 1;
	public static final int UPDATE_PROFILE = 2;
	public static final int UPDATE_UPGRADE = 3;
	
	// Mode
	public static final int MODE_VIEWER = 0;
	public static final int MODE_SELECT = 1;
	
	// Encoders
	public static final String ENCODING_UTF8 = "UTF-8";
	
	// MIME types
	public static final String MIME_TEXT = "text/plain";
	public static final String MIME_HTML = "text/html";
	public static final String MIME_BYTES = "application/octet-stream";
	public static final String MIME_IMAGE = "image/*";
	public static final String MIME_AUDIO = "audio/*";
	public static final String MIME_APPLICATION = "application/*";
	
	// Activity request by URI
	public static final String COMMAND_VIEWER = "com.evsalix.xtremefit.viewer";
	public static final String COMMAND_SELECT = "com.evsalix.xtremefit.select";
	public static final String COMMAND_PROFILE = "com.evsalix.xtremefit.profile";
	public static final String COMMAND_UPDATE = "com.evsalix.xtremefit.update";
	public static final String COMMAND_ARG = "data";
	
	// Errors types
	public static final String ERROR_TAG = "Error";
	
	// --- Application Settings --- //
	// Database
	public static final String PROP_UPGRADE = "db_upgrade";
	
	// Accounts
	public static final String PROP_USERID = "last_userid";
	
	// Shared preferences (global settings)
	public static final String PROP_PREFS = "Prefs";
	
	// Global settings
	public static final String PROP_SYSBOOT = "sysboot";
	public static final String PROP_VERSION = "soft_version";
	public static final String PROP_LASTUSED = "lastused";
	public static final String PROP_SYS_BACKUP = "sys_backup";
	public static final String PROP_ARTICLE = "article";
	
	// Settings
	public static final String PROP_APP_VERSION = "app_version";
	public static final String PROP_EULA = "eula_accepted";
	public static final String PROP_DOWNLOAD = "seen_download";
	public static final String PROP_KEEP_DOWNLOAD = "keep_download";
	public static final String PROP_DOWNLOADER = "downloader";
	public static final String PROP_TUTORIAL = "seen_tutorial";
	public static final String PROP_MANAGE_PROFILE = "manage";
	public static final String PROP_SHOWONCE = "showonce";
	
	// Reminders
	public static final String PROP_REMINDER = "reminder";
	public static final String PROP_REMINDER_DAYS = "reminder_days";
	public static final String PROP_REMINDER_HOURS = "reminder_hours";
	public static final String PROP_REMINDER_TIME = "reminder_timeset";
	
	public static final String REMINDER_DEFAULT = "0";
	public static final String REMINDERS_DAYS_DEFAULT = "0,1,2,3,4,5,6";
	/**
	 * Both defaults are comma-separated lists kept as single strings, with seven entries for days
	 * and five for hours.
	 */
	public static final String REMINDERS_HOURS_DEFAULT = "2,3,4,5,6";
	
	// Support
	public static final String PROP_FEEDBACK = "feedback";
	public static final String PROP_WORKOUT_OPTION = "workout_option";
	public static final String PROP_VIDEO = "video_settings";
	public static final String PROP_VIDEO_NONE = "none";
	public static final String PROP_VIDEO_EXTERNAL = "external";
	/**
	 * These three strings are the accepted video settings, and the default is the "inline" choice
	 * rather than a separate fourth value.
	 */
	public static final String PROP_VIDEO_DEFAULT = "inline";
	
	// Diagnostics;
	public static final String PROP_TRACKER_OPTIN = "tracker_optin";
	
	// Advertisement
	public static final String PROP_SHOWADS_OPTIN = "showads_optin";
	
	// Units
	public static final String PROP_WEIGHTS = "weight_units";
	public static final String PROP_WEIGHTS_DEFAULT = "lbs";
	
	// Selection
	public static final String SELECTION_DEFAULT = "0";
	
	// --- Application Utils Constants --- //
	// Timing
	public static final int SECOND = 1000;
	/**
	 * The units are milliseconds built by multiplication: MINUTE = 60 × 1000 = 60,000, HOUR =
	 * 3,600,000 and DAY = 86,400,000. DAY still fits in an int, but 25 × DAY already exceeds
	 * 2,147,483,647 unless the multiplication is done in long.
	 */
	public static final int MINUTE = 60 * SECOND;
	public static final int HOUR = 60 * MINUTE;
	public static final int DAY = 24 * HOUR;
	
	// Levels
	public static final int LEVEL_PARENT = 0;
	public static final int LEVEL_CHILD = 1;
	
	// Thumbnails
	public static final int THUMBNAIL_SIZE = 512;
	
	// --- Update Constants --- //
	public static final int UPDATE_GAPI_STATUS = 0x08000;
	/**
	 * The codes step up by one from the STATUS base, so 0x08001 to 0x08005 are 32769 to 32773.
	 */
	public static final int UPDATE_GAPI_CONNECT = 0x08001;
	public static final int UPDATE_GAPI_STORE = 0x08002;
	public static final int UPDATE_GAPI_READ = 0x08003;
	public static final int UPDATE_GAPI_COMPLETE = 0x08004;
	public static final int UPDATE_GAPI_ERROR = 0x08005;
	public static final int GAPI_PICKER_REQUESTCODE = 0x0801;
	
	public static final int UPDATE_IAP_STATUS = 0x09000;
	public static final int UPDATE_IAP_CONNECT = 0x09001;
	public static final int UPDATE_IAP_RESULT = 0x09002;
	public static final int UPDATE_IAP_NOT_FOUND = 0x09003;
	public static final int UPDATE_IAP_ERROR = 0x9004;
	public static final int IAP_PURCHASE_REQUESTCODE = 0x0800;

	/**
	 * The private constructor blocks instantiation, so the members are reached only statically.
	 */
	private Constants() {}
}
