/*
 * Wraps one SharedPreferences file behind a process-wide singleton, and init opens the file once.
 * Every getter and put reads the field into a local first, so each call sees either no file or the
 * opened one. The typed put wrappers box their value and route through put.
 */
package cn.rongcloud.rtc.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the SDK keeps across sessions (server config, detector cache, client id) in its own
 * SharedPreferences file. Before init, reads return their defaults and writes are dropped.
 */
public class RongRTCSessionManager {
    private static final String TAG = "RongRTCSessionManager";
    private static final String PREFERENCE_NAME = "RongRTCSession";

    /**
     * Volatile, so a file opened by init on one thread is visible to getters and puts on others.
     */
    private volatile SharedPreferences mPreferences;

    /**
     * Lazy holder: INSTANCE is built on the first getInstance call, and class initialisation makes
     * that creation happen once.
     */
    private static class Holder {
        private static final RongRTCSessionManager INSTANCE = new RongRTCSessionManager();
    }

    public static RongRTCSessionManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        // Only the first call with a non-null context opens the file, and later calls keep it. The
        // application context is used so no shorter-lived context is held.
        if (context == null || mPreferences != null) {
            return;
        }
        mPreferences = context.getApplicationContext()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores value under its own type: String, Integer, Long, Float or Boolean. null removes the
     * key.
     */
    public void put(String key, Object value) {
        SharedPreferences sp = mPreferences;
        if (sp == null) {
            FinLog.w(TAG, "put before init: " + key);
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        // Branch order follows the boxed type, so an Integer is stored as an int; anything else, a
        // Double 1.5 for example, falls through and is stored as the string 1.5.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory values at once and writes the file in the background.
        editor.apply();
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putBool(String key, boolean value) {
        put(key, value);
    }

    public void putFloat(String key, float value) {
        put(key, value);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defValue) {
        SharedPreferences sp = mPreferences;
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    /**
     * Reading a key with a getter of another type than it was stored with throws
     * ClassCastException, for example getInt on a key written by putString.
     */
    public int getInt(String key, int defValue) {
        SharedPreferences sp = mPreferences;
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public long getLong(String key) {
        SharedPreferences sp = mPreferences;
        return sp == null ? 0L : sp.getLong(key, 0L);
    }

    public boolean getBool(String key, boolean defValue) {
        SharedPreferences sp = mPreferences;
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public float getFloat(String key, float defValue) {
        SharedPreferences sp = mPreferences;
        return sp == null ? defValue : sp.getFloat(key, defValue);
    }
}
