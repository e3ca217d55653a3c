/*
 * Loads optional feature modules at run time. Each loader looks up a fixed class name by
 * reflection, builds an instance through a static create method or a public no-argument
 * constructor, and returns null when the class or member is absent or the call fails. Every
 * loading path reports its outcome through ReportUtil.libStatus, either as "success" or as error
 * text. A static switch can turn the QUIC loader off so that it skips reflection entirely.
 */
package cn.rongcloud.rtc.plugin;

import android.annotation.SuppressLint;

import cn.rongcloud.rtc.plugin.player.IPlayer;
import cn.rongcloud.rtc.plugin.player.IPlayerBase;
import cn.rongcloud.rtc.plugin.quic.AbstractQuic;
import cn.rongcloud.rtc.utils.ReportUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * @hide
 */
public class PluginUtils {
    private final static String TAG = "PluginUtils";

    /**
     * Defaults to true. Only setEnableQUCIPlugin changes it, and loadQUICPlugin reads it on every
     * call.
     */
    private static boolean mEnableQUCIPlugin = true;


    /**
     * Calls the static no-argument create method of the FU beauty class. On any caught reflection
     * failure, the exception message becomes the reported status and null is returned.
     */
    public static FaceBeautifierPlugin loadFUFaceBeautyPlugin() {
        FaceBeautifierPlugin result = null;
        String status = "success";
        try {
            Class<?> target = Class.forName("cn.rongcloud.fubeautifier.RCRTCFUBeautifierEngineImpl");
            Method method = target.getMethod("create");
            // The null receiver requires create to be a static method.
            result = (FaceBeautifierPlugin) method.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            status = e.getMessage();
        }
        ReportUtil.libStatus(ReportUtil.TAG.FU_FACE_BEAUTY_LOAD, "result", status);
        return result;
    }

    /**
     * Prefers the FU beauty module and falls back to the generic beauty module only when the first
     * returns null. When both fail, null is returned and two reports are sent, one under each tag.
     */
    public static FaceBeautifierPlugin loadFUFaceBeautyPlugin1st() {
        FaceBeautifierPlugin beautyPlugin = loadFUFaceBeautyPlugin();
        if (beautyPlugin == null) {
            beautyPlugin = loadFaceBeautyPlugin();
        }
        return beautyPlugin;
    }


    /**
     * 加载美颜插件
     *
     * @return 若为空，加载失败或者插件不存在
     */
    public static FaceBeautifierPlugin loadFaceBeautyPlugin() {
        FaceBeautifierPlugin result = null;
        String status = "success";
        try {
            // Uses the same static create lookup as the FU loader, but against a different class,
            // and reports under FACE_BEAUTY_LOAD.
            Class<?> target = Class.forName("cn.rongcloud.beauty.RCRTCBeautyEngineImpl");
            Method method = target.getMethod("create");
            result = (FaceBeautifierPlugin) method.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            status = e.getMessage();
        }
        ReportUtil.libStatus(ReportUtil.TAG.FACE_BEAUTY_LOAD, "result", status);
        return result;
    }

    public static VoiceBeautifierPlugin loadVoiceBeautyPlugin() {
        VoiceBeautifierPlugin result = null;
        String status = "success";
        try {
            Class<?> target = Class.forName("cn.rongcloud.voicebeautifier.RCRTCVoiceBeautifierEngineImp");
            Method method = target.getMethod("create");
            // getMethod only returns public methods, but a public method on a non-public class can
            // still fail the access check; setAccessible(true) suppresses that check before
            // invoke.
            method.setAccessible(true);
            result = (VoiceBeautifierPlugin) method.invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            status = e.getMessage();
        }
        ReportUtil.libStatus(ReportUtil.TAG.VOICE_BEAUTIFIER_LOAD, "result", status);
        return result;
    }

    public static HwVqePlugin loadHwVqePlugin() {
        HwVqePlugin result = null;
        String status = "success";
        try {
            @SuppressLint("PrivateApi") Class<?> target
                    = Class.forName("cn.rongcloud.rtc.vqe.HwVqeManager");

            // Builds the instance through the public no-argument constructor rather than a factory
            // method. A constructor that throws surfaces as InvocationTargetException and is
            // reported like the other failures.
            Constructor constructor = target.getConstructor();
            result = (HwVqePlugin) constructor.newInstance();
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | NoSuchMethodException | InvocationTargetException e) {
            status = e.getMessage();
        }
        ReportUtil.libStatus(ReportUtil.TAG.HW_VQE_LOAD, "result", status);
        return result;
    }

    /**
     * Only checks that the player class and its public no-argument constructor can be found. It
     * creates no instance and sends no report, and any lookup failure yields false.
     */
    public static boolean hasPlayerPlugin() {
        boolean hasPlayerPlugin = false;
        try {
            Class<?> target = Class.forName("cn.rongcloud.rtc.media.player.api.RCPlayerEngine");
            Constructor<?> method = target.getConstructor();
            if (method != null) {
                hasPlayerPlugin = true;
            }
        } catch (NoSuchMethodException | ClassNotFoundException e) {
        }
        return hasPlayerPlugin;
    }

    public static IPlayer loadPlayerPlugin() {
        IPlayer mIPlayer = null;
        String desc = "success";
        try {
            Class<?> target = Class.forName("cn.rongcloud.rtc.media.player.api.RCPlayerEngine");

            Constructor<?> method = target.getConstructor();
            mIPlayer = (IPlayer) method.newInstance();
        } catch (NoSuchMethodException | ClassNotFoundException | IllegalAccessException |
                InstantiationException | InvocationTargetException e) {
            // String.valueOf(e) gives the exception's toString, so the report carries the
            // exception class name as well as its message, unlike the beauty loaders, which report
            // only getMessage.
            desc = String.valueOf(e);
        }
        ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc", "IPlayer init : " + desc);
        return mIPlayer;
    }

    /**
     * Returns true only when the flag actually changes. Example: with the default true,
     * setEnableQUCIPlugin(false) returns true, and repeating the same call returns false without
     * any effect.
     */
    public static boolean setEnableQUCIPlugin(boolean isUsed) {
        if (mEnableQUCIPlugin == isUsed) {
            return false;
        }
        mEnableQUCIPlugin = isUsed;
        return true;
    }


    public static AbstractQuic loadQUICPlugin() {
        // When disabled, no reflection is attempted and null is returned after a report. A missing
        // plugin also returns null, so only the report text tells the two cases apart.
        if (!mEnableQUCIPlugin) {
            ReportUtil.libStatus(ReportUtil.TAG.HTTP_REQUEST, "desc", "The QUCI plug-in is not enabled");
            return null;
        }
        AbstractQuic mQuic = null;
        String desc = "success";
        try {
            Class<?> target = Class.forName("cn.rongcloud.quic.proxy.CronetProxy");
            Constructor<?> method = target.getConstructor();
            mQuic = (AbstractQuic) method.newInstance();

        } catch (NoSuchMethodException | ClassNotFoundException | IllegalAccessException |
                InstantiationException | InvocationTargetException e) {
            desc = String.valueOf(e);
        }
        ReportUtil.libStatus(ReportUtil.TAG.HTTP_REQUEST, "desc", "AbstractQuic init : " + desc);
        return mQuic;
    }

    /**
     * Generic loader that takes the class name from the caller; the class must implement
     * IPlayerBase. Each failure prints its stack trace and is reported only by its exception type
     * name, without the message.
     */
    public static IPlayerBase loadPlayerPluginByName(String className) {
        IPlayerBase mIPlayer = null;
        String desc = "success";
        try {
            Class<?> target = Class.forName(className);

            Constructor<?> method = target.getConstructor();
            mIPlayer = (IPlayerBase) method.newInstance();
        } catch (NoSuchMethodException ex) {
            ex.printStackTrace();
            desc = "NoSuchMethodException";
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            desc = "ClassNotFoundException";
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            desc = "IllegalAccessException";
        } catch (InstantiationException e) {
            e.printStackTrace();
            desc = "InstantiationException";
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            desc = "InvocationTargetException";
        }
        // The report text is the literal "className init : " followed by the status, not the class
        // name that was passed in.
        ReportUtil.libStatus(ReportUtil.TAG.PLAYER_STATE, "desc", "className init : " + desc);
        return mIPlayer;
    }

}
