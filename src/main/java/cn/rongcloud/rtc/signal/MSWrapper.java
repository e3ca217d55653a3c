/*
 * Pairs a media server address with one of the type constants listed here. The address is
 * normalized so that it always carries a scheme.
 */
package cn.rongcloud.rtc.signal;

import android.text.TextUtils;

import cn.rongcloud.rtc.utils.FinLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MSWrapper {

    public static final int PING = 1;
    public static final int CLUSTER = 2;
    public static final int MS_NAV = 3;
    public static final int BACKUP_MS_NAV = 4;
    public static final int DNS = 5;
    public static final int MS_CONFIG = 6;
    public static final int MS_CUSTOM = 7;

    /**
     * Holds one of the constants above; the annotation only documents this at source level.
     */
    @Type
    public int type;
    public String server;

    private static final String PREFIX_HTTPS = "https://";

    public static MSWrapper obtain(@Type int type, String server) {
        MSWrapper ms = new MSWrapper();
        ms.type = type;
        ms.server = optSolveAddress(server);
        return ms;
    }

    /**
     * obtain already normalizes, so the address passes through optSolveAddress twice. The second
     * pass finds the prefix and returns the address unchanged.
     */
    public static MSWrapper obtainSolved(@Type int type, String server) {
        return obtain(type, optSolveAddress(server));
    }

    /**
     * Empty or null input is returned as is. Any address lacking the substring "http" gets the
     * https prefix, so a bare host becomes the prefix followed by that host.
     */
    public static String optSolveAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return address;
        }
        if (!address.contains("http")) {
            return PREFIX_HTTPS + address;
        }
        FinLog.d("MSWrapper", "mOrderedMediaServer = " + address);
        return address;
    }

    @Override
    public String toString() {
        return "MSWrapper{" + "type=" + type + ", server='" + server + '\'' + '}';
    }

    /**
     * A source-retained marker for int fields and parameters holding one of the constants above;
     * it adds no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}
}
