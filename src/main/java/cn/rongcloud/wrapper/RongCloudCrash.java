/*
 * Singleton that stores the app context, debug flag and SDK versions. It then registers one
 * callback per crash kind with xCrash and has RongCloudCrashReportManager report tombstones left
 * behind. The getters return what init stored, and null or false before init.
 */
package cn.rongcloud.wrapper;

import android.content.Context;

import cn.rongcloud.wrapper.callback.AbstractCrashCallbackImpl;
import cn.rongcloud.wrapper.report.RongCloudCrashReportManager;
import cn.rongcloud.wrapper.util.RongCloudLogger;
import cn.rongcloud.xcrash.XCrash;

/**
 * 崩溃收集入口
 */
public final class RongCloudCrash {

    private static final RongCloudCrash sInstance = new RongCloudCrash();

    private Context globalContext;
    private boolean isDebug;
    private String imVersion;
    private String rtcVersion;

    private RongCloudCrash() {
    }

    public static RongCloudCrash getInstance() {
        return sInstance;
    }

    /**
     * 启动 xCrash 收集 Java、native 和 ANR 崩溃，再上报之前运行留下的墓碑
     */
    public void init(Context context, boolean isDebug, String imVersion, String rtcVersion) {
        // Fields are set before XCrash.init and handleCrashReport, so the getters already hold
        // them while either runs; a null context throws here.
        this.globalContext = context.getApplicationContext();
        this.isDebug = isDebug;
        this.imVersion = imVersion;
        this.rtcVersion = rtcVersion;
        // Each callback carries its kind as a string, the same labels the report classes return
        // from crashType.
        XCrash.InitParameters params = new XCrash.InitParameters()
                .setJavaCallback(new CrashCallback("java"))
                .setNativeCallback(new CrashCallback("native"))
                .setAnrCallback(new CrashCallback("anr"));
        // Without libxcrash.so xCrash returns an error code but keeps its Java crash handler.
        int result = XCrash.init(globalContext, params);
        RongCloudLogger.d("xcrash init result: " + result);
        RongCloudCrashReportManager.handleCrashReport();
    }

    public Context getGlobalContext() {
        return globalContext;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public String getIMVersion() {
        return imVersion;
    }

    public String getRTCVersion() {
        return rtcVersion;
    }

    /**
     * Adds only the crash kind to AbstractCrashCallbackImpl; the handling is inherited.
     */
    private static final class CrashCallback extends AbstractCrashCallbackImpl {
        private final String crashType;

        CrashCallback(String crashType) {
            this.crashType = crashType;
        }

        @Override
        public String getCrashType() {
            return crashType;
        }
    }
}
