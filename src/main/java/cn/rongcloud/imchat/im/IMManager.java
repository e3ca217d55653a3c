/*
 * Sets up the IM client and local storage once at startup, then connects with a token and records
 * the connected user's id. A single lazily created instance holds the application context and the
 * UserCache that init builds. connectIM and getUserCache depend on init having run first; before
 * that, userCache is null. The connect callback wraps the caller's callback, so the user id is
 * saved before the caller hears of success.
 */
package cn.rongcloud.imchat.im;

import android.content.Context;
import android.util.Log;

import cn.rongcloud.imchat.BuildConfig;
import cn.rongcloud.imchat.sp.UserCache;

import com.tencent.mmkv.MMKV;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imlib.IRongCoreCallback;
import io.rong.imlib.IRongCoreEnum;
import io.rong.imlib.RongCoreClient;

/**
 * IM 管理：初始化 IM 库和本地存储，连接 IM 并记录当前用户
 */
public class IMManager {
    private static final String TAG = "IMManager";
    /**
     * volatile is needed for the double-checked locking below, so another thread never sees a
     * partly constructed instance.
     */
    private static volatile IMManager instance;

    private Context context;
    private UserCache userCache;

    public static IMManager getInstance() {
        if (instance == null) {
            synchronized (IMManager.class) {
                if (instance == null) {
                    instance = new IMManager();
                }
            }
        }
        return instance;
    }

    /**
     * 应用启动时调用，在 connectIM 之前
     */
    public void init(Context context) {
        // Keeps the application context rather than the one passed in, so an activity handed to
        // init is not held for the life of the process.
        this.context = context.getApplicationContext();
        userCache = new UserCache(this.context);
        MMKV.initialize(this.context);
        RongCoreClient.init(this.context, BuildConfig.SEALTALK_APP_KEY);
        // 由应用处理消息长按（撤回菜单）
        RongConfigCenter.conversationConfig().addViewModelProcessor(new CustomViewModelProcessor(this.context));
    }

    /**
     * 连接 IM，成功后记录当前用户
     */
    public void connectIM(String token, IRongCoreCallback.ConnectCallback callback) {
        RongCoreClient.getInstance().connect(token, new IRongCoreCallback.ConnectCallback() {
            @Override
            public void onSuccess(String userId) {
                // Saved before forwarding, so a caller that reads getUserCache inside its own
                // onSuccess already sees the new id.
                userCache.saveCurrentUserId(userId);
                // The caller's callback may be null; each event is still handled here and is only
                // forwarded when a callback exists.
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }

            @Override
            public void onError(IRongCoreEnum.ConnectionErrorCode e) {
                Log.e(TAG, "connect failed: " + e);
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onDatabaseOpened(IRongCoreEnum.DatabaseOpenStatus code) {
                if (callback != null) {
                    callback.onDatabaseOpened(code);
                }
            }
        });
    }

    public UserCache getUserCache() {
        return userCache;
    }

    /**
     * Asks the IM client directly, so this can differ from the id kept in UserCache, which
     * persists across restarts.
     */
    public String getCurrentId() {
        return RongCoreClient.getInstance().getCurrentUserId();
    }
}
