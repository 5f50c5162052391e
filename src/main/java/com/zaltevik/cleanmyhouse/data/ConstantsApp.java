/*
 * Holds the app's fixed values in one class that cannot be instantiated from outside: preference
 * file names and keys with their defaults, notification and intent codes, screen tokens and
 * heading labels, repeat codes, billing identifiers, sync connection settings and feature flags.
 * Every field is static final. The primitive and String ones are constant expressions, so Java
 * copies their values into the classes that use them, and changing one means rebuilding those
 * classes too. The private certificate-pin array alone is read at runtime, through the instance
 * getter on the single INSTANCE object.
 */
package com.zaltevik.cleanmyhouse.data;

/**
 * Final with a private constructor, so it cannot be subclassed and no object exists beyond
 * INSTANCE.
 */
public final class ConstantsApp {

        // Sync preference keys
        public static final String SYNC_SECURE_PREFS = "com.zaltevik.cleanmyhouse_sync_secure";
        /**
         * These strings are stored preference keys, so renaming one leaves any value already saved
         * under the old name unread.
         */
        public static final String SYNC_PREF_TOKEN = "sync_auth_token";
        public static final String SYNC_PREF_DEVICE_ID = "sync_device_id";
        public static final String SYNC_PREF_FCM_TOKEN = "sync_fcm_token";
        public static final String SYNC_PREF_EMAIL = "sync_email";
        public static final String SYNC_PREF_USERNAME = "sync_username";
        public static final String SYNC_PREF_LAST_SYNC_AT = "sync_last_sync_at";
        public static final String SYNC_PREF_MISMATCH_MESSAGE = "sync_mismatch_message";
        public static final String SYNC_PREF_TIER = "sync_tier";
        public static final String SYNC_PREF_HAS_ACCESS = "sync_has_access";
        public static final String SYNC_PREF_MAPPINGS_INIT = "sync_mappings_initialized";
        public static final String SYNC_PREF_SERVER_HAS_DATA = "sync_server_has_data";

    public static final String PACKAGE_NAME = "com.zaltevik.cleanmyhouse";

    /**
     * Matches the name Android's default preference manager uses (package name plus
     * "_preferences"). Opening this file by name therefore reaches the same store as the default
     * preferences.
     */
    public static final String SHARED_PREFS = "com.zaltevik.cleanmyhouse_preferences";

    /**
     * The two IDs differ by one. Android replaces a posted notification that reuses an ID, so
     * keeping them distinct lets both notifications show at once.
     */
    public static final int NOTIFICATION_ID = 111112311;
    public static final int TIMER_NOTIFICATION_ID = 111112312;
    public static final String TIMER_CHANNEL_ID = "cmh_timer_channel";

    public static final String NO_TIME = "NO TIME";

    public static final String COMPLETED = "COMPLETED";
    public static final String ONEOFF = "NO DUE DATE";

    public static final int MASTER_LIST_COUNT = 292;

    /**
     * Release-target switch: of the two store flags, this one is true and the next is false.
     */
    public static final boolean RELEASE_GOOGLE = true;

    public static final boolean RELEASE_AMAZON = false;

    public static final boolean ALLOW_UNKNOWN_SOURCES = true;

    /**
     * Created eagerly when the class initialises. It exists because getSYNC_CERT_PIN_HASHES is an
     * instance method, while every other member is static.
     */
    public static final ConstantsApp INSTANCE = new ConstantsApp();


    // Features
    public static final boolean PAID_PREMIUM_FEATURES = false;

    /**
     * Compile-time feature switches. Because they are constants, code guarded by them is fixed per
     * build rather than toggled at runtime.
     */
    public static final boolean FEATURE_CELEBRATION_BANNER = true;
    public static final boolean FEATURE_SINGLE_INTRA_WEEK = true;

    public static final boolean FEATURE_SCHEDULED_THRESHOLD = true;

    public static final boolean FEATURE_MULTI_SELECT = true;

    public static final boolean FEATURE_FUTURE_SCREENS = true;
    public static final boolean FREE_FUTURE_SCREENS = false;

    public static final boolean FEATURE_THEME_COLOUR = true;

    public static final boolean FEATURE_CATEGORY_FILTER = true;

    public static final boolean FEATURE_TIMER_NOTES = true;

    public static final boolean FEATURE_MASTER_LIST = true;
    /**
     * Defined by the master-list flag rather than its own literal, so editing the master list is
     * on exactly when the master list is; flipping FEATURE_MASTER_LIST switches both.
     */
    public static final boolean FEATURE_EDIT_MASTER_LIST = FEATURE_MASTER_LIST;

    public static final boolean FEATURE_BEHAVIOURS = true;

    /**
     * Unlike the master-list pair, these three sync flags are separate literals. Turning sync on
     * or off means setting each one.
     */
    public static final boolean FEATURE_SYNC = false;
    public static final boolean FEATURE_SYNC_VERIFY = false;
    public static final boolean FEATURE_SYNC_NOW_BUTTON = false;

    // Certificate pinning for the sync endpoint
    public static final String SYNC_CERT_PIN_DOMAIN = "203.0.113.10";
    /**
     * An array cannot be a compile-time constant, so unlike the strings here it stays private and
     * is reached through the getter at the end of the class.
     */
    private static final String[] SYNC_CERT_PIN_HASHES = {""};

    /**
     * Its host is the same value as SYNC_CERT_PIN_DOMAIN, but in a separate literal, so moving the
     * server means changing both. The trailing slash makes relative paths resolve after the port
     * instead of replacing the last segment.
     */
    public static final String SYNC_BASE_URL = "https://203.0.113.10:39366/";
    public static final String PUBLISHER_NAME = "Acme Labs";
    public static final String WEB_HELP_PAGE = "https://www.helpsite.example/app/cmh/help/index.html";
    public static final String SYNC_HMAC_SECRET = "";
    public static final String PERFORM_BACKUP = "prefs_action_backup";
    public static final String PERFORM_RESTORE = "prefs_action_restore";
    public static final String PREF_BACKUP_SIGN_IN = "prefs_action_backup_sign_in";
    public static final String PREF_BACKUP_SIGN_OUT = "prefs_action_backup_sign_out";

    public static final String PREF_SCREEN_TITLE = "pref_screen_heading";
    public static final String PREF_TASKS_TITLE = "pref_tasks_heading";
    public static final String PREF_DARK_MODE = "prefs_dark_mode";

    public static final String PREF_BACKUP_TITLE = "prefs_backup_heading";
    public static final String PREF_FEATURES_TITLE = "pref_features_heading";

    public static final String PREF_DAY_OF_WEEK = "prefs_first_day_of_week";
    public static final String PREF_SHOW_HIDDEN = "show_hidden";

    public static final String PREF_TASKS_WARNING = "prefs_tasks_warning";

    /**
     * From here, most PREF_ keys sit beside a DEFAULT_ constant of the type stored under that key.
     */
    public static final String PREF_SHOW_LAST_DATE = "prefs_show_last_date";
    public static final boolean DEFAULT_SHOW_LAST_DATE = true;

    public static final String PREF_SHOW_COMPLETED = "prefs_show_completed";
    public static final boolean DEFAULT_SHOW_COMPLETED = true;

    public static final String PREF_SHOW_MASTER_LIST = "prefs_master_list";
    public static final boolean DEFAULT_PREF_MASTER_LIST = true;

    public static final String PREF_NOTIFY_PERSISTENT = "notifications_type";
    /**
     * Same value as NO below; the two literals are independent, so changing one does not change
     * the other.
     */
    public static final String DEFAULT_PREF_NOTIFY_PERSISTENT = "N";
    public static final String PREF_REFRESH_DATE = "prefs_refresh_date";
    public static final int INTENT_REFRESH_WIDGET = 44;

    public static final String NEVER = "Never";
    public static final String NO = "N";

    /**
     * "S" and "C" equal REPEAT_TYPE_SCHEDULED and REPEAT_TYPE_COMPLETION further down, but as
     * separate literals. Changing a repeat-type code means changing these defaults to match.
     */
    public static final String DEFAULT_PREF_TASKS_OTHER = "S";
    public static final String DEFAULT_PREF_TASKS_DAY = "C";

    /**
     * The four repeat keys line up with the four REPEAT_FREQUENCY_ codes: D, W, M and Y.
     */
    public static final String TASKS_REPEAT_DAY_KEY = "prefs_tasks_repeat_day";

    public static final String TASKS_REPEAT_MONTH_KEY = "prefs_tasks_repeat_month";

    public static final String TASKS_REPEAT_YEAR_KEY = "prefs_tasks_repeat_year";

    public static final String TASKS_REPEAT_WEEK_KEY = "prefs_tasks_repeat_week";

    public static final String CATEGORY_FILTER = "category_filter";
    public static final String PREF_CATEGORY = "CATEGORY";
    public static final String PREF_CATEGORY_FILTER = "prefs_category_filter";
    public static final boolean DEFAULT_PREF_CATEGORY_FILTER = false;

    public static final String PREF_CELEBRATION_BANNER = "prefs_celebration";
    public static final boolean DEFAULT_PREF_BANNER = true;

    public static final String PREF_AUTO_BACKUP = "pref_auto_backup";
    public static final String LAST_BACKUP_TIME = "last_backup_time";
    public static final String NOTIFICATION_KEY = "notifications";
    public static final String TIME_KEY = "notifications_time";
    public static final String LAST_AD_SHOWN = "last_ad_shown";
    public static final String AD_TRIGGER_COUNT = "ad_trigger_count";

    public static final String PREF_START_TIMER = "prefs_start_timer";
    public static final boolean DEFAULT_PREF_START_TIMER = false;
    public static final String PREF_THRESHOLD_YEARLY = "prefs_threshold_yearly";
    public static final String PREF_THRESHOLD_MONTHLY = "prefs_threshold_monthly";
    public static final String PREF_THRESHOLD_WEEKLY = "prefs_threshold_weekly";
    public static final String PREF_TIMINGS_NOTES = "prefs_timings";
    public static final boolean DEFAULT_PREF_TIMINGS_NOTES = true;

    /**
     * Paired with the maxima below, each threshold sits between 0 and its cap: yearly 0 to 90,
     * monthly 0 to 27, weekly 0 to 6. Every default is at the bottom of its range.
     */
    public static final int DEFAULT_THRESHOLD_YEARLY = 0;
    public static final int DEFAULT_THRESHOLD_MONTHLY = 0;
    public static final int DEFAULT_THRESHOLD_WEEKLY = 0;

    public static final int MAX_THRESHOLD_YEARLY = 90;
    public static final int MAX_THRESHOLD_MONTHLY = 27;
    public static final int MAX_THRESHOLD_WEEKLY = 6;

    public static final String COMPLETED_TASKS_COUNT = "completed_tasks_count";
    public static final String PREF_APP_USES = "prefs_number_of_app_uses";
    public static final int MARK_COMPLETED_SHOW_AD_COUNT = 3;
    public static final int SHOW_PREMIUM_AD_ON_EXIT = 20;
    public static final int SHOW_AD_MINUTES = 5;
    public static final String PREF_LAST_CATEGORY_ID = "last_category_id";
    public static final String PREF_LAST_MASTER_CATEGORY_ID = "last_master_category_id";
    public static final String TOMORROW_DUE = "DUE TOMORROW";
    public static final String TESTING_SESSIONS = "testing_sessions";
    public static final String PREF_IS_TABLET = "prefs_is_tablet";
    public static final String PREF_DUE_TASKS_FIRST = "prefs_due_tasks_first";
    public static final String SKU_PREMIUM_FEATURES = "cmh_all_premium_features";
    public static final String SKU_PREMIUM_SUBSCRIPTION = "cmh_premium_subscription";
    public static final String BASE_PLAN_YEARLY = "cmh-premium-subscription-yearly";
    public static final String BASE_PLAN_MONTHLY = "cmh-premium-subscription-monthly";
    public static final String SKU_YEARLY_SUBSCRIPTION_LEGACY = "cmh_yearly_subscription";
    public static final String PREFS_SCREEN_TOMORROW = "prefs_screen_tomorrow";
    public static final String THIS_WEEK_DUE = "DUE THIS WEEK";
    public static final String TODAY_COMPLETED = "COMPLETED TODAY";
    public static final String TODAY_DUE = "DUE TODAY";
    /**
     * Request codes 55, 66, 77 and 22 are distinct from each other and from INTENT_REFRESH_WIDGET
     * (44).
     */
    public static final int INTENT_ADD_TASK = 55;
    public static final int INTENT_ROW_CLICK = 66;
    public static final int INTENT_LAUNCH_APP = 77;
    public static final int INTENT_NOTIFICATION_2 = 22;
    /**
     * Unlike the upper-case screen tokens further down, these three screen names are readable
     * titles containing spaces.
     */
    public static final String SCREEN_MORE_APPS = "More Apps";
    public static final String SCREEN_RECOMMEND = "Recommend Clean My House";
    public static final String SCREEN_PREMIUM_FEATURES = "Premium Features";
    public static final String SCREEN_SYNC_NOW = "SYNC_NOW";
    public static final String SCREEN_ARCHIVE_TASKS = "ARCHIVE_TASKS";
    /**
     * Screen tokens and heading labels are different strings. For example, SCREEN_NEXT_MONTH is
     * "NEXT_MONTH" while NEXT_MONTH_DUE is "DUE NEXT MONTH", so a comparison against the wrong set
     * never matches.
     */
    public static final String SCREEN_NEXT_MONTH = "NEXT_MONTH";
    public static final String NEXT_MONTH_DUE = "DUE NEXT MONTH";
    public static final String SCREEN_SETTINGS = "SETTINGS";
    public static final String SCREEN_TOMORROW = "TOMORROW";
    public static final String SCREEN_ALL_TASKS = "ALL_TASKS";
    public static final String SCREEN_THIS_WEEK = "THIS_WEEK";
    public static final String SCREEN_THIS_MONTH = "THIS_MONTH";
    public static final String SCREEN_TODAY = "TODAY";
    public static final String OVERDUE = "OVERDUE";
    public static final String THIS_MONTH_DUE = "DUE THIS MONTH";
    /**
     * Written as #AARRGGBB; the leading FF alpha makes the default banner colour fully opaque.
     */
    public static final String DEFAULT_PREF_BANNER_COLOUR = "#FF6B9B37";
    public static final String PREF_AUTO_FINISH = "prefs_auto_finish";
    public static final boolean DEFAULT_PREF_AUTO_FINISH = true;
    public static final String PREF_ONE_TAP_COMPLETE = "prefs_one_tap_complete";
    public static final boolean DEFAULT_PREF_ONE_TAP_COMPLETE = false;
    public static final boolean DEFAULT_PREF_REMINDER = false;
    public static final boolean DEFAULT_PREF_DUE_TASKS_FIRST = true;
    public static final String PREF_NO_DUE_DATE_TASKS_FIRST = "prefs_no_due_date_first";
    public static final boolean DEFAULT_PREF_NO_DUE_DATE_TASKS_FIRST = true;
    public static final boolean DEFAULT_PREF_SHOW_OVERDUE = true;
    public static final String PREF_SHOW_OVERDUE = "prefs_overdue_all_screens";
    public static final boolean DEFAULT_PREF_BACKUP = false;
    public static final boolean DEFAULT_PREF_SHOW_HIDDEN = false;
    public static final String PREF_THRESHOLD_INITIALIZED = "prefs_threshold_initialized";
    public static final String PREFS_SCREEN_THIS_WEEK = "prefs_screen_this_week";
    public static final String PREFS_SCREEN_THIS_MONTH = "prefs_screen_this_month";
    public static final String PREFS_SCREEN_NEXT_MONTH = "prefs_screen_next_month";
    public static final String PREF_MASTER_LIST = "MASTER_LIST";
    public static final String PREFS_SCREEN_ARCHIVE = "prefs_screen_archive";
    public static final String PREF_MULTI_SELECT = "prefs_multi_select";
    public static final String PREF_BANNER_COLOUR = "prefs_celebration_colour";
    public static final String PREF_BANNER_TEXT = "prefs_celebration_banner";
    public static final String PREF_INIT_MULTI_SELECT = "init_multi_select";
    public static final String PREF_INTRA_WEEK_MIGRATION_COUNT = "pref_intra_week_migration_count";
    public static final String PREF_SINGLE_INTRA_WEEK_STATE = "pref_single_intra_week_state";
    /**
     * Single-letter codes. Completion and scheduled types share "C" and "S" with the task defaults
     * above, and the frequencies are D, W, M and Y.
     */
    public static final String REPEAT_TYPE_COMPLETION = "C";
    public static final String REPEAT_TYPE_SCHEDULED = "S";
    public static final String REPEAT_FREQUENCY_DAILY = "D";
    public static final String REPEAT_FREQUENCY_WEEKLY = "W";
    public static final String REPEAT_FREQUENCY_MONTHLY = "M";
    public static final String REPEAT_FREQUENCY_YEARLY = "Y";
    public static final String PREF_SCREEN_LIST_CHANGED = "prefs_screen_list_changed";
    /**
     * Backup storage names: the file name, the account type and the folder name used together when
     * backing up and restoring.
     */
    public static final String BACKUP_FILE = "backup.json";
    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";
    public static final String BACKUP_KEY = "prefs_backup";
    public static final String BACKUP_FOLDER = "appDataFolder";
    public static final boolean TESTING = false;
    public static final int TESTING_PAID_SESSIONS = 5;

    private ConstantsApp() {}

    /**
     * Gives out the private pin array itself through INSTANCE rather than a copy, so each caller
     * sees the same array object.
     */
    public final String[] getSYNC_CERT_PIN_HASHES() {
        return SYNC_CERT_PIN_HASHES;
    }
}
