/*
 * Holds one config value and records whether it was set locally; after setLocalValue,
 * setServerValue leaves the value alone and only logs a warning.
 */
package cn.rongcloud.rtc.center.config;

import android.util.Log;

public class RCConfigField<T> {
    private static final String TAG = "RCConfigField";
    private boolean localSet;
    T value;
    private RCConfigField(T value) {
        this.value = value;
        this.localSet = false;
    }
    /**
     * Returns a raw RCConfigField, so the element type is not checked where the result is
     * assigned.
     */
    public static <E> RCConfigField create(E value) {
        return new RCConfigField<>(value);
    }
    public static RCConfigField create() {
        return new RCConfigField<>(null);
    }
    public T getValue() {
        return value;
    }

    public boolean hasSet() {
        return localSet;
    }

    public void localHasSet(boolean localSet) {
        this.localSet = localSet;
    }

    public synchronized void setLocalValue(T value) {
        this.localSet = true;
        this.value = value;
    }

    public synchronized void setServerValue(T value) {
        // Example: setLocalValue(5) followed by setServerValue(8) keeps 5; calling
        // localHasSet(false) in between would let 8 through.
        if (!localSet) {
            this.value = value;
        } else {
            Log.w(TAG, "local value has already set " + value);
        }
    }
}
