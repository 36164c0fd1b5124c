package com.nq.mdm.control;

import android.os.Environment;

public final class DeviceConstants {

    public static final String MODEL = android.os.Build.MODEL;

    public static final String MANUFACTURER = android.os.Build.MANUFACTURER;

    public static final String ANEROID_VER = android.os.Build.VERSION.RELEASE;

    public static final int SDK_VER = android.os.Build.VERSION.SDK_INT;

    public static final String BUILD_NO = android.os.Build.DISPLAY;

    /**
     * Computed once on class load; a later locale or zone change does not update these values.
     */
    public static final String LANGUAGE_CODE = MdmUtils.getLanguageCode();
    
    public static final String TIME_ZONE_OFFSET = MdmUtils.getTimeZoneOffset();

    /**
     * Milliseconds: 30 seconds.
     */
    public static int CONNECT_TIME_OUT = 30 * 1000;

    /**
     * Every directory below ends with "/" so file names can be added directly.
     */
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory()
            .toString();

    /**
     * NQ folder, which name is /NQ
     */
    public static final String NQ_DIR = SDCARD_PATH + "/NQ/";

    /**
     * backup files folder, which name is /backup.
     */
    public static final String BACKUP_DIR = NQ_DIR + "backup/";

    /**
     * restore files folder, which name is /restore.
     */
    public static final String RESTORE_DIR = NQ_DIR + "restore/";

    /**
     * local backup files folder, which name is /local_backup.
     */
    public static final String LOCAL_BACKUP_DIR = NQ_DIR + "local_backup/";

    /**
     * debug log files folder, which name is /debug.
     */
    public static final String DEBUG_DIR = NQ_DIR + "debug/";

    /**
     * error log folder, which name is /error
     */
    public static final String ERROR_DIR = NQ_DIR + "error/";

    public static final String CRASH_DIR = NQ_DIR + "crash/";

    /**
     * register log file name
     */
    public static final String REGISTER_LOG_FILE = NQ_DIR + "register.log";

    /**
     * push log files folder, which name is /push.
     */
    public static final String PUSH_DIR = NQ_DIR + "push/";

    /**
     * speed test backup file
     */
    public static final String SPEED_TEST_FILE = NQ_DIR + "speedtest.bak";

    /**
     * key bytes for backup compression.
     */
    public static final byte[] BACKUP_COMPRESS_KEY = "nq_pineapple_backup_compress".getBytes();

    /**
     * Open square bracket. ascii is 91
     */
    public static final byte[] OPEN_BRACKET = "[".getBytes();

    /**
     * title of a web page.
     */
    public static String EXTRA_TITLE_KEY = "extra_title";

    /**
     * url of a web page.
     */
    public static String EXTRA_URL_KEY = "extra_url";

    /** Multiplier */
    public static final Double SMALL_FACTOR = 0.009;
    /** Multiplier */
    public static final Double KILO_FACTOR = 1000.00;
    /** Limit value */
    public static final Double LIMIT_VALUE = 120.0;

    /* Names the callers use for the values above. */
    public static final int connectTimeout = CONNECT_TIME_OUT;
    public static final Double kiloFactor = KILO_FACTOR;
    public static final Double limitValue = LIMIT_VALUE;
}
