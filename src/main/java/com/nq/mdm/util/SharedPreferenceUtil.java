/*
 * Process-wide wrapper over the app's default SharedPreferences, reached through getInstance. init
 * must run first, because it creates the preferences and the single editor that every put and
 * remove reuses and commits synchronously.
 */
package com.nq.mdm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nq.mdm.control.Logger;

public final class SharedPreferenceUtil {
    private static SharedPreferenceUtil instance;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private SharedPreferenceUtil() {
    }

    public static SharedPreferenceUtil getInstance() {
        if (instance == null) {
            instance = new SharedPreferenceUtil();
        }
        return instance;
    }

    public void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
    }

    /**
     * Like putInt, putBoolean and putString, this uses editor without a null check, so calling it
     * before init throws NullPointerException. It commits only when the key exists.
     */
    public void remove(String key) {
        if (preferences.contains(key)) {
            editor.remove(key);
            editor.commit();
        }
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void putBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putString(String key, String value) {
        // A null value is ignored and any stored value stays as it was; use remove to clear a key.
        if (value == null) {
            return;
        }
        editor.putString(key, value);
        editor.commit();
    }

    public Boolean getBoolean(String key, Boolean defaultv) {
        // Before init the readers return fallbacks instead of throwing: the given default here, ""
        // from getString and -1 from getInt. These are also the results for a missing key.
        if (preferences == null) {
            Logger.logRegister("SharedPreferenceUtil", "mSharedPreferences is null");
            Logger.logDebug("SharedPreferenceUtil", "mSharedPreferences is null:"+Thread.getAllStackTraces());
            return defaultv;
        } else {
            return preferences.getBoolean(key, defaultv);
        }
    }

    public String getString(String key) {
        if (preferences == null) {
            return "";
        }
        return preferences.getString(key, "");
    }

    /** The name the app store calls getString by. */
    public String getValue(String key) {
        return getString(key);
    }

    public int getInt(String key) {
        if (preferences == null) {
            return -1;
        }
        return preferences.getInt(key, -1);
    }

}
