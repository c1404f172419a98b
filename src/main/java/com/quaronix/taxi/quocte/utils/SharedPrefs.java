/*
 * A lazily created singleton over one private preferences file. Each read and write looks the file
 * up through MyApplication's context, so that context must be available first. put and get pair by
 * class: a value stored as JSON must be read with the class it was written from.
 */
package com.quaronix.taxi.quocte.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quaronix.taxi.quocte.app.MyApplication;

/**
 * App settings in SharedPreferences: strings as they are, other objects as Gson JSON.
 * An unset String reads as "", any other unset class as null.
 */
public class SharedPrefs {
    private static final String PREFS_NAME = "dieu_hanh_prefs";
    private static SharedPrefs instance;
    private final Gson gson = new Gson();

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized SharedPrefs getInstance() {
        if (instance == null) {
            instance = new SharedPrefs();
        }
        return instance;
    }

    private SharedPreferences preferences() {
        return MyApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type) {
        // The raw stored text is returned. For a key written as an object, that text is its JSON.
        if (type == String.class) {
            return (T) preferences().getString(key, "");
        }
        String json = preferences().getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    public <T> void put(String key, T value) {
        // A String is stored unquoted, so reading it with a non-String class parses that raw text
        // as JSON.
        String text = value instanceof String ? (String) value : gson.toJson(value);
        preferences().edit().putString(key, text).apply();
    }
}
