package com.calrania.ordersupport;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Wraps the app's default SharedPreferences. Every write is applied asynchronously.
 */
public class PreferenceStore {
    private SharedPreferences prefs;
    private String defaultValue = "";

    /**
     * Constructor
     *
     * @param context Context
     */
    public PreferenceStore(Context context) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Get Integer value
     *
     * @param key String
     * @return Integer
     */
    public int getInt(String key) {
        // A missing key reads as 0, which cannot be told apart from a stored 0.
        return prefs.getInt(key, 0);
    }

    /**
     * Put Integer Value
     *
     * @param key   String
     * @param value Integer
     */
    public void putInt(String key, int value) {
        checkKey(key);
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Put String List
     *
     * @param key      String
     * @param values String List
     */
    public void putStringList(String key, ArrayList<String> values) {
        checkKey(key);
        // The list must not be null. An empty list is stored as an empty string.
        String[] str = values.toArray(new String[values.size()]);
        String separator = "\u201a\u2017\u201a";
        prefs.edit().putString(key, TextUtils.join(separator, str)).apply();
    }

    /**
     * Clear Preferences
     */
    public void clear() {
        // This removes every key in the default preferences, including keys not written through
        // this class.
        prefs.edit().clear().apply();
    }

    /**
     * Check for valid key
     *
     * @param key String
     */
    public void checkKey(String key) {
        if (key == null) {
            throw new NullPointerException();
        }
    }
}
