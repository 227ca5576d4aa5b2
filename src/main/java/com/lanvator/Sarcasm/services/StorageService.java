/*
 * Wraps one private SharedPreferences file, "StoragePrefs", shared by every caller, with typed
 * getters and setters by key. Lists are stored as JSON strings through Gson and read back as lists
 * of Integer.
 */
package com.lanvator.Sarcasm.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public abstract class StorageService {
    /**
     * Returns null when the key was never written, because Gson turns a null string into null;
     * FavoritesManager substitutes an empty list in that case.
     */
    public static ArrayList getList(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("StoragePrefs", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString(key, null);
        Type type = new TypeToken<ArrayList<Integer>>(){}.getType();
        return gson.fromJson(json, type);
    }
    
    /**
     * A key must be read with the type it was written with, or SharedPreferences throws
     * ClassCastException.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences prefs = context.getSharedPreferences("StoragePrefs", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defValue);
    }
    
    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences prefs = context.getSharedPreferences("StoragePrefs", Context.MODE_PRIVATE);
        return prefs.getInt(key, defValue);
    }
    
    /**
     * The int default widens to long, so a missing key returns it as a long.
     */
    public static long getLong(Context context, String key, int defValue) {
        SharedPreferences prefs = context.getSharedPreferences("StoragePrefs", Context.MODE_PRIVATE);
        return prefs.getLong(key, defValue);
    }
    
    public static String getString(Context context, String key, String defValue) {
        SharedPreferences prefs = context.getSharedPreferences("StoragePrefs", Context.MODE_PRIVATE);
        return prefs.getString(key, defValue);
    }
    
    /**
     * apply updates memory at once and writes to disk in the background. The other setters use
     * commit, which writes before returning.
     */
    public static void putList(Context context, String key, ArrayList values) {
        SharedPreferences prefs = context.getSharedPreferences("StoragePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(values);
        editor.putString(key, json);
        editor.apply();
    }
    
    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("StoragePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }
    
    public static void putInt(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences("StoragePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt(key, value);
        prefsEditor.commit();
    }
    
    public static void putLong(Context context, String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences("StoragePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putLong(key, value);
        prefsEditor.commit();
    }
    
    public static void putString(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("StoragePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }
}
