/*
 * Keeps the logged-in user's id in a private SharedPreferences file, so it survives restarts;
 * IMManager writes it after each successful connect.
 */
package cn.rongcloud.imchat.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前登录用户的缓存
 */
public class UserCache {
    private static final String SP_NAME = "user_cache";
    private static final String KEY_USER_ID = "user_id";

    private final SharedPreferences sp;

    public UserCache(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void saveCurrentUserId(String userId) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right after this already sees the new id.
        sp.edit().putString(KEY_USER_ID, userId).apply();
    }

    /**
     * 未登录时返回 null
     */
    public String getCurrentUserId() {
        return sp.getString(KEY_USER_ID, null);
    }
}
