/*
 * Callback through which a voice beautifier plugin reports its enabled state.
 */
package cn.rongcloud.rtc.plugin;

public interface VoiceBeautifierHandlerEvents {
    void onVoiceBeautifierPluginEnable(boolean isEnable);
}
