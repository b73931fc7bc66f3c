/*
 * Caches one wrapper per SharedPreferences file name, so repeated lookups share an object. Each
 * setter writes with apply, which updates memory at once and disk in the background.
 */
package com.welvetra.recall.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * A named SharedPreferences file, one instance per name.
 */
public class PreferenceStore {

    /**
     * Guarded by the synchronized getInstance; entries are never removed.
     */
    private static final Map<String, PreferenceStore> stores = new HashMap<>();

    private final SharedPreferences prefs;

    private PreferenceStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static synchronized PreferenceStore getInstance(String name) {
        PreferenceStore store = stores.get(name);
        if (store == null) {
            // ApplicationHolder.application must be set before the first lookup of any name.
            store = new PreferenceStore(ApplicationHolder.application.getSharedPreferences(name, Context.MODE_PRIVATE));
            stores.put(name, store);
        }
        return store;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // A later read through any instance sees the value at once, even before the disk write
        // finishes.
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * 0 when the key was never written.
     */
    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void clear() {
        // Clears every key in this one file; other named stores are untouched.
        prefs.edit().clear().apply();
    }
}
