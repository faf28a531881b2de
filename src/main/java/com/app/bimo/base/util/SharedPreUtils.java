/*
 * Lazily created singleton over the private preference file named bimo, with boolean and string
 * accessors. Writes use apply, so they are queued to disk while later reads through this instance
 * already see the new value. The context of the first caller fixes the store until changeData
 * rebinds it.
 */
package com.app.bimo.base.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreUtils {
    private static final String SHARED_NAME = "bimo";
    /**
     * Set by the first getInstance call; the contexts passed to later calls are ignored.
     */
    private static SharedPreUtils instance;
    private SharedPreferences sharedPreferences;

    private SharedPreUtils(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that two first calls on different threads cannot each create an instance.
     */
    public static synchronized SharedPreUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreUtils(context);
        }
        return instance;
    }

    /** Binds the store to the Application's context in place of the one that first asked for it. */
    public void changeData(Application application) {
        sharedPreferences = application.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as an empty string.
        return sharedPreferences.getString(key, "");
    }

    public void putString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }
}
