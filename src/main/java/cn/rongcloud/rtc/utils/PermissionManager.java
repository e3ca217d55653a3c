/*
 * Checks runtime permissions through PackageManager and reports denials. permissRead picks which
 * read permissions apply for the current device and target SDK, and checkPermissions tests a whole
 * set. report logs a denied type, sends it to ReportUtil and raises the matching engine error.
 */
package cn.rongcloud.rtc.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.rtc.engine.RTCEngineImpl;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    private static final String TAG = "PermissionManager";

    public static final String[] PERMISSION_READ = {Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] PERMISSION_READ_13 = {Manifest.permission.READ_MEDIA_AUDIO,Manifest.permission.READ_MEDIA_IMAGES,Manifest.permission.READ_MEDIA_VIDEO};
    public static String[] permissRead(Context context) {
        // This local shadows the static field, which is why the else branch has to name
        // PermissionManager.PERMISSION_READ explicitly.
        String[] PERMISSION_READ;
        // The media permissions apply only when the app targets API 33 (TIRAMISU) or higher and
        // the device also runs it. In every other case READ_EXTERNAL_STORAGE is used.
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PERMISSION_READ = PERMISSION_READ_13;
        } else {
            PERMISSION_READ = PermissionManager.PERMISSION_READ;
        }
        return PERMISSION_READ;
    }

    /**
     * Returns false for a null context, an empty name or a missing PackageManager, so callers
     * cannot tell "denied" from "could not check".
     */
    public static boolean checkPermission(Context context,  String permission) {
        if (null == context || TextUtils.isEmpty(permission)) {
            return false;
        }
        PackageManager pkm = context.getPackageManager();
        if (null == pkm) {
            return false;
        }
        return pkm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermissions(Context context, String[] permissions) {
        // A null or empty array counts as not granted rather than as trivially granted.
        if (null == context || null == permissions || permissions.length == 0) {
            return false;
        }
        // Every permission is checked, with no early exit. The result is true only when none was
        // denied, and a null or empty name counts as denied.
        List<String> deniedPermissions = new ArrayList<>();
        for (String perm : permissions) {
            if (!checkPermission(context, perm)) {
                deniedPermissions.add(perm);
            }
        }
        return deniedPermissions.isEmpty();
    }

    public static void report(Context context, PermissionType permissionType) {
        if (null == context || null == permissionType) {
            return;
        }
        // Each case does the same three steps with its own error code. Every current constant has
        // a case, so the default branch only logs for a constant that lacks one.
        switch (permissionType) {
            case CAMERA:
                FinLog.e(TAG, "camera permission not granted");
                ReportUtil.appError(ReportUtil.TAG.CHECK_PERMISSION, RTCErrorCode.PERMISSION_CAMERA_NOT__GRANTED);
                RTCEngineImpl.getInstance().engineError(RTCErrorCode.PERMISSION_CAMERA_NOT__GRANTED);
                break;
            case AUDIO:
                FinLog.e(TAG, "audio permission not granted");
                ReportUtil.appError(ReportUtil.TAG.CHECK_PERMISSION, RTCErrorCode.PERMISSION_AUDIO_NOT__GRANTED);
                RTCEngineImpl.getInstance().engineError(RTCErrorCode.PERMISSION_AUDIO_NOT__GRANTED);
                break;
            case READ:
                FinLog.e(TAG, "read permission not granted");
                ReportUtil.appError(ReportUtil.TAG.CHECK_PERMISSION, RTCErrorCode.PERMISSION_READ_NOT__GRANTED);
                RTCEngineImpl.getInstance().engineError(RTCErrorCode.PERMISSION_READ_NOT__GRANTED);
                break;
            case WRITE:
                FinLog.e(TAG, "write permission not granted");
                ReportUtil.appError(ReportUtil.TAG.CHECK_PERMISSION, RTCErrorCode.PERMISSION_WRITE_NOT__GRANTED);
                RTCEngineImpl.getInstance().engineError(RTCErrorCode.PERMISSION_WRITE_NOT__GRANTED);
                break;
            case BLUETOOTH_CONNECT:
                FinLog.e(TAG, "BLUETOOTH_CONNECT permission not granted");
                ReportUtil.appError(ReportUtil.TAG.CHECK_PERMISSION, RTCErrorCode.PERMISSION_BLUETOOTH_CONNECT_NOT__GRANTED);
                RTCEngineImpl.getInstance().engineError(RTCErrorCode.PERMISSION_BLUETOOTH_CONNECT_NOT__GRANTED);
                break;
            default:
                FinLog.e(TAG, "not support permission");
                break;
        }
    }

    public enum PermissionType {
        CAMERA,
        AUDIO,
        READ,
        WRITE,
        BLUETOOTH_CONNECT,
    }
}
