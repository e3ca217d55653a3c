/*
 * Returns Util.getMobileModel unchanged through a public static method.
 */
package cn.rongcloud.xcrash;

/**
 * Public access to the device model name that xCrash writes into its tombstones.
 */
public final class ModelUtil {

    public static String getMobileModel() {
        return Util.getMobileModel();
    }
}
