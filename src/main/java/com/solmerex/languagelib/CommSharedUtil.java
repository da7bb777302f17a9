/*
 * Process-wide wrapper over the private SharedPreferences file "app_info". getInstance builds the
 * single instance on its first call and returns it afterwards, ignoring later contexts. Each put
 * opens an editor and commits with apply: the value can be read from memory at once, while the
 * disk write runs in the background. Reads give a fallback when a key is missing: 0 for
 * getInt(name), null for getString, or the caller's default.
 */
package com.solmerex.languagelib;

import android.content.Context;
import android.content.SharedPreferences;

public class CommSharedUtil {
    private static final String SHARED_PATH = "app_info";
    private SharedPreferences sharedPreferences;
    private static CommSharedUtil helper = null;

    private CommSharedUtil(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARED_PATH, Context.MODE_PRIVATE);
    }

    /**
     * Whichever context arrives first is the one used; no locking guards the first creation.
     */
    public static CommSharedUtil getInstance(Context context) {
        if (helper == null) {
            helper = new CommSharedUtil(context);
        }
        return helper;
    }

    public void putInt(String name, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(name, value);
        editor.apply();
    }

    public int getInt(String name) {
        return sharedPreferences.getInt(name, 0);
    }

    public void putString(String name, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(name, value);
        editor.apply();
    }

    public String getString(String name) {
        return sharedPreferences.getString(name, null);
    }

    public void putBoolean(String name, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(name, value);
        editor.apply();
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        return sharedPreferences.getBoolean(name, defaultValue);
    }

    /**
     * Unlike getInt(name), passing a default other than 0 lets the caller tell a missing key apart
     * from a stored 0.
     */
    public int getInt(String name, int defaultValue) {
        return sharedPreferences.getInt(name, defaultValue);
    }

    /**
     * 移除指定key以及其对应的value
     */
    public void remove(String name) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(name);
        editor.apply();
    }
}
